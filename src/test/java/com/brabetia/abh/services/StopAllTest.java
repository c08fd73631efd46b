/*
 * Checks how the floating bar's stop event shuts down the overlay services, and that each service
 * runs in the foreground. The services come from the inherited start helper. The first test
 * depends on a set order: post MainStopEvent, check that only MainService has stopped itself,
 * destroy it, then check that each tool has stopped itself. The second test reads each service's
 * last foreground notification and requires that its channel exists in the NotificationManager.
 */
package com.brabetia.abh.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.brabetia.abh.model.events.main.MainStopEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StopAllTest extends OverlayServiceTest {

    @Test
    public void theBarsStopEventEndsEveryRunningToolAndTheBar() throws Exception {
        MainService main = start(MainService.class);
        Service[] tools = {
            start(RulerGuidesService.class),
            start(GridLayoutService.class),
            start(MockupsService.class, new Intent(app, MockupsService.class).putExtra("action", 1).putExtra("dirPath", "/none.png")),
            start(DeviceDetailsService.class),
        };
        EventBus.getDefault().post(new MainStopEvent());
        // Right after the post, only the bar has asked to stop, and every tool must still be
        // running.
        assertTrue(shadowOf(main).isStoppedBySelf());
        for (Service tool : tools) {
            assertFalse(shadowOf(tool).isStoppedBySelf());
        }
        // The tools are expected to stop only once the bar has been destroyed, so the destroy must
        // come before the checks below.
        destroy(main);
        assertFalse(main.getFloatingView().isAttachedToWindow());
        for (Service tool : tools) {
            // The message names the tool's class, so a failure shows which service kept running.
            assertTrue(tool.getClass().getSimpleName(), shadowOf(tool).isStoppedBySelf());
            destroy(tool);
        }
    }

    @Test
    public void theBarAndItsToolsRunInTheForegroundOnChannelsTheyCreated() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Service[] services = {
            start(MainService.class),
            start(RulerGuidesService.class),
            start(MockupsService.class, new Intent(app, MockupsService.class).putExtra("action", 1).putExtra("dirPath", "/none.png")),
        };
        for (Service service : services) {
            assertNotNull(notifications.getNotificationChannel(shadowOf(service).getLastForegroundNotification().getChannelId()));
        }
    }
}
