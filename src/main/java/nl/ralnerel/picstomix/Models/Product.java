package nl.ralnerel.picstomix.Models;

/**
 * A product of the API's product list. The app reads none of its fields yet.
 */
public class Product {
}
