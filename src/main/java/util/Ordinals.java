/*
 * Returns its argument unchanged, so negative and out-of-range levels pass through as they are.
 */
package util;

/** The rank of a log level: levels are numbered by rank already, so it is the level itself. */
public final class Ordinals {
    private Ordinals() {
    }

    public static int ordinal(int level) {
        return level;
    }
}
