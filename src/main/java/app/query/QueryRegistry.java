/*
 * Keeps one QueryView per source type, creating it on first listen from a node found or created in
 * the local store, and registering listeners on it. Incoming cache requests are applied to one
 * view or to all, and for non-document views the added and removed child keys are reported to the
 * event sink. Unlisten removes listeners, drops views that can be removed, and returns the targets
 * that stopped being tracked along with the events produced.
 */
package app.query;

import app.change.ChangeContext;
import app.listen.EventListener;
import app.node.DocumentComparator;
import app.node.DocumentSet;
import app.node.NamedNode;
import app.node.Node;
import app.operation.CacheRequest;
import app.result.ResultPair;
import app.util.Assertions;
import app.util.ViewChanges;
import app.view.ChangeType;
import app.view.DocumentChange;
import app.view.DocumentKey;
import app.view.QueryTarget;
import app.view.QueryView;
import app.view.ViewConfig;
import app.view.ViewInitialState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QueryRegistry {

    /**
     * Keys are target.getSourceType() values in listen, unlisten and getView; getEvents looks up
     * by the query's document key.
     */
    private final Map views = new HashMap();
    /**
     * Told the document names a non-document view holds when it starts listening, and later child
     * additions and removals.
     */
    private final EventListener eventSink;

    public List listen(ListenRequest request_, LocalStore store, ViewConfig config) {
        QueryTarget target = request_.getTarget();
        // Targets sharing a source type share one view.
        QueryView view = (QueryView) views.get(target.getSourceType());
        if (view == null) {
            boolean fromStored;
            // The config node is passed only when hasNode is true; if nothing is found, a node is
            // created from the config node or the default node, and fromStored records which case
            // happened.
            Node stored = store.find(config.hasNode() ? config.getNode() : null);
            if (stored != null) {
                fromStored = true;
            } else {
                fromStored = false;
                stored = store.create(config.getNode() != null ? config.getNode() : DocumentComparator.defaultNode());
            }
            DocumentSet empty = DocumentSet.create(stored, target.getComparator());
            ViewInitialState viewResult = new ViewInitialState(new ViewConfig(empty, fromStored, false), config);
            view = new QueryView(target, viewResult);
        }
        // Document targets do not notify the sink; others report the names of documents the view
        // already holds.
        if (!target.isDocument()) {
            Set docKeys = new HashSet();
            for (NamedNode doc : view.getDocuments()) {
                docKeys.add(doc.getName());
            }
            eventSink.onListen(target, docKeys);
        }
        if (!views.containsKey(target.getSourceType())) {
            views.put(target.getSourceType(), view);
        }
        views.put(target.getSourceType(), view);
        // The view is in the map before its listener is added and its initial events are built for
        // this request.
        view.listen(request_);
        return view.initialEvents(request_);
    }

    public List getEvents(CacheRequest request, LocalStore store, Node snapshot) {
        DocumentKey path = request.getQuery().getDocumentKey();
        if (path != null) {
            QueryView view = (QueryView) views.get(path);
            Assertions.check(view != null, "");
            // With a document key only that view is updated; its absence is passed to
            // Assertions.check.
            return dispatchChanges(view, request, store, snapshot);
        }
        List events = new ArrayList();
        // Without a key, every view is updated and events are appended in HashMap iteration order,
        // which is unspecified.
        for (Map.Entry entry : (Set<Map.Entry>) views.entrySet()) {
            QueryView view = (QueryView) entry.getValue();
            events.addAll(dispatchChanges(view, request, store, snapshot));
        }
        return events;
    }

    public QueryRegistry(EventListener eventSink) {
        this.eventSink = eventSink;
    }

    /**
     * For non-document targets, CHILD_ADDED keys go to additions and CHILD_REMOVED keys to
     * deletions; other change types are ignored. E.g. added a, changed b, removed c gives
     * additions {a} and deletions {c}. The sink is called only if one set is non-empty.
     */
    private List dispatchChanges(QueryView view, CacheRequest request, LocalStore store, Node snapshot) {
        ResultPair result = view.applyEvent(request, store, snapshot);
        if (!view.getTarget().isDocument()) {
            Set additions = new HashSet();
            Set deletions = new HashSet();
            for (DocumentChange change : (List<DocumentChange>) result.changes) {
                ChangeType state = change.getType();
                if (state == ChangeType.CHILD_ADDED) {
                    additions.add(change.getKey());
                } else if (state == ChangeType.CHILD_REMOVED) {
                    deletions.add(change.getKey());
                }
            }
            if (!additions.isEmpty() || !deletions.isEmpty()) {
                eventSink.onChildChanges(view.getTarget(), additions, deletions);
            }
        }
        return (List) result.events;
    }

    /**
     * Returns the first non-null match over the views in unspecified order, or null when none has
     * it.
     */
    public Node findDocument(ResourcePath resource) {
        for (QueryView view : (Collection<QueryView>) views.values()) {
            Node node = view.findDocument(resource);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    /**
     * Returns the first view whose target is a document; hasSyncView and getView rely on it.
     */
    public QueryView findSyncView() {
        for (Map.Entry entry : (Set<Map.Entry>) views.entrySet()) {
            QueryView view = (QueryView) entry.getValue();
            if (view.getTarget().isDocument()) {
                return view;
            }
        }
        return null;
    }

    public List getNonSyncViews() {
        List views_ = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) views.entrySet()) {
            QueryView view = (QueryView) entry.getValue();
            if (!view.getTarget().isDocument()) {
                views_.add(view);
            }
        }
        return views_;
    }

    public boolean hasSyncView() {
        return findSyncView() != null;
    }

    public boolean isEmpty() {
        return views.isEmpty();
    }

    public ViewChanges unlisten(QueryTarget target, ListenRequest filter, ChangeContext context) {
        List snapshot = new ArrayList();
        List events = new ArrayList();
        // Recorded before any removal so the loss of the last sync view can be detected
        // afterwards.
        boolean wasSync = hasSyncView();
        // An all target removes the listener from every view; removable views are dropped through
        // the iterator so the map can change during the loop.
        if (target.isAll()) {
            Iterator iter = views.entrySet().iterator();
            while (iter.hasNext()) {
                QueryView view = (QueryView) ((Map.Entry) iter.next()).getValue();
                events.addAll(view.removeListener(filter, context));
                if (view.canRemove()) {
                    iter.remove();
                    // Only non-document targets of dropped views are reported in the returned
                    // list.
                    if (!view.getTarget().isDocument()) {
                        snapshot.add(view.getTarget());
                    }
                }
            }
        } else {
            QueryView view = (QueryView) views.get(target.getSourceType());
            if (view != null) {
                events.addAll(view.removeListener(filter, context));
                if (view.canRemove()) {
                    views.remove(target.getSourceType());
                    if (!view.getTarget().isDocument()) {
                        snapshot.add(view.getTarget());
                    }
                }
            }
        }
        // The last sync view is gone, so the plain target for this path is removed as well
        if (wasSync && !hasSyncView()) {
            snapshot.add(QueryTarget.forPath(target.getPath()));
        }
        return new ViewChanges(snapshot, events);
    }

    public QueryView getView(QueryTarget target) {
        // Document targets resolve to any sync view, regardless of their source type.
        if (target.isDocument()) {
            return findSyncView();
        }
        return (QueryView) views.get(target.getSourceType());
    }
}
