/*
 * One wall of the explore list, filled by Gson. Its country code picks the row's flag, as
 * ExploreListTest checks.
 */
package nl.ralnerel.picstomix.Models;

public class Wall {

    private String afbeelding;
    private String naam;
    private String country;

    public String getAfbeelding() {
        return afbeelding;
    }

    public String getNaam() {
        return naam;
    }

    public String getCountry() {
        return country;
    }
}
