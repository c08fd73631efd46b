/*
 * Moves a window-manager view vertically so that it follows the finger during a drag. Each move
 * event rewrites the shared layout params and pushes them to the service's window manager; any
 * other action is left unconsumed.
 */
package com.brabetia.abh.services;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public final class LongShotDragListener implements View.OnTouchListener {

    public boolean onTouch(final View view, final MotionEvent event) {
        if (event != null && event.getAction() == MotionEvent.ACTION_MOVE) {
            // y is counted up from the bottom edge. Example: a screen 2000 px tall with the finger
            // at raw y 1500 gives params.y 500.
            params.y = service.getResources().getDisplayMetrics().heightPixels - (int) event.getRawY();
            WindowManager windowManager = LongShotService.getWindowManager(service);
            windowManager.updateViewLayout(this.view, params);
            return true;
        }
        return false;
    }

    final WindowManager.LayoutParams params;
    final LongShotService service;
    final View view;

    LongShotDragListener(WindowManager.LayoutParams layoutParams, LongShotService service, View view) {
        this.params = layoutParams;
        this.service = service;
        this.view = view;
    }
}
