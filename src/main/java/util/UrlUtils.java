/*
 * Appends the second string to the first with no separator added.
 */
package util;

/** Joins two parts of a URL. */
public final class UrlUtils {
    private UrlUtils() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
