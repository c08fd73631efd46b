/*
 * Concatenates its three arguments in order; Java turns a null argument into the text null.
 */
package text;

/** Joins three strings in order. */
public final class StringUtils {
    private StringUtils() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
