// Stand-in for an internal piece of the Firebase / Play services libraries (not served) whose name
// no build here shows; it is named for its use and has only the members Callbacks.kt calls.
package firebase.internal;

/** Receives events through the static receive. */
public abstract class EventReceiver {
    protected abstract void onEvent(Event event);

    public static void receive(EventReceiver target, Event event) {
        target.onEvent(event);
    }
}
