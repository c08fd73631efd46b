// Stand-in for an internal piece of the Firebase / Play services libraries (not served) that no
// public name maps to; it keeps its built name and only the members Callbacks.kt calls.
package S0;

/** Something that yields a value when asked. */
public interface e_2 {
    Object g();
}
