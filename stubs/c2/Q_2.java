// Stand-in for an internal piece of the Firebase / Play services libraries (not served) that no
// public name maps to; it keeps its built name and only the members Callbacks.kt calls.
package c2;

/** The value a finished wait leaves. */
public final class Q_2 {
    public static final Object b = new Object();

    private Q_2() {
    }
}
