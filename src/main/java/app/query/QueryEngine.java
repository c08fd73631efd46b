/*
 * listen and unlisten keep three maps in step: a registry per path, created on first listen and
 * dropped when it empties, and a tag for each target kept in both directions. The shared state
 * holds all loaded server data. The static resolveTarget and runQuery take the engine explicitly,
 * giving other app.query code access to the tag map and the registries.
 */
package app.query;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.change.ChangeContext;
import app.listen.EventListener;
import app.node.DocumentComparator;
import app.node.DocumentSet;
import app.node.Node;
import app.operation.CacheRequest;
import app.util.ViewChanges;
import app.view.QueryTarget;
import app.view.ViewConfig;

/**
 * Holds a QueryRegistry for each path that has listeners, tags each query target, and keeps the
 * loaded server data in state. Server data for a tagged target goes in through DocumentLoadTask.
 */
public class QueryEngine {
    public final LocalStore state = new LocalStore();
    private final EventListener sink;
    private final Map<ResourcePath, QueryRegistry> registries = new HashMap<>();
    private final Map<QueryTag, QueryTarget> targets = new HashMap<>();
    private final Map<QueryTarget, QueryTag> tags = new HashMap<>();
    /**
     * Counter behind the tags. The first tag is 1, and since the counter only grows, a target that
     * is forgotten and then listened to again gets a new tag.
     */
    private long lastTag;

    public QueryEngine(EventListener sink) {
        this.sink = sink;
    }

    /**
     * Adds the request to the registry at its path, starting from the stored data, and returns
     * its initial events.
     */
    public List listen(ListenRequest request) {
        QueryTarget target = request.getTarget();
        QueryRegistry registry = registries.computeIfAbsent(target.getPath(), path -> new QueryRegistry(sink));
        // Equal targets share one tag, so a second listener on the same path and source type
        // reuses the first tag.
        if (!tags.containsKey(target)) {
            QueryTag tag = new QueryTag(++lastTag);
            tags.put(target, tag);
            targets.put(tag, target);
        }
        LocalStore store = state.at(target.getPath());
        // Null unless the target's path or one above it was stored whole. The view then starts
        // incomplete, from an empty node.
        Node stored = store.find(null);
        DocumentSet set = DocumentSet.create(stored != null ? stored : DocumentComparator.emptyNode(), target.getComparator());
        return registry.listen(request, store, new ViewConfig(set, stored != null, false));
    }

    public QueryTag tagFor(QueryTarget target) {
        return tags.get(target);
    }

    /**
     * Stores the server's node for the tagged target at the path below it, and returns the
     * events.
     */
    public List load(QueryTag tag, ResourcePath path, Node node) {
        return (List) new DocumentLoadTask(this, tag, path, node).call();
    }

    public List load(QueryTag tag, ResourcePath path, Map<ResourcePath, Node> values) {
        return (List) new DocumentLoadTask(this, tag, path, values).call();
    }

    /**
     * Removes the request (with a context: cancels it) and forgets the tags of the targets that
     * no view serves any more.
     */
    public ViewChanges unlisten(ListenRequest request, ChangeContext context) {
        QueryTarget target = request.getTarget();
        QueryRegistry registry = registries.get(target.getPath());
        if (registry == null) {
            return new ViewChanges(Collections.emptyList(), Collections.emptyList());
        }
        ViewChanges changes = registry.unlisten(target, request, context);
        // Dropping an empty registry means a later listen at this path starts a fresh one.
        if (registry.isEmpty()) {
            registries.remove(target.getPath());
        }
        for (Object removed : changes.getTargets()) {
            QueryTag tag = tags.remove(removed);
            // Null when no tag was kept for that target, so the reverse map is only touched for
            // known tags.
            if (tag != null) {
                targets.remove(tag);
            }
        }
        return changes;
    }

    static QueryTarget resolveTarget(QueryEngine engine, QueryTag tag) {
        // Null for a tag never issued, or one already forgotten by unlisten.
        return engine.targets.get(tag);
    }

    static List runQuery(QueryEngine engine, QueryTarget target, CacheRequest operation) {
        QueryRegistry registry = engine.registries.get(target.getPath());
        if (registry == null) {
            // With no listeners at the target's path there is nothing to compute, so there are no
            // events.
            return Collections.emptyList();
        }
        LocalStore store = engine.state.at(target.getPath());
        // find(null) passes the stored node only when the path was stored whole, so an incomplete
        // view is never handed partial data as its complete start.
        return registry.getEvents(operation, store, store.find(null));
    }
}
