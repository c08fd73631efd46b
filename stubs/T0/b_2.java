// Stand-in for an internal piece of the Firebase / Play services libraries (not served) that no
// public name maps to; it keeps its built name and only the members Callbacks.kt calls.
package T0;

/** A call that returns a value. */
public interface b_2 {
    Object b();
}
