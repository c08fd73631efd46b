/*
 * Android input filter, shared through one instance, that lets an edit through only when every
 * inserted character is a digit.
 */
package app.ixnovel.view;

import android.text.InputFilter;
import android.text.Spanned;

public final class DigitsOnlyFilter implements InputFilter {
    public static final DigitsOnlyFilter instance = new DigitsOnlyFilter();

    private DigitsOnlyFilter() {
    }

    @Override
    public final CharSequence filter(CharSequence source,
                                     int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            if (!Character.isDigit(source.charAt(i))) {
                // One non-digit rejects the whole insertion, so pasting "12a" inserts nothing;
                // returning null keeps the typed text unchanged.
                return "";
            }
        }
        return null;
    }
}
