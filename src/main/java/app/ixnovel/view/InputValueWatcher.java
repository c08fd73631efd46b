package app.ixnovel.view;

import android.text.Editable;
import android.text.TextWatcher;

public final class InputValueWatcher implements TextWatcher {
    public final int mode;
    final FillFragment presenter;

    public InputValueWatcher(FillFragment view, int mode) {
        this.mode = mode;
        this.presenter = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int c, int a) {
    }

    @Override
    public void onTextChanged(CharSequence source, int start, int before, int count) {
        // Mode 0 feeds the first input subject, any other mode the second.
        switch (mode) {
            case 0:
                // Empty text is sent as 0; other text must parse as an int, or parseInt throws
                // NumberFormatException, for example above 2147483647.
                if (source != null && source.length() == 0) {
                    FillFragment.getFirstInputSubject(presenter).onNext(0);
                } else {
                    FillFragment.getFirstInputSubject(presenter).onNext(Integer.parseInt(String.valueOf(source)));
                }
                return;
            default:
                if (source != null && source.length() == 0) {
                    FillFragment.getSecondInputSubject(presenter).onNext(0);
                } else {
                    FillFragment.getSecondInputSubject(presenter).onNext(Integer.parseInt(String.valueOf(source)));
                }
                return;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
