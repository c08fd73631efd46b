/*
 * All stores made from one LocalStore through at() share a single Data, so a write through any of
 * them is seen by all. at() only changes the path that find and create read; putNode and putValues
 * take their own absolute paths.
 */
package app.query;

import java.util.HashSet;
import java.util.Set;

import app.node.DocumentComparator;
import app.node.NamedNode;
import app.node.Node;
import app.view.QueryTarget;

/**
 * The server data stored for the engine's queries: one tree, and the paths where it was stored
 * whole. A store made with at(path) reads at that path. There are no local writes, so what a view
 * shows is the stored server data.
 */
public class LocalStore {
    private final Data data;
    private final ResourcePath path;

    private static final class Data {
        Node root = DocumentComparator.emptyNode();
        /**
         * Paths stored whole. Adding one twice does nothing, and nothing here removes one, so a
         * path stays complete once it is loaded whole.
         */
        final Set<ResourcePath> complete = new HashSet<>();
    }

    public LocalStore() {
        this(new Data(), ResourcePath.ROOT);
    }

    private LocalStore(Data data, ResourcePath path) {
        this.data = data;
        this.path = path;
    }

    public LocalStore at(ResourcePath path) {
        return new LocalStore(data, path);
    }

    /**
     * A target that loads all its data stores its node whole; a filtered one stores only part.
     */
    public void putNode(QueryTarget target, Node node) {
        data.root = data.root.replace(target.getPath(), node);
        if (target.isDocument()) {
            data.complete.add(target.getPath());
        }
    }

    public void putValues(ResourcePath path, MapValues values) {
        data.root = data.root.replace(path, values.applyTo(data.root.slice(path)));
    }

    /**
     * The given complete node; without one, the stored node when this path or one above it was
     * stored whole; else null.
     */
    public Node find(Node complete) {
        if (complete != null) return complete;
        for (ResourcePath stored : data.complete) {
            // Non-null when this store's path is the stored path or below it. With "tips" stored
            // whole, a store at "tips/3" gets the slice at "tips/3", while a store at the root
            // does not.
            if (path.relativeTo(stored) != null) {
                return data.root.slice(path);
            }
        }
        return null;
    }

    /**
     * The given node with the children stored at this path laid over it.
     */
    public Node create(Node node) {
        for (Object child : data.root.slice(path)) {
            NamedNode named = (NamedNode) child;
            // Stored children are inserted last, so where the given node has a child of the same
            // name the stored one wins.
            node = node.insert(named.getName(), named.getNode());
        }
        return node;
    }
}
