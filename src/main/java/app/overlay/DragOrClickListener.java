/*
 * Lets an overlay be dragged freely and, after a 500 ms hold, shows a target view; releasing the
 * dragged view on top of that target posts a MainStopEvent on the default EventBus. Gestures
 * reported by the detector count as a click, cancel the pending hold and hide the target. The
 * handler, the long-press runnable and the saved touch-down position are shared across the DOWN,
 * MOVE, UP and CANCEL events of one touch.
 */
package app.overlay;

import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import kotlin.jvm.functions.Function0;

import com.brabetia.abh.model.events.main.MainStopEvent;

import org.greenrobot.eventbus.EventBus;

public final class DragOrClickListener implements View.OnTouchListener {

    final WindowManager.LayoutParams layoutParams;
    final View rootView;
    final View targetView;
    final GestureDetector gestureDetector;
    final WindowManager windowManager;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * this listener.
     */
    private final Handler handler;
    /**
     * Shows targetView when it runs; removed on a gesture, release or cancel.
     */
    private final Runnable longPressRunnable;
    final Function0 onClick;
    private final DisplayMetrics displayMetrics;
    private float touchDownRawY;
    private float touchDownRawX;
    private int initialParamX;
    private int initialParamY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A detected gesture wins over drag handling: click first, then drop the pending long
        // press so the target is not shown afterwards.
        if (this.gestureDetector.onTouchEvent(event)) {
            this.onClick.invoke();
            this.handler.removeCallbacks(this.longPressRunnable);
            if (this.targetView != null) {
                ViewUtilsKt.hide(this.targetView);
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.initialParamX = this.layoutParams.x;
                this.initialParamY = this.layoutParams.y;
                this.touchDownRawX = event.getRawX();
                this.touchDownRawY = event.getRawY();
                // Runs after 500 ms unless ACTION_UP, ACTION_CANCEL or a gesture removes it first.
                // Moving alone does not cancel it.
                this.handler.postDelayed(this.longPressRunnable, 500L);
                return true;
            case MotionEvent.ACTION_UP:
                this.handler.removeCallbacks(this.longPressRunnable);
                if (this.targetView != null) {
                    View firstView = this.rootView;
                    View secondView = this.targetView;
                    int[] firstLocation = new int[2];
                    int[] secondLocation = new int[2];
                    // measure(0, 0) passes an unspecified size spec, so the measured sizes are
                    // each view's own wanted size, not its laid-out size.
                    firstView.measure(0, 0);
                    firstView.getLocationOnScreen(firstLocation);
                    secondView.measure(0, 0);
                    secondView.getLocationOnScreen(secondLocation);
                    // Released while the dragged view overlaps the target view
                    boolean overlaps;
                    // Standard rectangle intersection on both axes; e.g. root at x 100 width 50
                    // and target at x 140 width 80 overlap since 100 < 220 and 150 > 140, and the
                    // same test then runs on y.
                    if (firstLocation[0] < secondLocation[0] + secondView.getMeasuredWidth() && firstLocation[0] + firstView.getMeasuredWidth() > secondLocation[0] && firstLocation[1] < secondLocation[1] + secondView.getMeasuredHeight() && firstLocation[1] + firstView.getMeasuredHeight() > secondLocation[1]) {
                        overlaps = true;
                    } else {
                        overlaps = false;
                    }
                    if (overlaps) {
                        MainStopEvent stopEvent = new MainStopEvent();
                        EventBus.getDefault().post(stopEvent);
                    }
                    // The target is hidden on every release, whether or not the stop event was
                    // posted.
                    ViewUtilsKt.hide(this.targetView);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Unlike the move handling with a pressed check, this runs on every move and the
                // bounds do not subtract the view size: 0 < x < screen width.
                int newParamX = this.initialParamX + (int) (event.getRawX() - this.touchDownRawX);
                if (newParamX > 0 && newParamX < this.displayMetrics.widthPixels) {
                    this.layoutParams.x = newParamX;
                }
                int newParamY = this.initialParamY + (int) (event.getRawY() - this.touchDownRawY);
                // Y is accepted strictly between minus and plus half the screen height; e.g. a
                // 2000 px screen gives -1000 < y < 1000.
                if (newParamY > -(this.displayMetrics.heightPixels / 2) && newParamY < this.displayMetrics.heightPixels / 2) {
                    this.layoutParams.y = newParamY;
                }
                this.windowManager.updateViewLayout(this.rootView, this.layoutParams);
                return true;
            // ACTION_CANCEL ends the touch without a release, so the pending long press goes.
            case MotionEvent.ACTION_CANCEL:
                this.handler.removeCallbacks(this.longPressRunnable);
                return true;
            default:
                return false;
        }
    }

    /**
     * touchView is used only to reach the display metrics.
     */
    DragOrClickListener(View touchView, View targetView, GestureDetector gestureDetector, Function0 onClick, WindowManager.LayoutParams layoutParams, WindowManager windowManager, View rootView) {
        this.targetView = targetView;
        this.gestureDetector = gestureDetector;
        this.onClick = onClick;
        this.layoutParams = layoutParams;
        this.windowManager = windowManager;
        this.rootView = rootView;
        this.handler = new Handler();
        // Captures the constructor's targetView, so a null target makes the long press do nothing.
        this.longPressRunnable = () -> { if (targetView != null) ViewUtilsKt.show(targetView); };
        this.displayMetrics = touchView.getContext().getResources().getDisplayMetrics();
    }
}
