/*
 * Moves an overlay window by dragging it, keeping each axis inside the screen, while a tap
 * recognised by the gesture detector runs a click callback. ACTION_DOWN saves the window's layout
 * position and the raw touch point. Each ACTION_MOVE adds the finger's offset from that point to
 * the saved position, keeps each axis only if it stays in range, and pushes the layout to the
 * window manager.
 */
package app.overlay;

import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import kotlin.jvm.functions.Function0;

public final class BoundedDragListener implements View.OnTouchListener {

    final View dragView;
    final GestureDetector gestureDetector;
    final WindowManager.LayoutParams layoutParams;
    final WindowManager windowManager;
    final View rootView;
    final Function0 onClick;
    /**
     * Read once at construction, so the drag bounds use the screen size as it was then.
     */
    private final DisplayMetrics displayMetrics;
    private float touchDownRawY;
    private float touchDownRawX;
    private int initialParamX;
    private int initialParamY;

    BoundedDragListener(View dragView, GestureDetector gestureDetector, Function0 onClick, WindowManager.LayoutParams layoutParams, WindowManager windowManager, View rootView) {
        this.dragView = dragView;
        this.gestureDetector = gestureDetector;
        this.onClick = onClick;
        this.layoutParams = layoutParams;
        this.windowManager = windowManager;
        this.rootView = rootView;
        // Only dragView's context is used for the metrics; rootView is the view whose layout gets
        // updated.
        this.displayMetrics = dragView.getContext().getResources().getDisplayMetrics();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The gesture detector sees every event first; when it reports a gesture the click runs
        // and the event is consumed without any drag handling.
        if (this.gestureDetector.onTouchEvent(event)) {
            this.onClick.invoke();
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.initialParamX = this.layoutParams.x;
                this.initialParamY = this.layoutParams.y;
                this.touchDownRawX = event.getRawX();
                this.touchDownRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                return true;
            case MotionEvent.ACTION_MOVE:
                // No movement is applied while dragView is in the pressed state.
                if (!this.dragView.isPressed()) {
                    int newParamX = this.initialParamX + (int) (event.getRawX() - this.touchDownRawX);
                    // A value out of range is dropped rather than clamped, so that axis stays
                    // where it was; e.g. with a 1080 px screen and a 200 px view, 870 is taken but
                    // 900 is not.
                    if (newParamX > 0 && newParamX < this.displayMetrics.widthPixels - this.dragView.getWidth()) {
                        this.layoutParams.x = newParamX;
                    }
                    int newParamY = this.initialParamY + (int) (event.getRawY() - this.touchDownRawY);
                    // Y must stay strictly within plus or minus half the screen height less half
                    // the view height; e.g. 2000 px screen, 100 px view gives -950 < y < 950.
                    if (newParamY > -(this.displayMetrics.heightPixels / 2) + this.dragView.getHeight() / 2 && newParamY < this.displayMetrics.heightPixels / 2 - this.dragView.getHeight() / 2) {
                        this.layoutParams.y = newParamY;
                    }
                    // Called on every move, even when neither axis changed.
                    this.windowManager.updateViewLayout(this.rootView, this.layoutParams);
                }
                return true;

            default:
                return false;
        }
    }
}
