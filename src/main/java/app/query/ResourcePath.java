/*
 * Extends Path with string parsing, joining, and the relative-path test that LocalStore uses. ROOT
 * is the empty path, which prints as "/".
 */
package app.query;

import java.util.ArrayList;
import java.util.List;

import app.node.ChildKey;

/**
 * The place of data in the database, such as "tips/3", from the root.
 */
public final class ResourcePath extends Path {
    public static final ResourcePath ROOT = new ResourcePath(new ArrayList<>());

    private ResourcePath(List<ChildKey> keys) {
        super(keys);
    }

    public ResourcePath(String path) {
        this(parse(path));
    }

    private static List<ChildKey> parse(String path) {
        List<ChildKey> keys = new ArrayList<>();
        for (String part : path.split("/")) {
            // Empty parts are skipped, so "tips/3", "/tips/3/" and "tips//3" give the same two
            // keys, and an empty string gives no keys, equal to ROOT.
            if (!part.isEmpty()) keys.add(ChildKey.fromString(part));
        }
        return keys;
    }

    public static ResourcePath concat(ResourcePath first, ResourcePath second) {
        List<ChildKey> keys = new ArrayList<>(first.keys);
        keys.addAll(second.keys);
        return new ResourcePath(keys);
    }

    public ChildKey getBack() {
        return keys.isEmpty() ? null : keys.get(keys.size() - 1);
    }

    /**
     * This path as seen from base, or null when it is not base or below it.
     */
    public ResourcePath relativeTo(ResourcePath base) {
        // "a/b/c" seen from "a" gives "b/c", and seen from itself gives the empty path, not null.
        // "a" seen from "a/b" gives null. With ROOT as base, the whole path comes back.
        if (base.keys.size() > keys.size() || !keys.subList(0, base.keys.size()).equals(base.keys)) {
            return null;
        }
        return new ResourcePath(new ArrayList<>(keys.subList(base.keys.size(), keys.size())));
    }
}
