// Stand-in for Play services tasks (not served): work that runs on a task's outcome.
package com.google.android.gms.tasks;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
