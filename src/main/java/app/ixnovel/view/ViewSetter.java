/*
 * Forwards each value to the FillView setter that mode selects: 0 unboxes a Boolean into
 * setStarted, any other mode a Double into setPercentage.
 */
package app.ixnovel.view;

import io.reactivex.functions.Consumer;

public final class ViewSetter implements Consumer {
    public final int mode;
    public final FillView view;

    public ViewSetter(FillView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void accept(Object it) {
        switch (mode) {
            case 0:
                view.setStarted((Boolean) it);
                return;
            default:
                view.setPercentage((Double) it);
                return;
        }
    }
}
