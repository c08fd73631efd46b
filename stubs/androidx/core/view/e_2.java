// Stand-in for an internal piece of the Firebase / Play services libraries (not served) that no
// public name maps to; it keeps its built name and only the members Callbacks.kt calls.
package androidx.core.view;

/** The interceptor that a kind 7 callback is built with; nothing on it is called. */
public interface e_2 {
}
