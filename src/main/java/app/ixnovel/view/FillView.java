package app.ixnovel.view;

import app.base.BaseView;

/**
 * The presenter reads totalSpaceObservable as the gigabytes input and freeSpaceObservable as
 * megabytes, gigabytes always first.
 */
public interface FillView extends BaseView {
    void setFilledSize(String size);
    void setFillSpace(String size);
    void setFreeSpace(String size);

    E3.b_2 startEvents();

    E3.b_2 clearEvents();

    // megabytes part of the size entered by the user
    E3.b_2 freeSpaceObservable();

    // gigabytes part of the size entered by the user
    E3.b_2 totalSpaceObservable();

    void setPercentage(double percentage);
    void setTotalSpace(String size);
    void setFillState(boolean isFilling, boolean b);
    void setSpeed(String speed);
    void setStarted(boolean b);
}
