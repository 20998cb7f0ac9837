/*
 * Keeps the last picked name, path and item in static fields; name and path start empty.
 */
package utils;

/**
 * The item picked last in the app, shared between screens.
 */
public final class Selection {
    public static String selectedName = "";
    public static String selectedPath = "";
    public static Object selectedItem;
}
