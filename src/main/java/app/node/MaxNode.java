/*
 * A sentinel node that compares greater than any other object and equal only to itself. It reports
 * itself non-empty, yet contains no key, and is its own last node.
 */
package app.node;

// Sentinel node that sorts after every other node.
class MaxNode extends BranchNode {
    @Override
    public boolean contains(final ChildKey name) {
        return false;
    }

    @Override
    public Node child(final ChildKey key) {
        // The priority key yields the sentinel itself, and every other key yields the shared empty
        // node.
        return key.isPriorityKey() ? this : DocumentComparator.emptyNode();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public int compareNodes(final Node other) {
        return (other == this) ? 0 : 1;
    }

    @Override
    public Node last() {
        return this;
    }

    @Override
    public int compareTo(final Object other) {
        return (other == this) ? 0 : 1;
    }

    @Override
    public boolean equals(final Object other) {
        return other == this;
    }

    @Override
    public String toString() {
        return "<Max Node>";
    }
}
