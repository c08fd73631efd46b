// Stand-in for an internal piece of the Firebase / Play services libraries (not served) that no
// public name maps to; it keeps its built name and only the members Callbacks.kt calls.
package R0;

/** A piece of work run through the static a. */
public abstract class m_2 {
    protected abstract void run();

    public static void a(m_2 target) {
        target.run();
    }
}
