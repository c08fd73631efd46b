/*
 * Both calls carry the QueryTarget, so one listener can follow several targets and tell their
 * reports apart.
 */
package app.listen;

import java.util.Set;

import app.view.QueryTarget;

/**
 * Hears which child keys a filtered query target holds: those it starts with, then those that
 * come and go.
 */
public interface EventListener {
    void onListen(QueryTarget target, Set keys);

    void onChildChanges(QueryTarget target, Set added, Set removed);
}
