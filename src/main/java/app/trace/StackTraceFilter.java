/*
 * The single method maps one trace array to another, which callers use in its place.
 */
package app.trace;

/**
 * Turns a stack trace into a shorter one that keeps what matters.
 */
public interface StackTraceFilter {
    StackTraceElement[] filter(StackTraceElement[] stackTrace);
}
