/*
 * Runs the colour picker service over a two-pixel screen whose halves differ. It checks the hex
 * and rgba readouts in the overlay and the text each copy button puts on the clipboard. It also
 * checks that dragging the node moves the sample onto the other half. Finally, a service started
 * without the picker action must get through create, start and destroy without throwing.
 */
package com.brabetia.abh.services;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brabetia.abh.R;
import com.brabetia.abh.ui.custom_views.CurvedTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import screen.Screen;
import ui.ruler.NodeView;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerServiceTest {
    private static final int LEFT = Color.rgb(0x12, 0x34, 0x56);
    private static final int RIGHT = Color.rgb(0xFE, 0x80, 0x01);
    /**
     * Each test gets a new Capture, which sets the screen picture and consent before any service
     * starts; tearDown closes it.
     */
    private final Capture capture = new Capture(halves());

    /** A screen whose left half and right half differ. */
    private static Bitmap halves() {
        // A 2 by 1 picture: x 0 holds LEFT and x 1 holds RIGHT.
        Bitmap picture = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        picture.setPixel(0, 0, LEFT);
        picture.setPixel(1, 0, RIGHT);
        return picture;
    }

    @After
    public void tearDown() {
        capture.close();
    }

    private static String text(ColorPickerService service, int id) {
        return ((CurvedTextView) Capture.overlay(service, id)).getText().toString();
    }

    private static void drag(View node, float dx) {
        long now = SystemClock.uptimeMillis();
        // A down at the origin followed by a move to dx makes the node see a horizontal drag of dx
        // pixels.
        node.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        node.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, dx, 0, 0));
    }

    @Test
    public void theMagnifierShowsAndCopiesThePixelUnderTheNode() {
        ColorPickerService service = capture.start(ColorPickerService.class).get();
        // The node starts in the middle: the first pixel of the right half.
        assertEquals("#FE8001", text(service, R.id.tv_hex_color));
        // The rgba readout carries leading padding, which is trimmed here; the copied text at the
        // end keeps it.
        assertEquals("rgba(254,128,1,255)", text(service, R.id.tv_rgba_color).trim());

        Capture.overlay(service, R.id.top_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) capture.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The top button copies the hex form.
        assertEquals("#FE8001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A drag moves the node by the finger's distance over 25 dp: 2500 px make 100 px, onto the left half.
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // The node is the overlay window that is a NodeView.
        drag(windows.getViews().stream().filter(view -> view instanceof NodeView).findFirst().get(), -2500);
        // Refreshing the screen and idling lets the readout resample at the node's new position.
        Screen.refresh();
        Capture.idle();
        assertEquals("#123456", text(service, R.id.tv_hex_color));
        Capture.overlay(service, R.id.bottom_button).performClick();
        // The bottom button copies the rgba form, leading spaces included.
        assertEquals("   rgba(18,52,86,255)", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aServiceStartedWithoutThePickerActionStopsCleanly() {
        // The intent carries no action extra; the test passes if nothing throws.
        Robolectric.buildService(ColorPickerService.class, new Intent(capture.app, ColorPickerService.class)).create().startCommand(0, 1).destroy();
    }
}
