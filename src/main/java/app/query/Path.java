/*
 * Keeps the key list it is given without copying it. popFront returns a subList view over the same
 * backing list, so that list must not change while paths built on it are in use.
 */
package app.query;

import java.util.List;

import app.node.ChildKey;

/**
 * A list of child keys leading down a node tree.
 */
public class Path {
    protected final List<ChildKey> keys;

    public Path(List<ChildKey> keys) {
        this.keys = keys;
    }

    public boolean isEmpty() {
        return keys.isEmpty();
    }

    public ChildKey getFront() {
        return keys.get(0);
    }

    public Path popFront() {
        return new Path(keys.subList(1, keys.size()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Path && ((Path) o).keys.equals(keys);
    }

    @Override
    public int hashCode() {
        return keys.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (ChildKey key : keys) {
            text.append('/').append(key);
        }
        // Keys a and b give "/a/b"; no keys give "/".
        return text.length() == 0 ? "/" : text.toString();
    }
}
