/*
 * Equal path and source type make equal targets, so QueryEngine keeps one tag for them. The
 * comparator is always key order, whatever the source type.
 */
package app.view;

import java.util.Objects;

import app.node.DocumentComparator;
import app.query.ResourcePath;

/**
 * A query: the data at a path, of one source type, in key order.
 */
public final class QueryTarget {
    private final ResourcePath path;
    private final DocumentKey sourceType;

    public QueryTarget(ResourcePath path, DocumentKey sourceType) {
        this.path = path;
        this.sourceType = sourceType;
    }

    public static QueryTarget forPath(ResourcePath path) {
        return new QueryTarget(path, DocumentKey.ALL);
    }

    public ResourcePath getPath() {
        return path;
    }

    public DocumentKey getSourceType() {
        return sourceType;
    }

    public DocumentComparator getComparator() {
        return DocumentComparator.KEY_ORDER;
    }

    /** Whether it loads the whole node at its path. */
    public boolean isDocument() {
        return sourceType.loadsAll();
    }

    /** Whether it is the plain query of its path, which stands for all of them. */
    public boolean isAll() {
        // With DocumentKey as shown, isDocument and isAll both hold exactly when the limit is 0.
        return sourceType.equals(DocumentKey.ALL);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QueryTarget)) return false;
        QueryTarget that = (QueryTarget) o;
        return path.equals(that.path) && sourceType.equals(that.sourceType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, sourceType);
    }

    @Override
    public String toString() {
        // The plain query prints as its path, and others add the limit, since that is the key's
        // hash: "/tips" or "/tips?3".
        return path + (isAll() ? "" : "?" + sourceType.hashCode());
    }
}
