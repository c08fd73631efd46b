// Stand-in for an internal piece of the Firebase / Play services libraries (not served) that no
// public name maps to; it keeps its built name and only the members Callbacks.kt calls.
package o2;

/** Receives events in two ways: a passes them on as they come, b as the first of a run. */
public abstract class c_2 {
    protected abstract void onEvent(K2.c_2 event, boolean first);

    public static void a(c_2 target, K2.c_2 event) {
        target.onEvent(event, false);
    }

    public static void b(c_2 target, K2.c_2 event) {
        target.onEvent(event, true);
    }
}
