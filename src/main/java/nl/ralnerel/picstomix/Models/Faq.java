/*
 * One FAQ entry, filled by Gson from the title and html keys.
 */
package nl.ralnerel.picstomix.Models;

public class Faq {

    private String title;
    private String html;

    public String getTitle() {
        return title;
    }

    public String getHtml() {
        return html;
    }
}
