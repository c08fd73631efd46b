/*
 * One callback object serving as RxJava Function, Consumer and Action for FillPresenter, with mode
 * picking the static presenter method it calls: apply() handles start and clear events, accept()
 * the display streams, run() a fill's completion.
 */
package app.ixnovel.view;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class PresenterCallback implements Function, Consumer, Action {
    public final int mode;
    public final FillPresenter presenter;

    public PresenterCallback(FillPresenter presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public Object apply(Object it) {
        // Only mode 0 toggles filling; every other mode clears the cache and returns Unit.INSTANCE.
        switch (mode) {
            case 0:
                return FillPresenter.toggleFilling(presenter, (Long) it);
            default:
                FillPresenter.clearCache(presenter, it);
                return kotlin.Unit.INSTANCE;
        }
    }

    @Override
    public void accept(Object it) {
        // Modes 1, 3, 4, 5 and 6 each pick one show method; mode 7 and every other unlisted mode
        // fall to showSpeed, whose Double cast throws ClassCastException on a Long.
        switch (mode) {
            case 1:
                FillPresenter.showFillingState(presenter, (Boolean) it);
                return;
            case 3:
                FillPresenter.showFilledSize(presenter, (Long) it);
                return;
            case 4:
                FillPresenter.showFillSpace(presenter, (Long) it);
                return;
            case 5:
                FillPresenter.showTotalSpace(presenter, (Long) it);
                return;
            case 6:
                FillPresenter.showFreeSpace(presenter, (Long) it);
                return;
            default:
                FillPresenter.showSpeed(presenter, (Double) it);
                return;
        }
    }

    /**
     * run() ignores mode, so any instance used as an Action stops filling.
     */
    @Override
    public void run() {
        FillPresenter.stopFilling(presenter);
    }
}
