/*
 * An immutable holder for one message string; nothing else is stored.
 */
package app.change;

/**
 * Why listeners are being removed: an error that cancels them.
 */
public final class ChangeContext {
    private final String message;

    public ChangeContext(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
