/*
 * Gson fills a shipping country from the keys code, name, shippingWithin and shippingProvider.
 * CountryTest expects shippingWithin 2 to read "Shipped within 2 days".
 */
package nl.ralnerel.picstomix.Models;

public class Country {

    private String code;
    private String name;
    private int shippingWithin;
    private String shippingProvider;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getShippingWithin() {
        return shippingWithin;
    }

    public String getShippingProvider() {
        return shippingProvider;
    }
}
