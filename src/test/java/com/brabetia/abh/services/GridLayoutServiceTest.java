/*
 * Robolectric tests for GridLayoutService, the overlay that draws a grid. Each test stores grid
 * settings, starts the service through OverlayServiceTest, and reads the drawing view's private
 * fields to check spacing, colour and alpha. The seek bar writes the alpha back to the settings,
 * and a GridUpdateEvent makes the service re-read colour and alpha. The seek-bar handle opens
 * TransparentActivity, whose colour choice reaches both the settings and the drawn grid.
 */
package com.brabetia.abh.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.brabetia.abh.R;
import com.brabetia.abh.model.events.grid.GridUpdateEvent;
import com.brabetia.abh.ui.TransparentActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridLayoutServiceTest extends OverlayServiceTest {

    /**
     * The drawing view is the first child of the grid view's first child; its private gridPaint is
     * read by reflection through field.
     */
    private Paint gridPaint(GridLayoutService grid) {
        return field(((ViewGroup) grid.getGridView().getChildAt(0)).getChildAt(0), "gridPaint");
    }

    @Test
    public void theGridIsDrawnAtTheStoredSizeAndColourAndTheSeekBarSetsItsAlpha() {
        settings().setGridSize(10);
        settings().setGridColor(Color.GREEN);
        settings().setGridAlpha(0.4f);
        GridLayoutService grid = start(GridLayoutService.class);
        assertTrue(grid.getGridView().isAttachedToWindow());
        assertEquals(0.4f, grid.getGridView().getAlpha(), 0.001f);
        assertEquals(Color.GREEN, gridPaint(grid).getColor());
        int spacing = field(((ViewGroup) grid.getGridView().getChildAt(0)).getChildAt(0), "gridSpacing");
        // The size is stored in dp and drawn in pixels: at density 1.5, a size of 10 gives a
        // spacing of 15 px.
        assertEquals(Math.round(10 * app.getResources().getDisplayMetrics().density), spacing);

        SeekBar seekBar = grid.getBottomLayout().findViewById(R.id.seekBar);
        // The seek bar shows alpha as a percentage, so an alpha of 0.4 appears as progress 40.
        assertEquals(40, seekBar.getProgress());
        seekBar.setProgress(70);
        // setProgress does not simulate a released touch, so the listener's onStopTrackingTouch is
        // called directly before the alpha is checked.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(0.7f, grid.getGridView().getAlpha(), 0.001f);
        assertEquals(0.7f, settings().getGridAlpha(), 0.001f);

        settings().setGridColor(Color.RED);
        settings().setGridAlpha(0.2f);
        // The event makes the service re-read both stored values and move the seek bar to match,
        // so 0.2 shows as progress 20.
        EventBus.getDefault().post(new GridUpdateEvent());
        assertEquals(Color.RED, gridPaint(grid).getColor());
        assertEquals(0.2f, grid.getGridView().getAlpha(), 0.001f);
        assertEquals(20, seekBar.getProgress());
    }

    @Test
    public void theHandleOpensTheGridColourAndAPickedColourRedrawsTheGrid() {
        GridLayoutService grid = start(GridLayoutService.class);
        // The settings event attaches the bottom layout; idle runs the posted work before the
        // attachment is checked.
        EventBus.getDefault().post(new com.brabetia.abh.model.events.grid.GridSettingsEvent());
        idle();
        assertTrue(grid.getBottomLayout().isAttachedToWindow());
        tap(grid.getBottomLayout().findViewById(R.id.seekBarHandle));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), opened.getComponent().getClassName());
        // The "action" extra selects what TransparentActivity shows, and the grid handle sends 8.
        assertEquals(8, opened.getIntExtra("action", -1));

        TransparentActivity activity = open(opened);
        // The tag routes the chosen colour to the grid setting, which then redraws the grid while
        // it stays attached.
        activity.onColorSelected(Color.BLUE, "grid_color_picker_tag");
        idle();
        assertEquals(Color.BLUE, settings().getGridColor());
        assertEquals(Color.BLUE, gridPaint(grid).getColor());
        assertTrue(grid.getGridView().isAttachedToWindow());
        assertTrue(activity.isFinishing());
    }
}
