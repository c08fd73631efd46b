/*
 * Wraps a single Context, kept in a final field that is set once at construction.
 */
package app.helper;

import android.content.Context;

/**
 * The screen's context, handed to the presenter.
 */
public final class ContentHelper {
    private final Context context;

    public ContentHelper(Context context) {
        this.context = context;
    }
}
