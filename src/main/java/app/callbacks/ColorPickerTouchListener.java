/*
 * Forwards each touch to a static ColorPickerService handler chosen by kind: 0 goes to
 * onMagnifierTouch and any other value goes to onNodeTouch.
 */
package app.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.brabetia.abh.services.ColorPickerService;

public final class ColorPickerTouchListener implements View.OnTouchListener{

    // selects the action run by this instance
    public final int kind;
    public final ColorPickerService service;

    public ColorPickerTouchListener(ColorPickerService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                ColorPickerService.onMagnifierTouch(this.service, view, motionEvent);
                return true;
            default:
                ColorPickerService.onNodeTouch(this.service, view, motionEvent);
        }
    // Both branches report the event as consumed, so the view keeps receiving the later events of
    // the gesture after ACTION_DOWN.
    return true;
    }
}
