/*
 * Wraps a string key and gives it the sort order that every node's TreeMap uses. Equality and
 * hashing go by the text alone. Comparison first checks the sentinels by identity, then tries to
 * read both keys as longs.
 */
package app.node;

/**
 * The key of a child in a Node. Keys that read as whole numbers sort first, by value; the others
 * follow by text. minKey() sorts before and maxKey() after every key.
 */
public final class ChildKey implements Comparable<ChildKey> {
    private static final ChildKey MIN = new ChildKey("[min]");
    private static final ChildKey MAX = new ChildKey("[max]");
    private static final String PRIORITY = ".priority";

    private final String name;

    private ChildKey(String name) {
        this.name = name;
    }

    public static ChildKey fromString(String name) {
        return new ChildKey(name);
    }

    public static ChildKey minKey() {
        return MIN;
    }

    public static ChildKey maxKey() {
        return MAX;
    }

    public boolean isPriorityKey() {
        return PRIORITY.equals(name);
    }

    public String asString() {
        return name;
    }

    private Long number() {
        // Accepts an optional minus sign, then 0 or up to 18 digits with no leading zero, which
        // always fits in a long. "007" and 19-digit strings stay text and sort after every number.
        return name.matches("-?(0|[1-9][0-9]{0,17})") ? Long.parseLong(name) : null;
    }

    @Override
    public int compareTo(ChildKey other) {
        if (this == other) return 0;
        // The sentinels are matched by identity, so fromString("[min]") is an ordinary key that
        // sorts as text.
        if (this == MIN || other == MAX) return -1;
        if (other == MIN || this == MAX) return 1;
        Long a = number();
        Long b = other.number();
        if (a != null && b != null) return a.compareTo(b);
        if (a != null) return -1;
        if (b != null) return 1;
        return name.compareTo(other.name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChildKey && ((ChildKey) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
