/*
 * Loads data for a query tag inside a Callable: it finds the tag's target, stores the data in the
 * engine's state under a path derived from that target, then runs the query against a source built
 * over the same data. The constructor used fixes the mode, 0 for a Map and 1 for a Node, and load
 * dispatches on it; an unresolved tag yields an empty list and stores nothing.
 */
package app.query;

import app.node.Node;
import app.operation.DocumentSource;
import app.operation.MapDocumentSource;
import app.operation.SourceFactory;
import app.view.QueryTarget;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

class DocumentLoadTask implements Callable {

    /**
     * 0 from the Map constructor selects loadMap; 1 from the Node constructor selects loadNode.
     */
    public final int mode;
    final QueryEngine owner;
    final QueryTag tag;
    final ResourcePath path;
    final Object data;

    @Override
    public Object call() {
        // Both branches call load, which is where the mode decides the work.
        switch (mode) {
            case 0:
                return load();
            default:
                return load();
        }
    }

    public List load() {
        switch (mode) {
            case 0:
                return loadMap();
            default:
                return loadNode();
        }
    }

    /**
     * Returns an empty list when the request resolves to no target. When the relative path is
     * empty, the found target is stored; otherwise the plain target of the joined path.
     */
    public List loadNode() {
        List snapshot;
        QueryTarget found = QueryEngine.resolveTarget(owner, tag);
        if (found != null) {
            // The relative path is appended to the found target's path, giving the location the
            // data belongs to.
            ResourcePath effectivePath = ResourcePath.concat(found.getPath(), path);
            QueryTarget fullTarget = path.isEmpty() ? found : QueryTarget.forPath(effectivePath);
            // The node is stored under the target before runQuery is called with a source over
            // that same node.
            owner.state.putNode(fullTarget, (Node) data);
            // The source kind comes from the found target's source type, with the joined path.
            DocumentSource source = new DocumentSource(SourceFactory.create(found.getSourceType()), effectivePath, (Node) data);
            snapshot = QueryEngine.runQuery(owner, found, source);
        } else {
            snapshot = Collections.emptyList();
        }
        return snapshot;
    }

    public DocumentLoadTask(QueryEngine queryEngine, QueryTag tag, ResourcePath path, Map map) {
        this.mode = 0;
        this.owner = queryEngine;
        this.tag = tag;
        this.path = path;
        this.data = map;
    }

    public DocumentLoadTask(QueryEngine queryEngine, QueryTag tag, ResourcePath path, Node node) {
        this.mode = 1;
        this.owner = queryEngine;
        this.tag = tag;
        this.path = path;
        this.data = node;
    }

    public List loadMap() {
        List snapshot;
        QueryTarget found = QueryEngine.resolveTarget(owner, tag);
        if (found != null) {
            ResourcePath effectivePath = ResourcePath.concat(found.getPath(), path);
            // The map is converted once and that same MapValues instance is both stored and
            // wrapped by the source.
            MapValues derived = MapValues.of((Map) data);
            // Unlike loadNode, values are stored by the joined path rather than by a target.
            owner.state.putValues(effectivePath, derived);
            MapDocumentSource source = new MapDocumentSource(SourceFactory.create(found.getSourceType()), effectivePath, derived);
            snapshot = QueryEngine.runQuery(owner, found, source);
        } else {
            snapshot = Collections.emptyList();
        }
        return snapshot;
    }
}
