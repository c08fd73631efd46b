/*
 * Parses each edit of a size field as an int and pushes it to one of the fragment's two input
 * subjects; mode picks which one.
 */
package app.ixnovel.view;

import android.text.Editable;
import android.text.TextWatcher;

public final class InputValueWatcher implements TextWatcher {
    public final int mode;
    final FillFragment fragment;

    public InputValueWatcher(FillFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence source, int start, int before, int count) {
        switch (mode) {
            case 0:
                // Empty text, as after deleting every digit, sends 0 and skips parseInt; text
                // above Integer.MAX_VALUE, such as 3000000000, makes parseInt throw
                // NumberFormatException.
                if (source != null && source.length() == 0) {
                    FillFragment.getFirstInputSubject(fragment).onNext(0);
                } else {
                    FillFragment.getFirstInputSubject(fragment).onNext(Integer.parseInt(String.valueOf(source)));
                }
                return;
            // Every mode other than 0 feeds the second subject.
            default:
                if (source != null && source.length() == 0) {
                    FillFragment.getSecondInputSubject(fragment).onNext(0);
                } else {
                    FillFragment.getSecondInputSubject(fragment).onNext(Integer.parseInt(String.valueOf(source)));
                }
                return;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
