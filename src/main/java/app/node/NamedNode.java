/*
 * Immutable pairing of a child key with a node, compared and hashed by both parts. The static
 * initializer builds two shared instances: the empty one pairs the minimum key with the empty
 * node, and the max one pairs the maximum key with the Node.MAX sentinel. empty() and max() always
 * return those same objects.
 */
package app.node;

public final class NamedNode {
    private static final NamedNode EMPTY;
    private static final NamedNode MAX;
    private final ChildKey name;
    private final Node node;

    public NamedNode(ChildKey name, Node node) {
        this.name = name;
        this.node = node;
    }

    public static NamedNode max() {
        return NamedNode.MAX;
    }

    public static NamedNode empty() {
        return NamedNode.EMPTY;
    }

    public ChildKey getName() {
        return this.name;
    }

    public Node getNode() {
        return this.node;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || this.getClass() != o.getClass()) return false;
        final NamedNode that = (NamedNode) o;
        return this.name.equals(that.name) && this.node.equals(that.node);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, combined with the multiplier 31.
        int result = this.name.hashCode();
        result = 31 * result + this.node.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "NamedNode{" +
                "name=" + this.name +
                ", node=" + this.node +
                '}';
    }

    static {
        EMPTY = new NamedNode(ChildKey.minKey(), DocumentComparator.emptyNode());
        MAX = new NamedNode(ChildKey.maxKey(), Node.MAX);
    }
}
