// Stand-in for an internal piece of the Firebase / Play services libraries (not served) whose name
// no build here shows; it is named for its use and has only the members Callbacks.kt calls.
package firebase.internal;

/** Receives events in two ways: pass hands them on as they come, passFirst as the first of a run. */
public abstract class EventRelay {
    protected abstract void onEvent(Event event, boolean first);

    public static void pass(EventRelay target, Event event) {
        target.onEvent(event, false);
    }

    public static void passFirst(EventRelay target, Event event) {
        target.onEvent(event, true);
    }
}
