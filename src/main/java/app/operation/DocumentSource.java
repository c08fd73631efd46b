/*
 * Replaces one subtree of the server data with a given node.
 */
package app.operation;

import app.node.Node;
import app.query.ResourcePath;

/**
 * The server's node for a path: it replaces what stands there.
 */
public class DocumentSource extends CacheRequest {
    private final Node node;

    public DocumentSource(SourceFactory source, ResourcePath path, Node node) {
        super(source, path);
        this.node = node;
    }

    @Override
    public Node apply(Node current, ResourcePath at) {
        // A non-null result means the view sits at or below the changed path, so its content is
        // cut straight out of the new node and current is ignored.
        ResourcePath inside = at.relativeTo(path);
        if (inside != null) {
            return node.slice(inside);
        }
        ResourcePath below = path.relativeTo(at);
        // Otherwise, a change below the view is written into current at its relative place, and a
        // change on an unrelated path leaves current as it was.
        return below != null ? current.replace(below, node) : current;
    }

    @Override
    public boolean completes(ResourcePath at) {
        return at.relativeTo(path) != null;
    }
}
