// Stand-in for an internal piece of the Firebase / Play services libraries (not served) whose name
// no build here shows; it is named for its use and has only the members Callbacks.kt calls.
package firebase.internal;

/** A piece of work run through the static execute. */
public abstract class Work {
    protected abstract void run();

    public static void execute(Work target) {
        target.run();
    }
}
