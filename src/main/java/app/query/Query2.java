package app.query;

/**
 * The tag under which the engine knows one query target; data loaded for a query names it.
 */
public final class Query2 {
    private final long id;

    Query2(long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Query2 && ((Query2) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        return "Query2{" + id + '}';
    }
}
