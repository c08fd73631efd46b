/*
 * Immutable. The public constructor leaves request and context null, while forRequest and cancel
 * return new instances. QueryView stamps each change with forRequest once per listener.
 */
package app.view;

import app.change.ChangeContext;
import app.node.Node;
import app.node.ChildKey;
import app.query.ListenRequest;

/**
 * A change of a view's data: a child added, removed or changed (key and its node), or the whole
 * value (node). Given to a listener, it names the listen request; a cancel names its context.
 */
public final class DocumentChange {
    private final ChangeType type;
    private final ChildKey key;
    private final Node node;
    private final ListenRequest request;
    private final ChangeContext context;

    /**
     * Views build changes this way and address them afterwards through forRequest; until then the
     * request and context are null.
     */
    public DocumentChange(ChangeType type, ChildKey key, Node node) {
        this(type, key, node, null, null);
    }

    private DocumentChange(ChangeType type, ChildKey key, Node node, ListenRequest request, ChangeContext context) {
        this.type = type;
        this.key = key;
        this.node = node;
        this.request = request;
        this.context = context;
    }

    public static DocumentChange cancel(ListenRequest request, ChangeContext context) {
        return new DocumentChange(ChangeType.CANCELLED, null, null, request, context);
    }

    public DocumentChange forRequest(ListenRequest request) {
        // Keeps the context, so a cancel re-addressed to another request still carries it.
        return new DocumentChange(type, key, node, request, context);
    }

    public ChangeType getType() {
        return type;
    }

    public ChildKey getKey() {
        return key;
    }

    public Node getNode() {
        return node;
    }

    public ListenRequest getRequest() {
        return request;
    }

    public ChangeContext getContext() {
        return context;
    }

    @Override
    public String toString() {
        // For example "CHILD_ADDED a", or just "VALUE" when there is no key.
        return type + (key != null ? " " + key : "");
    }
}
