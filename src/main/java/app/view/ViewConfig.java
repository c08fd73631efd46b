/*
 * Holds one view's document set and its complete and filtered flags, all fixed at construction;
 * ViewInitialState pairs two of these.
 */
package app.view;

import app.node.DocumentSet;
import app.node.Node;

/**
 * A view's data: its document set, whether it is the whole data (complete), and whether a filter
 * cut it.
 */
public final class ViewConfig {
    private final DocumentSet documents;
    private final boolean complete;
    private final boolean filtered;

    public ViewConfig(DocumentSet documents, boolean complete, boolean filtered) {
        this.documents = documents;
        this.complete = complete;
        this.filtered = filtered;
    }

    /**
     * Answers with the complete flag alone; it does not look at documents.
     */
    public boolean hasNode() {
        return complete;
    }

    public Node getNode() {
        return documents.getNode();
    }

    public DocumentSet getDocuments() {
        return documents;
    }

    public boolean isFiltered() {
        return filtered;
    }
}
