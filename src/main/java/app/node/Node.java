/*
 * Contract for tree nodes keyed by ChildKey, covering lookup, insertion, path-based replacement
 * and slicing, iteration, formatting and priority handling. Comparable and Iterable are used raw,
 * so comparisons and elements are untyped.
 */
package app.node;

import java.util.Iterator;

import app.query.Path;

public interface Node extends Comparable, Iterable {
    /**
     * A single shared sentinel, and MaxNode compares equal only to this very instance.
     */
    BranchNode MAX = new MaxNode();

    Node child(final ChildKey key);

    Object getValue();

    boolean contains(final ChildKey key);

    Node insert(final ChildKey key, final Node node);

    boolean isEmpty();

    boolean isLeaf();

    int size();

    ChildKey commonPrefix(final ChildKey key);

    Iterator nodeIterator();

    Node slice(final Path range);

    String describe();

    Object readValue(final boolean includePriority);

    Node replace(final Path child, final Node n);

    Node last();

    String format(final NodeFormat format);

    Node withPriority(final Node n);
}
