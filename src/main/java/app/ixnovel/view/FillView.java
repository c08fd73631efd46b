package app.ixnovel.view;

import app.base.BaseView;

import io.reactivex.Observable;

/**
 * The presenter reads totalSpaceObservable as the gigabytes input and freeSpaceObservable as
 * megabytes, gigabytes always first.
 */
public interface FillView extends BaseView {
    void setFilledSize(String size);
    void setFillSpace(String size);
    void setFreeSpace(String size);

    Observable startEvents();

    Observable clearEvents();

    // megabytes part of the size entered by the user
    Observable freeSpaceObservable();

    // gigabytes part of the size entered by the user
    Observable totalSpaceObservable();

    void setPercentage(double percentage);
    void setTotalSpace(String size);
    void setFillState(boolean isFilling, boolean isShowed);
    void setSpeed(String speed);
    void setStarted(boolean started);
}
