// Stand-in for an internal piece of the Firebase / Play services libraries (not served) that no
// public name maps to; it keeps its built name and only the members Callbacks.kt calls.
package c2;

/** The sender that a crash report is handed to. */
public class M_2 {
}
