/*
 * check throws IllegalStateException with the message when the condition is false.
 */
package app.util;

public final class Assertions {
    private Assertions() {
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
