package nl.ralnerel.picstomix.Helpers;

import java.util.ArrayList;

import nl.ralnerel.picstomix.Models.Tile;

/**
 * The order being composed: the tiles per product list and the chosen shipping country.
 */
public class TileOrder {

    public static ArrayList<Tile> myTiles;
    public static ArrayList<Tile> myTilesMini;
    public static ArrayList<Tile> myTilesWide;

    public static String country;
    public static String countryName;
}
