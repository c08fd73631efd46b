/*
 * A gesture listener that claims every single tap-up, tagged with a kind code that only the chosen
 * constructor overload sets.
 */
package com.brabetia.abh.services;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureTapListener extends GestureDetector.SimpleOnGestureListener {
    // Which service created the listener: 0 grid, 1 mockups, 2 ruler guides.
    public final int kind;

    public GestureTapListener(GridLayoutService service) {
        kind = 0;
    }

    public GestureTapListener(MockupsService service) {
        kind = 1;
    }

    public GestureTapListener(RulerGuidesService service) {
        kind = 2;
    }

    /**
     * Returning true tells the detector the tap was handled.
     */
    public boolean onSingleTapUp(final MotionEvent event) {
        return true;
    }
}
