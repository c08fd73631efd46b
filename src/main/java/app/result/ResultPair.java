/*
 * Holds two raw lists. QueryView.applyEvent fills changes with request-free child changes and
 * events with their per-listener copies.
 */
package app.result;

import java.util.List;

/**
 * What applying an operation to a view gave: the changes of its children, and the events for its
 * listeners.
 */
public final class ResultPair {
    public final List changes;
    public final List events;

    public ResultPair(List changes, List events) {
        this.changes = changes;
        this.events = events;
    }
}
