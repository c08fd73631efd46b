/*
 * Robolectric tests for MainService, the floating tool bar. Stored settings decide which tool
 * buttons show. The drag handle moves the bar's window, and dropping the bar on the indicator
 * stops the service. Tool buttons send start intents with action 1, and the settings button
 * toggles the running tool's bottom panel. Robolectric only records started-service intents, so
 * the tests start the tool services themselves to see how the bar and the tools interact.
 */
package com.brabetia.abh.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.brabetia.abh.R;
import com.brabetia.abh.model.events.main.MainSettingsClickEvent;
import com.brabetia.abh.ui.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest extends OverlayServiceTest {

    /**
     * All tool buttons live inside the floating view.
     */
    private View button(MainService service, int id) {
        return service.getFloatingView().findViewById(id);
    }

    @Test
    public void theBarShowsTheToolsThatTheSettingsShow() {
        settings().setGridVisibility(false);
        MainService service = start(MainService.class);
        assertTrue(service.getFloatingView().isAttachedToWindow());
        assertEquals(View.GONE, button(service, R.id.gridButton).getVisibility());
        assertEquals(View.VISIBLE, button(service, R.id.rulerButton).getVisibility());
    }

    @Test
    public void theHandleMovesTheBarAndDroppingItOnTheIndicatorStopsTheService() {
        MainService service = start(MainService.class);
        View handle = button(service, R.id.dragHandle);
        // The indicator is a private field, read by reflection.
        View indicator = field(service, "indicatorView");
        int x = service.params.x;
        // A quick drag from 300 to 250 moves the bar 50 px left and, being short, never shows the
        // indicator.
        touch(handle, MotionEvent.ACTION_DOWN, 300, 100);
        touch(handle, MotionEvent.ACTION_MOVE, 250, 100);
        idle();
        touch(handle, MotionEvent.ACTION_UP, 250, 100);
        assertEquals(x - 50, service.params.x);
        assertEquals(View.GONE, indicator.getVisibility());
        assertFalse(shadowOf(service).isStoppedBySelf());

        touch(handle, MotionEvent.ACTION_DOWN, 300, 100);
        // Holding the handle for 500 ms of looper time makes the indicator appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // The new x is (x - 50) plus the finger's shift from 300, which comes to 10. With x = 200,
        // for example, the finger goes to 160 and the bar to 150 - 140 = 10, a position over the
        // indicator.
        touch(handle, MotionEvent.ACTION_MOVE, 300 - (x - 50) + 10, 100);
        idle();
        touch(handle, MotionEvent.ACTION_UP, 300 - (x - 50) + 10, 100);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theLockButtonsTapOpensTheMainScreen() {
        MainService service = start(MainService.class);
        tap(button(service, R.id.lockButton));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aToolsButtonStartsItAndClickingAgainStopsItWhileSettingsTogglesItsBar() {
        MainService main = start(MainService.class);
        button(main, R.id.rulerButton).performClick();
        // The recorded intent only names the service; the test starts RulerGuidesService itself
        // right after.
        Intent next = shadowOf(app).getNextStartedService();
        assertEquals(RulerGuidesService.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("action", -1));
        RulerGuidesService ruler = start(RulerGuidesService.class);
        assertTrue(button(main, R.id.rulerButton).isEnabled());

        // The first settings click attaches the ruler's bottom panel and the second removes it;
        // idle lets each change take effect.
        button(main, R.id.settingsButton).performClick();
        idle();
        assertTrue(ruler.getBottomLayout().isAttachedToWindow());
        button(main, R.id.settingsButton).performClick();
        idle();
        assertFalse(ruler.getBottomLayout().isAttachedToWindow());

        // Clicking a running tool's button again stops that tool and hides the settings button.
        button(main, R.id.rulerButton).performClick();
        assertTrue(shadowOf(ruler).isStoppedBySelf());
        assertEquals(View.GONE, button(main, R.id.settingsButton).getVisibility());
    }

    @Test
    public void gridAndDeviceDetailsStartTheirOwnServices() {
        MainService main = start(MainService.class);
        button(main, R.id.gridButton).performClick();
        assertEquals(GridLayoutService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        button(main, R.id.deviceDetailsButton).performClick();
        assertEquals(DeviceDetailsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Opening the grid or device details hides the whole floating bar.
        assertEquals(View.GONE, main.getFloatingView().getVisibility());
    }

    @Test
    public void theSettingsEventWithNoToolSelectedOnlyTogglesTheButton() {
        MainService main = start(MainService.class);
        // With no tool running, the event only flips the private settingsActive flag.
        EventBus.getDefault().post(new MainSettingsClickEvent());
        assertTrue(field(main, "settingsActive"));
    }
}
