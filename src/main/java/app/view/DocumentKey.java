/*
 * QueryTarget holds one as its source type, and QueryView uses filter to cut the target's node
 * down. Two keys are equal when their limits are, and the limit doubles as the hash.
 */
package app.view;

import java.util.Comparator;

import app.node.DocumentComparator;
import app.node.NamedNode;
import app.node.Node;

/**
 * The source type of a query: how many of the children at its path it loads, in its comparator's
 * order. A limit of 0 loads all of them.
 */
public final class DocumentKey {
    public static final DocumentKey ALL = new DocumentKey(0);

    private final int limit;

    public DocumentKey(int limit) {
        this.limit = limit;
    }

    public boolean loadsAll() {
        return limit == 0;
    }

    /**
     * The node with only the first limit children that the comparator orders.
     */
    public Node filter(Node node, Comparator<NamedNode> comparator) {
        if (loadsAll() || node.size() <= limit) return node;
        Node kept = DocumentComparator.emptyNode();
        int count = 0;
        for (NamedNode child : app.node.DocumentSet.create(node, comparator)) {
            // With limit 2 and children a, b, c, a and b go in at counts 0 and 1, then the check
            // sees 2 and stops before c.
            if (count++ == limit) break;
            kept = kept.insert(child.getName(), child.getNode());
        }
        return kept;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentKey && ((DocumentKey) o).limit == limit;
    }

    @Override
    public int hashCode() {
        return limit;
    }
}
