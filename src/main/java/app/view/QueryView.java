/*
 * QueryEngine's registries create views from an initial state and feed them operations. applyEvent
 * updates the server node, rebuilds the shown set through show, and diffs the old set against the
 * new one to make child events and a value for every request. initialEvents serves a newly added
 * request, removeListener takes requests out, and canRemove tells the owner when none are left.
 */
package app.view;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.change.ChangeContext;
import app.node.DocumentSet;
import app.node.NamedNode;
import app.node.Node;
import app.node.ChildKey;
import app.operation.CacheRequest;
import app.query.ListenRequest;
import app.query.LocalStore;
import app.query.ResourcePath;
import app.result.ResultPair;

/**
 * The current data of one query target and the requests that listen to it. It shows its target's
 * part of the server data (all of it, or the children its source type keeps).
 */
public class QueryView {
    private final QueryTarget target;
    private final List<ListenRequest> requests = new ArrayList<>();
    private ViewConfig shown;
    /**
     * server is the raw node that operations act on. shown is that data after the source type's
     * filter, and its complete flag decides whether value events go out.
     */
    private ViewConfig server;

    public QueryView(QueryTarget target, ViewInitialState initial) {
        this.target = target;
        this.server = initial.getServer();
        this.shown = show(initial.getShown().getNode(), initial.getShown().hasNode());
    }

    private ViewConfig show(Node node, boolean complete) {
        Node kept = target.getSourceType().filter(node, target.getComparator());
        // The third flag is set only for targets whose source type keeps part of the children.
        return new ViewConfig(DocumentSet.create(kept, target.getComparator()), complete, !target.isDocument());
    }

    public QueryTarget getTarget() {
        return target;
    }

    public Iterable<NamedNode> getDocuments() {
        return shown.getDocuments();
    }

    public void listen(ListenRequest request) {
        // Nothing stops the same request being added twice, in which case it gets every later
        // event twice.
        requests.add(request);
    }

    /**
     * A child added for each child shown, then the value; nothing while the data is not complete.
     */
    public List initialEvents(ListenRequest request) {
        List<DocumentChange> events = new ArrayList<>();
        if (shown.hasNode()) {
            for (NamedNode child : shown.getDocuments()) {
                events.add(new DocumentChange(ChangeType.CHILD_ADDED, child.getName(), child.getNode()).forRequest(request));
            }
            // With children a and b this gives CHILD_ADDED a, CHILD_ADDED b, VALUE, in the
            // comparator's order.
            events.add(new DocumentChange(ChangeType.VALUE, null, shown.getNode()).forRequest(request));
        }
        return events;
    }

    /**
     * Makes the change to the server data (starting from snapshot, a complete server node, when
     * this view has none), shows the result and returns the changes of the shown children and,
     * for each request, those changes and the value, once the data is complete.
     */
    public ResultPair applyEvent(CacheRequest request, LocalStore store, Node snapshot) {
        Node before = server.getNode();
        boolean complete = server.hasNode();
        if (!complete && snapshot != null) {
            before = snapshot;
            // A complete view ignores the snapshot, so its own server node is never replaced by
            // the store's.
            complete = true;
        }
        Node after = request.apply(before, target.getPath());
        complete = complete || request.completes(target.getPath());
        server = new ViewConfig(DocumentSet.create(after, target.getComparator()), complete, false);

        boolean wasComplete = shown.hasNode();
        ViewConfig old = shown;
        // When complete, find returns after itself. Otherwise the stored children at the store's
        // path are laid over after, so partial server data still shows what is stored.
        shown = show(complete ? store.find(after) : store.create(after), complete);
        List<DocumentChange> changes = changes(old.getDocuments(), shown.getDocuments());

        List<DocumentChange> events = new ArrayList<>();
        for (ListenRequest listener : requests) {
            for (DocumentChange change : changes) {
                // Child changes go out even while the data is incomplete; only the value waits.
                events.add(change.forRequest(listener));
            }
            // A value goes out the first time the data becomes complete, even with no child
            // changes. After that, one goes out only when something changed.
            if (complete && (!wasComplete || !changes.isEmpty())) {
                events.add(new DocumentChange(ChangeType.VALUE, null, shown.getNode()).forRequest(listener));
            }
        }
        return new ResultPair(changes, events);
    }

    private static List<DocumentChange> changes(DocumentSet before, DocumentSet after) {
        Map<ChildKey, Node> old = new LinkedHashMap<>();
        for (NamedNode child : before) {
            old.put(child.getName(), child.getNode());
        }
        List<DocumentChange> removed = new ArrayList<>();
        List<DocumentChange> others = new ArrayList<>();
        // left starts as all the old children and loses each one seen in the new set, so what
        // remains was removed.
        Map<ChildKey, Node> left = new LinkedHashMap<>(old);
        for (NamedNode child : after) {
            Node was = left.remove(child.getName());
            if (was == null) {
                others.add(new DocumentChange(ChangeType.CHILD_ADDED, child.getName(), child.getNode()));
            } else if (!was.equals(child.getNode())) {
                others.add(new DocumentChange(ChangeType.CHILD_CHANGED, child.getName(), child.getNode()));
            }
        }
        for (Map.Entry<ChildKey, Node> gone : left.entrySet()) {
            removed.add(new DocumentChange(ChangeType.CHILD_REMOVED, gone.getKey(), gone.getValue()));
        }
        removed.addAll(others);
        // Removals come first, in old order, then adds and changes in new order. Old a:1, b:2 and
        // new b:3, c:4 give CHILD_REMOVED a, CHILD_CHANGED b, CHILD_ADDED c.
        return removed;
    }

    /**
     * The server's node at a path below the target, or null while the server data is not
     * complete.
     */
    public Node findDocument(ResourcePath path) {
        return server.hasNode() ? server.getNode().slice(path) : null;
    }

    /**
     * Removes the request, or every request when it is null. With a context, each removed
     * request gets a cancel event.
     */
    public Collection removeListener(ListenRequest request, ChangeContext context) {
        List<ListenRequest> removed = new ArrayList<>();
        for (ListenRequest listener : requests) {
            if (request == null || listener == request) {
                removed.add(listener);
            }
        }
        // Removing after the loop avoids changing the list while iterating it. Matching is by
        // identity, so a different request for the same target is kept.
        requests.removeAll(removed);
        List<DocumentChange> events = new ArrayList<>();
        // Without a context the requests leave silently and the result is empty.
        if (context != null) {
            for (ListenRequest listener : removed) {
                events.add(DocumentChange.cancel(listener, context));
            }
        }
        return events;
    }

    public boolean canRemove() {
        // True once no requests remain, which QueryView's owner checks before dropping the view.
        return requests.isEmpty();
    }
}
