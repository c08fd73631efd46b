/*
 * Returns the decimal text of a long, with a leading minus sign for negatives.
 */
package util;

public final class Assertions {
    private Assertions() {
    }

    /**
     * The text of a number as it goes into a node's format.
     */
    public static String hashString(long value) {
        return Long.toString(value);
    }
}
