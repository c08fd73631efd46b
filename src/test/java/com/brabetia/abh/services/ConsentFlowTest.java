/*
 * Follows the screen-capture consent path through the floating bar. Without consent, the
 * screenshot button opens TransparentActivity, which requests capture and stores the result. With
 * consent, the next tap starts ScreenShotService carrying that same data. Also checks that a
 * declined request stores nothing and that recording is refused while the colour picker runs.
 * start and open come from OverlayServiceTest.
 */
package com.brabetia.abh.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brabetia.abh.R;
import com.brabetia.abh.ui.TransparentActivity;
import com.brabetia.abh.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.prefs.IntentFactory;
import screen.Screen;

@RunWith(RobolectricTestRunner.class)
public class ConsentFlowTest extends OverlayServiceTest {

    private static View button(MainService main, int id) {
        // Finds the view with this id in MainService's floating bar.
        return main.getFloatingView().findViewById(id);
    }

    @Test
    public void theScreenshotButtonAsksForConsentWhichIsKeptAndHandedToTheServiceOnTheNextTap() {
        // Granting both storage permissions first leaves consent as the only thing missing.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainService main = start(MainService.class);
        button(main, R.id.screenshotButton).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The tap may open MainActivity first; that intent is skipped to reach the one after it.
        if (MainActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(TransparentActivity.class.getName(), opened.getComponent().getClassName());
        // The activity receives action 19 and the grid_web view id as extras.
        assertEquals(19, opened.getIntExtra("action", -1));
        assertEquals(R.id.grid_web, opened.getIntExtra("view_id", -1));
        TransparentActivity activity = open(opened);
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        // The consent request is started for a result with request code 2001.
        assertEquals(2001, consent.requestCode);
        Intent granted = Screen.consentData();
        // Returning RESULT_OK with consent data makes the app keep it, both storage permissions
        // read as granted, and the activity finishes.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, granted);

        assertTrue(app.hasCaptureData());
        assertTrue(app.hasWriteStoragePermission() && app.hasReadStoragePermission());
        assertTrue(activity.isFinishing());

        button(main, R.id.screenshotButton).performClick();
        // The second tap starts ScreenShotService with action 1 and data equal to what was
        // granted.
        Intent screenshot = shadowOf(app).getNextStartedService();
        assertEquals(ScreenShotService.class.getName(), screenshot.getComponent().getClassName());
        assertEquals(1, screenshot.getIntExtra("action", -1));
        assertEquals(granted, screenshot.getParcelableExtra("data"));
    }

    @Test
    public void aDeclinedConsentKeepsNoData() {
        TransparentActivity activity = open(IntentFactory.transparentActivityIntent(app, 19, R.id.grid_alignment));
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        // A cancel carries null data: the app keeps no data and the activity still finishes.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertFalse(app.hasCaptureData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noRecordingStartsWhileTheColourPickerIsSelected() {
        app.setMediaProjectionData(Screen.consentData());
        MainService main = start(MainService.class);
        button(main, R.id.colorPickerButton).performClick();
        assertEquals(ColorPickerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        button(main, R.id.recordButton).performClick();
        // While the colour picker is selected, the record button starts nothing and shows the
        // "another tool is running" toast.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(app.getString(R.string.app_another_tool_is_running), ShadowToast.getTextOfLatestToast());
    }
}
