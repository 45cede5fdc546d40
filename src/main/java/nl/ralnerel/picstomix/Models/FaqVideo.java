/*
 * One help video, filled by Gson. HelpSheetTest expects the videos shown to follow the device
 * language, with English as the fallback.
 */
package nl.ralnerel.picstomix.Models;

public class FaqVideo {

    private String langCode;
    private String afbeelding;
    private String url;

    public String getLangCode() {
        return langCode;
    }

    public String getAfbeelding() {
        return afbeelding;
    }

    public String getUrl() {
        return url;
    }
}
