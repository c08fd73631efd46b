/*
 * Two tags are equal when their ids are. The package-private constructor means only app.query code
 * makes them, and toString gives, for example, "QueryTag{1}".
 */
package app.query;

/**
 * The tag under which the engine knows one query target; data loaded for a query names it.
 */
public final class QueryTag {
    private final long id;

    QueryTag(long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QueryTag && ((QueryTag) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        return "QueryTag{" + id + '}';
    }
}
