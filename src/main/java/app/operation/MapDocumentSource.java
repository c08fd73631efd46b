/*
 * Applies a change at several paths as a series of single-path DocumentSource changes. Each
 * entry's path is joined to the base path, and together they cover the view through the same two
 * methods.
 */
package app.operation;

import java.util.Map;

import app.node.Node;
import app.query.MapValues;
import app.query.ResourcePath;

/**
 * The server's nodes for several paths below one: each replaces what stands at its path, and the
 * rest stays.
 */
public class MapDocumentSource extends CacheRequest {
    private final MapValues values;

    public MapDocumentSource(SourceFactory source, ResourcePath path, MapValues values) {
        super(source, path);
        this.values = values;
    }

    private DocumentSource part(Map.Entry<ResourcePath, Node> entry) {
        return new DocumentSource(source, ResourcePath.concat(path, entry.getKey()), entry.getValue());
    }

    @Override
    public Node apply(Node current, ResourcePath at) {
        for (Map.Entry<ResourcePath, Node> entry : values.getValues().entrySet()) {
            // Entries apply in the map's iteration order, each on the result of the one before, so
            // where paths overlap a later entry overwrites what an earlier one wrote.
            current = part(entry).apply(current, at);
        }
        return current;
    }

    @Override
    public boolean completes(ResourcePath at) {
        for (Map.Entry<ResourcePath, Node> entry : values.getValues().entrySet()) {
            // One entry whose path covers the view is enough for the whole change to count as
            // complete there.
            if (part(entry).completes(at)) return true;
        }
        return false;
    }
}
