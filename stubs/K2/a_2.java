// Stand-in for an internal piece of the Firebase / Play services libraries (not served) that no
// public name maps to; it keeps its built name and only the members Callbacks.kt calls.
package K2;

/** Handles an event. */
public interface a_2 {
    void c(c_2 event);
}
