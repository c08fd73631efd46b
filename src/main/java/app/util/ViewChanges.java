/*
 * QueryEngine.unlisten reads getTargets to forget those targets' tags, then returns the whole
 * value. Both lists are raw and are held as given.
 */
package app.util;

import java.util.List;

/**
 * What removing listeners gave: the query targets no view serves any more, and the events.
 */
public final class ViewChanges {
    private final List targets;
    private final List events;

    public ViewChanges(List targets, List events) {
        this.targets = targets;
        this.events = events;
    }

    public List getTargets() {
        return targets;
    }

    public List getEvents() {
        return events;
    }
}
