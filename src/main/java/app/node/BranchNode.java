/*
 * An immutable tree node whose children are kept in a TreeMap in ChildKey order, with an optional
 * priority node beside them. Every change (insert, replace, withPriority) builds a new BranchNode
 * and leaves this one as it was. The key ".priority" is routed to the priority, never to the
 * children. An empty child is never stored: inserting one removes its key, and removing the last
 * child yields the shared empty node.
 */
package app.node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import app.query.Path;

/**
 * A node that holds children by key, in key order. With no children it is the empty node, which
 * sorts before every other node.
 */
public class BranchNode implements Node {
    private final TreeMap<ChildKey, Node> children;
    /**
     * Null means no priority. The constructor turns an empty priority into null, so nodes with an
     * empty or an absent priority are equal and hash alike.
     */
    private final Node priority;

    public BranchNode() {
        this(new TreeMap<>(), null);
    }

    BranchNode(TreeMap<ChildKey, Node> children, Node priority) {
        this.children = children;
        this.priority = priority == null || priority.isEmpty() ? null : priority;
    }

    private Node priority() {
        return priority == null ? DocumentComparator.emptyNode() : priority;
    }

    @Override
    public Node child(ChildKey key) {
        if (key.isPriorityKey()) return priority();
        Node child = children.get(key);
        // A missing key reads as the empty node, never null, so lookups can be chained.
        return child == null ? DocumentComparator.emptyNode() : child;
    }

    @Override
    public Object getValue() {
        return readValue(false);
    }

    @Override
    public boolean contains(ChildKey key) {
        return children.containsKey(key);
    }

    @Override
    public Node insert(ChildKey key, Node node) {
        if (key.isPriorityKey()) return withPriority(node);
        // The map is copied because nodes are shared and must not change; only the returned node
        // sees the edit.
        TreeMap<ChildKey, Node> copy = new TreeMap<>(children);
        if (node.isEmpty()) {
            copy.remove(key);
        } else {
            copy.put(key, node);
        }
        // Removing the last child returns the shared empty node, which also drops any priority.
        return copy.isEmpty() ? DocumentComparator.emptyNode() : new BranchNode(copy, priority);
    }

    @Override
    public boolean isEmpty() {
        return children.isEmpty();
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public int size() {
        return children.size();
    }

    /**
     * The child key that shares the longest start with the given key, or null when none shares
     * any.
     */
    @Override
    public ChildKey commonPrefix(ChildKey key) {
        ChildKey best = null;
        int bestLength = 0;
        String name = key.asString();
        for (ChildKey candidate : children.keySet()) {
            String other = candidate.asString();
            int length = 0;
            // Compares character by character up to the shorter length. For key "abc", the child
            // "abd" shares 2 characters and "ax" shares 1, so "abd" wins. On a tie the earlier key
            // stays, since only a strictly longer match replaces it.
            while (length < Math.min(name.length(), other.length()) && name.charAt(length) == other.charAt(length)) {
                length++;
            }
            if (length > bestLength) {
                best = candidate;
                bestLength = length;
            }
        }
        return best;
    }

    @Override
    public Iterator nodeIterator() {
        return children.values().iterator();
    }

    @Override
    public Iterator iterator() {
        // Copies the entries into a list first, so the iterator shows the children as they were at
        // the call and never alters the node.
        List<NamedNode> named = new ArrayList<>();
        for (Map.Entry<ChildKey, Node> entry : children.entrySet()) {
            named.add(new NamedNode(entry.getKey(), entry.getValue()));
        }
        return named.iterator();
    }

    @Override
    public Node slice(Path range) {
        // Walks the path one key at a time; a missing key becomes the empty node, so a path
        // through nothing slices to empty.
        return range.isEmpty() ? this : child(range.getFront()).slice(range.popFront());
    }

    @Override
    public String describe() {
        return format(NodeFormat.V1);
    }

    /**
     * A map of the children's values by key, null when empty. With includePriority, the priority
     * is kept under ".priority".
     */
    @Override
    public Object readValue(boolean includePriority) {
        if (isEmpty()) return null;
        Map<String, Object> value = new LinkedHashMap<>();
        for (Map.Entry<ChildKey, Node> entry : children.entrySet()) {
            value.put(entry.getKey().asString(), entry.getValue().readValue(includePriority));
        }
        if (includePriority && !priority().isEmpty()) {
            value.put(".priority", priority().getValue());
        }
        return value;
    }

    @Override
    public Node replace(Path child, Node n) {
        // An empty path replaces this whole node. Otherwise the new subtree is built below the
        // first key and inserted back, so an empty result there removes that key.
        if (child.isEmpty()) return n;
        ChildKey front = child.getFront();
        if (front.isPriorityKey()) return withPriority(n);
        return insert(front, child(front).replace(child.popFront(), n));
    }

    @Override
    public Node last() {
        return children.isEmpty() ? DocumentComparator.emptyNode() : children.lastEntry().getValue();
    }

    @Override
    public String format(NodeFormat format) {
        StringBuilder text = new StringBuilder();
        if (!priority().isEmpty()) {
            // The text is "priority:<p>:" when there is a priority, then ":key:value" for each
            // child in key order; a child "a" whose node formats as "x" adds ":a:x".
            text.append("priority:").append(priority().format(format)).append(':');
        }
        for (Map.Entry<ChildKey, Node> entry : children.entrySet()) {
            text.append(':').append(entry.getKey()).append(':').append(entry.getValue().format(format));
        }
        return text.toString();
    }

    @Override
    public Node withPriority(Node n) {
        // An empty node cannot carry a priority, so the shared empty node comes back unchanged.
        return isEmpty() ? this : new BranchNode(children, n);
    }

    /**
     * The empty node sorts first, then leaves, then nodes with children, which tie among
     * themselves; Node.MAX sorts last.
     */
    public int compareNodes(Node other) {
        if (isEmpty()) return other.isEmpty() ? 0 : -1;
        if (other.isEmpty() || other.isLeaf()) return 1;
        // Only the Node.MAX instance itself, checked by identity, ranks above a non-empty branch.
        return other == Node.MAX ? -1 : 0;
    }

    @Override
    public int compareTo(Object other) {
        return compareNodes((Node) other);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BranchNode) || other instanceof MaxNode) return false;
        BranchNode that = (BranchNode) other;
        return children.equals(that.children) && Objects.equals(priority, that.priority);
    }

    @Override
    public int hashCode() {
        return Objects.hash(children, priority);
    }

    @Override
    public String toString() {
        return String.valueOf(readValue(true));
    }
}
