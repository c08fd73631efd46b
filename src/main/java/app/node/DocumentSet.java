/*
 * Pairs a node with a comparator, so its children can be listed in an order other than the node's
 * own key order.
 */
package app.node;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A node with the order in which its children are listed.
 */
public final class DocumentSet implements Iterable<NamedNode> {
    private final Node node;
    private final Comparator<NamedNode> comparator;

    private DocumentSet(Node node, Comparator<NamedNode> comparator) {
        this.node = node;
        this.comparator = comparator;
    }

    public static DocumentSet create(Node node, Comparator<NamedNode> comparator) {
        return new DocumentSet(node, comparator);
    }

    public Node getNode() {
        return node;
    }

    public Comparator<NamedNode> getComparator() {
        return comparator;
    }

    @Override
    public Iterator<NamedNode> iterator() {
        // Each call copies the children into a new list and sorts it, so every iteration pays a
        // full sort and leaves the node untouched. The cast requires the node to iterate
        // NamedNodes.
        List<NamedNode> children = new ArrayList<>();
        for (Object child : node) {
            children.add((NamedNode) child);
        }
        children.sort(comparator);
        return children.iterator();
    }
}
