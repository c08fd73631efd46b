/*
 * Routes a click to one of two static ColorPickerService actions chosen by kind, passing the
 * service and the clicked view through unchanged.
 */
package app.callbacks;

import android.view.View;

import com.brabetia.abh.services.ColorPickerService;

public final class ColorPickerClickListener implements View.OnClickListener {

    // selects the action run by this instance
    public final int kind;
    public final ColorPickerService service;

    public ColorPickerClickListener(ColorPickerService colorPickerService, int kind) {
        this.kind = kind;
        this.service = colorPickerService;
    }

    @Override
    public final void onClick(View view) {
        // Only kind 0 copies the top text; every other value, negative ones included, falls
        // through to the bottom-text copy.
        switch (kind) {
            case 0:
                ColorPickerService.copyTopText(service, view);
                return;
            default:
                ColorPickerService.copyBottomText(service, view);
        }
    }
}
