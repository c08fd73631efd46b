// Stand-in for an internal piece of the Firebase / Play services libraries (not served) that no
// public name maps to; it keeps its built name and only the members Callbacks.kt calls.
package Z1;

import K2.c_2;

/** Receives events through the static e. */
public abstract class d_2 {
    protected abstract void onEvent(c_2 event);

    public static void e(d_2 target, c_2 event) {
        target.onEvent(event);
    }
}
