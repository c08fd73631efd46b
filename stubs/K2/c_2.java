// Stand-in for an internal piece of the Firebase / Play services libraries (not served) that no
// public name maps to; it keeps its built name and only the members Callbacks.kt calls.
package K2;

/** An event with its payload. */
public class c_2 {
    public final Object payload;

    public c_2(Object payload) {
        this.payload = payload;
    }
}
