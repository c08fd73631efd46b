/*
 * Drags a window-manager view vertically by the finger's offset from where it went down. While the
 * finger is down it also shows the service's thumbnail and overlay images, and it hides them again
 * on release. ACTION_DOWN must come first, because it records the start values that later move
 * events subtract from.
 */
package com.brabetia.abh.services;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.overlay.ViewUtilsKt;

public final class LongShotTouchListener implements View.OnTouchListener {
    /**
     * Captured at ACTION_DOWN and read by every move; before the first press both are zero.
     */
    private int startY = 0;
    private float startRawY = 0.0f;

    public boolean onTouch(final View view, final MotionEvent event) {
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            // The layout y and the raw screen y are saved together so that a move can apply only
            // the delta.
            startY = params.y;
            startRawY = event.getRawY();
            ImageView thumbnailView = service.getThumbnailView();
            if (thumbnailView != null) {
                ViewUtilsKt.show(thumbnailView);
            }
            ImageView overlayView = service.getOverlayView();
            if (overlayView != null) {
                ViewUtilsKt.show(overlayView);
            }
            return true;
        } else if (event != null && event.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: start y 300, pressed at raw 800 and now at 950, so params.y becomes 300 +
            // 150 = 450.
            params.y = this.startY + (int) (event.getRawY() - this.startRawY);
            WindowManager windowManager = LongShotService.getWindowManager(service);
            // The params object is mutated in place; this call is what applies the new y to the
            // view on screen.
            windowManager.updateViewLayout(this.view, params);
            return true;
        } else if (event != null && event.getAction() == MotionEvent.ACTION_UP) {
            ImageView thumbnailView = this.service.getThumbnailView();
            if (thumbnailView != null) {
                ViewUtilsKt.hide(thumbnailView);
            }
            ImageView overlayView = this.service.getOverlayView();
            if (overlayView != null) {
                ViewUtilsKt.hide(overlayView);
            }
            return true;
        }
        return false;
    }

    /**
     * Shared with the caller; each move writes y here before it updates the layout.
     */
    final WindowManager.LayoutParams params;
    final LongShotService service;
    final View view;

    LongShotTouchListener(WindowManager.LayoutParams layoutParams, LongShotService service, View view) {
        this.params = layoutParams;
        this.service = service;
        this.view = view;
    }
}
