/*
 * Base for changes to the server data. Each one records the path where it was made. For any view
 * path, it is asked what node the view holds afterwards and whether the change alone fully
 * determines that node.
 */
package app.operation;

import app.node.Node;
import app.query.ResourcePath;

/**
 * A change of the server data at a path, applied to the views it reaches.
 */
public abstract class CacheRequest {
    protected final SourceFactory source;
    protected final ResourcePath path;

    protected CacheRequest(SourceFactory source, ResourcePath path) {
        this.source = source;
        this.path = path;
    }

    public SourceFactory getQuery() {
        return source;
    }

    public ResourcePath getPath() {
        return path;
    }

    /**
     * The node at the given place once this change is made to current, the node there before.
     */
    public abstract Node apply(Node current, ResourcePath at);

    /**
     * Whether this change gives the whole node at the given place.
     */
    public abstract boolean completes(ResourcePath at);
}
