/*
 * Base for leaf nodes. Subclasses supply the value, a type rank, and how to compare two values of
 * the same rank; this class gives the Node behavior all leaves share. A leaf has no children, so
 * lookups give the empty node, size is zero and iterators are empty. Only the ".priority" key
 * reaches the priority. Writing a child below a leaf does not extend it but turns it into a
 * BranchNode.
 */
package app.node;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.query.Path;

/**
 * A leaf: a single value with a priority node (empty when it has none). Leaves sort after the
 * empty node and before nodes with children; among themselves by typeOrder, then by value.
 */
public abstract class ValueNode implements Node {
    /**
     * Must not be null: methods call isEmpty and format on it directly, with the empty node
     * standing for no priority.
     */
    protected final Node priority;

    protected ValueNode(Node priority) {
        this.priority = priority;
    }

    protected abstract int typeOrder();

    protected abstract int compareValues(ValueNode other);

    protected String priorityHash(NodeFormat format) {
        // Gives subclasses the "priority:<p>:" prefix for their format text, or an empty string
        // when there is no priority.
        return priority.isEmpty() ? "" : "priority:" + priority.format(format) + ":";
    }

    @Override
    public Node child(ChildKey key) {
        return key.isPriorityKey() ? priority : DocumentComparator.emptyNode();
    }

    @Override
    public boolean contains(ChildKey key) {
        return false;
    }

    /**
     * A child turns the leaf into a node with that one child, keeping the priority.
     */
    @Override
    public Node insert(ChildKey key, Node node) {
        if (key.isPriorityKey()) return withPriority(node);
        // Inserting an empty child changes nothing, so the leaf stays a leaf.
        if (node.isEmpty()) return this;
        return DocumentComparator.emptyNode().insert(key, node).withPriority(priority);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public ChildKey commonPrefix(ChildKey key) {
        return null;
    }

    @Override
    public Iterator nodeIterator() {
        return Collections.emptyIterator();
    }

    @Override
    public Iterator iterator() {
        return Collections.emptyIterator();
    }

    @Override
    public Node slice(Path range) {
        if (range.isEmpty()) return this;
        return child(range.getFront()).slice(range.popFront());
    }

    @Override
    public String describe() {
        return format(NodeFormat.V1);
    }

    /**
     * The value; with includePriority and a priority, a map of ".value" and ".priority".
     */
    @Override
    public Object readValue(boolean includePriority) {
        if (!includePriority || priority.isEmpty()) return getValue();
        Map<String, Object> value = new LinkedHashMap<>();
        value.put(".value", getValue());
        value.put(".priority", priority.getValue());
        return value;
    }

    @Override
    public Node replace(Path child, Node n) {
        if (child.isEmpty()) return n;
        ChildKey front = child.getFront();
        if (front.isPriorityKey()) return withPriority(n);
        // The rest of the path is built on an empty node, so the leaf's own value is discarded and
        // only the new subtree and the priority remain.
        return insert(front, DocumentComparator.emptyNode().replace(child.popFront(), n));
    }

    @Override
    public Node last() {
        return DocumentComparator.emptyNode();
    }

    @Override
    public int compareTo(Object other) {
        Node node = (Node) other;
        // The empty node sorts first and any non-leaf after, so only two leaves reach the type and
        // value comparison. The cast requires every leaf to be a ValueNode.
        if (node.isEmpty()) return 1;
        if (!node.isLeaf()) return -1;
        ValueNode that = (ValueNode) node;
        int order = Integer.compare(typeOrder(), that.typeOrder());
        return order != 0 ? order : compareValues(that);
    }

    @Override
    public String toString() {
        return String.valueOf(readValue(true));
    }
}
