/*
 * Robolectric tests for RulerGuidesService. The service shows left and top rulers and a centre
 * line. Dragging from the left ruler creates a draggable guide, and dropping a guide near the left
 * edge removes it unless the guides are hidden. The bottom panel's seek bar sets the alpha of the
 * centre line and every guide, and its handle opens a colour picker whose choice is stored. The
 * tests also check window counts across a repeated start and after a start without the action
 * extra.
 */
package com.brabetia.abh.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.brabetia.abh.R;
import com.brabetia.abh.model.events.ruler.RulerSettingsEvent;
import com.brabetia.abh.ui.TransparentActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import ui.ruler.DraggableGuideView;
import ui.ruler.GuideView;

@RunWith(RobolectricTestRunner.class)
public class RulerGuidesServiceTest extends OverlayServiceTest {

    /** Touching the left ruler and dragging to x adds a guide there. */
    private DraggableGuideView addGuide(RulerGuidesService ruler, int x) {
        // The left ruler is a private field, read by reflection.
        GuideView left = field(ruler, "leftGuide");
        // A down on the left ruler followed by a move to x creates a guide there; the map's first
        // value is that guide, and next throws if none was added.
        touch(left, MotionEvent.ACTION_DOWN, 5, 100);
        touch(left, MotionEvent.ACTION_MOVE, x, 100);
        idle();
        return ruler.getLinesMap().values().iterator().next();
    }

    @Test
    public void theRulersAppearAndATouchAddsAGuideThatADropNearTheEdgeRemoves() {
        RulerGuidesService ruler = start(RulerGuidesService.class);
        View left = field(ruler, "leftGuide");
        View top = field(ruler, "topGuide");
        assertTrue(left.isAttachedToWindow() && top.isAttachedToWindow() && ruler.getCenterLine().isAttachedToWindow());

        DraggableGuideView guide = addGuide(ruler, 200);
        assertTrue(guide.isAttachedToWindow());
        assertEquals(200, guide.getWindowLayoutParams().x);
        touch(guide, MotionEvent.ACTION_DOWN, 200, 100);
        // Dropping at 150 leaves the guide in place.
        touch(guide, MotionEvent.ACTION_UP, 150, 100);
        assertEquals(1, ruler.getLinesMap().size());

        touch(guide, MotionEvent.ACTION_DOWN, 200, 100);
        // Dropping at 10, near the left edge, removes the guide from the map and from its window.
        touch(guide, MotionEvent.ACTION_UP, 10, 100);
        idle();
        assertTrue(ruler.getLinesMap().isEmpty());
        assertTrue(!guide.isAttachedToWindow());
    }

    @Test
    public void whileTheGuidesAreHiddenADropNearTheEdgeKeepsTheGuide() {
        RulerGuidesService ruler = start(RulerGuidesService.class);
        DraggableGuideView guide = addGuide(ruler, 200);
        // The toggle hides the rulers, and while they are hidden an edge drop keeps the guide.
        ruler.getBottomLayout().findViewById(R.id.toggleImage).performClick();
        assertEquals(View.GONE, ((View) field(ruler, "leftGuide")).getVisibility());
        touch(guide, MotionEvent.ACTION_DOWN, 200, 100);
        touch(guide, MotionEvent.ACTION_UP, 10, 100);
        assertEquals(1, ruler.getLinesMap().size());
    }

    @Test
    public void theSeekBarSetsTheAlphaAndAColourPickedThroughTheHandleIsStored() {
        RulerGuidesService ruler = start(RulerGuidesService.class);
        DraggableGuideView guide = addGuide(ruler, 200);
        SeekBar seekBar = ruler.getBottomLayout().findViewById(R.id.seekBar);
        seekBar.setProgress(30);
        // Progress 30 becomes an alpha of 0.3, applied to the centre line and to each guide's
        // line, and stored.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(0.3f, ruler.getCenterLine().getAlpha(), 0.001f);
        assertEquals(0.3f, guide.getLineHolder().getAlpha(), 0.001f);
        assertEquals(0.3f, settings().getRulerAlpha(), 0.001f);

        tap(ruler.getBottomLayout().findViewById(R.id.seekBarHandle));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), opened.getComponent().getClassName());
        // The handle sends action 9 and hides the bottom panel while the picker is open.
        assertEquals(9, opened.getIntExtra("action", -1));
        assertEquals(View.GONE, ruler.getBottomLayout().getVisibility());

        TransparentActivity activity = open(opened);
        // The tag routes the chosen colour to the ruler setting.
        activity.onColorSelected(Color.BLUE, "ruler_color_picker_tag");
        idle();
        assertEquals(Color.BLUE, settings().getRulerColor());
        assertTrue(activity.isFinishing());
    }

    private static int windows(RulerGuidesService ruler) {
        // Counts every view currently added to the service's window manager.
        return ((ShadowWindowManagerImpl) Shadow.extract(ruler.getSystemService(Context.WINDOW_SERVICE))).getViews().size();
    }

    @Test
    public void aRepeatedStartReplacesTheRulersAndThePanel() {
        RulerGuidesService ruler = start(RulerGuidesService.class);
        int shown = windows(ruler);
        // After the settings event and a second start command, the window count must equal the
        // count right after the first start, so the restart leaves no extra ruler or panel
        // windows.
        EventBus.getDefault().post(new RulerSettingsEvent());
        idle();
        ruler.onStartCommand(new Intent(app, RulerGuidesService.class).putExtra("action", 1), 0, 2);
        assertEquals(shown, windows(ruler));
    }

    @Test
    public void aServiceStartedWithoutTheOverlayActionStopsCleanly() {
        // A start without the action extra, then destroy, must leave no windows behind.
        RulerGuidesService ruler = start(RulerGuidesService.class, new Intent(app, RulerGuidesService.class));
        destroy(ruler);
        assertEquals(0, windows(ruler));
    }
}
