/*
 * Compares NamedNodes by their ChildKey alone, ignoring their nodes, and holds one childless
 * BranchNode that both emptyNode and defaultNode return.
 */
package app.node;

import java.util.Comparator;

/**
 * Orders a node's children by their keys. Holds the shared empty node.
 */
public final class DocumentComparator implements Comparator<NamedNode> {
    public static final DocumentComparator KEY_ORDER = new DocumentComparator();
    /**
     * Node lookups and inserts that come out empty hand back this single instance.
     */
    private static final BranchNode EMPTY = new BranchNode();

    private DocumentComparator() {
    }

    public static Node emptyNode() {
        return EMPTY;
    }

    /**
     * The node a view starts from when nothing is stored for it: empty, its children (once it
     * has some) in the default key order.
     */
    public static Node defaultNode() {
        return EMPTY;
    }

    @Override
    public int compare(NamedNode a, NamedNode b) {
        return a.getName().compareTo(b.getName());
    }
}
