/*
 * Shortens stack traces longer than 1024 frames. It runs the given filters in order and stops once
 * the trace is at 1024 frames or fewer. If still over, it trims the trace to maxDepth frames from
 * its head and tail.
 */
package app.trace;

public class StackTraceFilterChain implements StackTraceFilter {

    private static final int MAX_DEPTH = 1024;

    private final StackTraceFilter[] filter;
    private final StackTraceTrimmer trimmer;

    public StackTraceFilterChain(int maxDepth, StackTraceFilter... filter) {
        this.filter = filter;
        this.trimmer = new StackTraceTrimmer(maxDepth, StackTraceTrimmer.TRIM);
    }

    @Override
    public StackTraceElement[] filter(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= MAX_DEPTH) {
            return stackTrace;
        }
        StackTraceElement[] elements = stackTrace;
        for (StackTraceFilter stackTraceFilter : filter) {
            if (elements.length <= MAX_DEPTH) {
                break;
            }
            elements = stackTraceFilter.filter(elements);
        }
        // maxDepth is independent of 1024: with maxDepth 200, a trace still at 1500 frames becomes
        // its first 100 and last 100.
        if (elements.length > MAX_DEPTH) {
            elements = trimmer.filter(elements);
        }
        return elements;
    }
}
