package app.node;

import java.util.Iterator;

import app.query.Path;

public interface Node extends Comparable, Iterable {
    /**
     * Interface fields are implicitly public static final, so this single MaxNode is shared.
     * MaxNode's identity-based equality depends on that.
     */
    BranchNode MAX = new MaxNode();

    Node child(final ServiceTouchListener key);

    Object getValue();

    boolean contains(final ServiceTouchListener key);

    Node insert(final ServiceTouchListener key, final Node node);

    boolean isEmpty();

    boolean isLeaf();

    int size();

    ServiceTouchListener commonPrefix(final ServiceTouchListener key);

    Iterator nodeIterator();

    Node slice(final Path range);

    String describe();

    Object readValue(final boolean b);

    Node replace(final Path child, final Node n);

    Node last();

    String format(final NodeFormat format);

    Node withRest(final Node n);
}
