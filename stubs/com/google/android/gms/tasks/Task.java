// Stand-in for Play services tasks (not served): a finished task's outcome, with the called
// members only.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();
}
