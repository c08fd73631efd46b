// Stand-in for an internal piece of the Firebase / Play services libraries (not served) whose name
// no build here shows; it is named for its use and has only the members Callbacks.kt calls.
package firebase.internal;

/** An event with its payload. */
public class Event {
    public final Object payload;

    public Event(Object payload) {
        this.payload = payload;
    }
}
