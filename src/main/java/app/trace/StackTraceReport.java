/*
 * Records a throwable's message, class name and filtered frames, and builds one report per cause,
 * each through the same filter, until a cause is null.
 */
package app.trace;

public class StackTraceReport {
    public final String message;
    public final String className;
    public final StackTraceElement[] stackTrace;
    public final StackTraceReport cause;

    public StackTraceReport(Throwable throwable, StackTraceFilter filter) {
        message = throwable.getLocalizedMessage();
        className = throwable.getClass().getName();
        stackTrace = filter.filter(throwable.getStackTrace());
        if (throwable.getCause() != null) {
            cause = new StackTraceReport(throwable.getCause(), filter);
        } else {
            cause = null;
        }
    }
}
