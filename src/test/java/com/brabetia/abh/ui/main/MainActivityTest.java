/*
 * Drives MainActivity through Robolectric as the launcher starts it. It checks the toolbar, tabs,
 * switch, service start, overlay permission flow, colour and phone pickers, sharing and back
 * handling. Every EventBus event posted during a test is captured in events, which is registered
 * before and unregistered after each test. The static helpers are shared with other test classes:
 * start fixes the overlay permission before the activity is created, startBar turns the service
 * Intent the activity sent into a running MainService, and find walks a view tree.
 */
package com.brabetia.abh.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.prefs.AppSettings;
import app.ui.home.ToolSettingsFragment;
import com.brabetia.abh.AbhApp;
import com.brabetia.abh.R;
import com.brabetia.abh.model.events.grid.GridUpdateEvent;
import com.brabetia.abh.model.events.main.MainShowMenuEvent;
import com.brabetia.abh.services.MainService;
import com.google.android.material.tabs.TabLayout;
import dialogs.PhonePickerDialog;
import toolinfo.ToolInfoFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The app-start jobs: the main screen as the manifest starts it, its switch, dialogs and back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Holds every event in posting order; tests match events by type with anyMatch, so other
     * events posted in between don't matter.
     */
    public final List<Object> events = new ArrayList<>();

    /**
     * Subscribed to Object, so with EventBus's default event inheritance every posted event type
     * reaches this method.
     */
    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus.getDefault is one instance for the whole run; without unregistering, this test
     * object would keep collecting events from later tests.
     */
    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    public static ActivityController<MainActivity> start(boolean canDrawOverlays) {
        // Must be set before setup, because setup runs the activity from onCreate through
        // onResume, and the overlay permission request already happens during that start.
        ShadowSettings.setCanDrawOverlays(canDrawOverlays);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** MainService started with the Intent that the activity sent it, as Android starts it. */
    public static ServiceController<MainService> startBar(Activity activity) {
        // Consumes the oldest Intent the activity passed to startService; a test that needs a
        // later one clears the list first.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        // Calls create, then startCommand with flags 0 and start id 1, so the service receives the
        // activity's Intent and extras as it would on a device.
        return Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
    }

    /**
     * Searches depth-first, parent before children: returns root itself when it matches, otherwise
     * the first match in child order, or null when nothing in the tree has the given type.
     */
    public static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the index-th swatch of the colour dialog that is showing. */
    public static void pickColor(int index) {
        // Throws NullPointerException if no dialog has been shown or the dialog holds no
        // GridLayout; the swatches are that layout's children in order.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridLayout.class).getChildAt(index).performClick();
    }

    @Test
    public void startShowsTheToolbarTheSwitchAndTheThreeTabs() {
        MainActivity activity = start(true).get();
        assertTrue(activity.getApplication() instanceof AbhApp);
        // Also requires that the first Toolbar found by walking the window is the one with id
        // toolbar.
        assertEquals(activity.findViewById(R.id.toolbar), find(activity.getWindow().getDecorView(), Toolbar.class));
        assertTrue(activity.findViewById(R.id.button_plus).isShown());
        // With the overlay permission granted, the switch starts on.
        assertTrue(((Switch) activity.findViewById(R.id.show_tool_switch)).isChecked());
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Tools", tabs.getTabAt(0).getText().toString());
        assertEquals("Gallery", tabs.getTabAt(1).getText().toString());
        assertEquals("Tips", tabs.getTabAt(2).getText().toString());
        ViewPager pager = activity.findViewById(R.id.v_p);
        assertTrue(((home.MainPagerAdapter) pager.getAdapter()).getItem(0) instanceof ToolSettingsFragment);
    }

    @Test
    public void withoutMiuiTheStartStartsMainServiceWithAction1() {
        MainActivity activity = start(true).get();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        // -1 is the fallback for a missing extra, so a start Intent without an action fails here
        // instead of passing as 0.
        assertEquals(1, started.getIntExtra("action", -1));
        // No dialog is shown on start when isMiuiPermission is false, as the next line asserts.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.prefHelper.isMiuiPermission());
    }

    @Test
    public void switchOnChecksTheOverlayPermissionThenStartsMainService() {
        MainActivity activity = start(true).get();
        Switch toolSwitch = activity.findViewById(R.id.show_tool_switch);
        // Turning the switch off and clearing the started services first leaves only the Intent
        // sent by switching it back on for startBar to read.
        toolSwitch.setChecked(false);
        shadowOf(activity).clearStartedServices();
        toolSwitch.setChecked(true);
        assertTrue(activity.prefHelper.isMainLaunched());
        ServiceController<MainService> bar = startBar(activity);
        // A running bar has its floating view attached to the window; destroying the bar at the
        // end keeps it from outliving the test.
        assertTrue(bar.get().getFloatingView().isAttachedToWindow());
        bar.destroy();
    }

    @Test
    public void switchOffStopsMainService() {
        MainActivity activity = start(true).get();
        // startBar consumes the start Intent sent during setup, leaving a live service for the
        // switch to stop.
        ServiceController<MainService> bar = startBar(activity);
        ((Switch) activity.findViewById(R.id.show_tool_switch)).setChecked(false);
        assertFalse(activity.prefHelper.isMainLaunched());
        assertTrue(shadowOf(bar.get()).isStoppedBySelf());
        bar.destroy();
    }

    @Test
    public void refusedOverlayPermissionTurnsTheSwitchOff() {
        MainActivity activity = start(false).get();
        // Without the overlay permission, the activity opens the system's manage-overlay screen
        // for a result during setup.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        // RESULT_CANCELED, while the shadow permission stays false, acts as a refusal.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertFalse(((Switch) activity.findViewById(R.id.show_tool_switch)).isChecked());
        assertFalse(activity.prefHelper.isMainLaunched());
        // No MainService start was queued, either at start or after the refusal.
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void pickedGridColourIsStoredAndTheGridRedraws() {
        MainActivity activity = start(true).get();
        activity.showColorPicker("grid_color_picker_tag");
        GridLayout swatches = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridLayout.class);
        // When the dialog opens, the first swatch is marked as selected.
        assertTrue(swatches.getChildAt(0).isSelected());
        pickColor(3);
        int[] colors = activity.getResources().getIntArray(R.array.picker_colors);
        // pickColor(3) clicks the fourth child, so the stored colour is entry 3 of the
        // picker_colors array.
        assertEquals(colors[3], activity.prefHelper.getGridColor());
        // The click also dismisses the dialog and posts a GridUpdateEvent, which shows up in the
        // events list.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(events.stream().anyMatch(e -> e instanceof GridUpdateEvent));
    }

    @Test
    public void shareSystemParametersSendsTheDeviceDetailsAndHidesTheMenuUntilResume() {
        ActivityController<MainActivity> controller = start(true);
        MainActivity activity = controller.get();
        activity.shareSystemParameters();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send Intent is wrapped in the chooser's EXTRA_INTENT; its text must hold a "Model: "
        // line ending in a newline.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Model: " + Build.MODEL + "\n"));
        // Sharing posts MainShowMenuEvent with show false; one with show true is expected only
        // after pause and resume.
        assertTrue(events.stream().anyMatch(e -> e instanceof MainShowMenuEvent && !((MainShowMenuEvent) e).getShow()));
        controller.pause().resume();
        assertTrue(events.stream().anyMatch(e -> e instanceof MainShowMenuEvent && ((MainShowMenuEvent) e).getShow()));
    }

    @Test
    public void plusOpensThePhonePickerWhichStoresTheChosenDetails() {
        MainActivity activity = start(true).get();
        activity.findViewById(R.id.button_plus).performClick();
        // The dialog fragment is added by a transaction that runs on the main looper, so the
        // looper must be idled before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog_tag") instanceof PhonePickerDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The asserts below show that clicking list item 0 and then OK removes the first
        // device_details entry from the stored set, which ends one smaller than the defaults.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so that the work of the positive click finishes before the settings are read.
        shadowOf(Looper.getMainLooper()).idle();
        AppSettings settings = activity.prefHelper;
        String first = activity.getResources().getStringArray(R.array.device_details)[0];
        assertFalse(settings.getDeviceDetailsSet().contains(first));
        assertEquals(settings.getDefaultDeviceDetails().size() - 1, settings.getDeviceDetailsSet().size());
    }

    @Test
    public void backClosesToolInfoFirstAndThenLeaves() {
        MainActivity activity = start(true).get();
        activity.findViewById(R.id.tool_button1).performClick();
        // Lets the fragment transaction started by the tool button commit before the container is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        View container = activity.findViewById(R.id.fragment_container);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ToolInfoFragment);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The first back only pops the ToolInfoFragment and hides its container; the activity
        // keeps running.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals(View.GONE, container.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // With no tool info open, the second back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
