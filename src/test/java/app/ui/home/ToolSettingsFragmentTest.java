/*
 * Drives the tools tab inside a started MainActivity under Robolectric and checks what each
 * control changes. The controls covered are the collapsible section headers, the ruler colour and
 * grid size, the bar tool switches as seen on a running floating bar, the long-shot choice, the
 * links, the format picker, the tool info and the folder rows. Each test registers on the default
 * event bus before the activity starts and unregisters afterwards. Settings is the activity's own
 * prefs object, so assertions read the same values the tab writes.
 */
package app.ui.home;

import static com.brabetia.abh.ui.main.MainActivityTest.pickColor;
import static com.brabetia.abh.ui.main.MainActivityTest.start;
import static com.brabetia.abh.ui.main.MainActivityTest.startBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.prefs.AppSettings;
import com.brabetia.abh.AbhApp;
import com.brabetia.abh.R;
import com.brabetia.abh.model.events.ruler.RulerUpdateLineEvent;
import com.brabetia.abh.services.LongShotService;
import com.brabetia.abh.services.MainService;
import com.brabetia.abh.services.ScreenShotService;
import com.brabetia.abh.ui.main.MainActivity;
import com.brabetia.abh.ui.main.fill_memory.feature.main.FillActivity;
import dialogs.DefaultPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The tools tab's jobs, through the tab as MainActivity hosts it. */
@RunWith(RobolectricTestRunner.class)
public class ToolSettingsFragmentTest {
    /**
     * Holds every event posted on the default bus during one test, in posting order; tests search
     * it by type.
     */
    public final List<Object> events = new ArrayList<>();
    private MainActivity activity;
    private AppSettings settings;

    /**
     * Because the parameter type is Object, events of every type are captured.
     */
    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    @Before
    public void startTheTab() {
        // Registering before start also captures events posted while the activity comes up.
        EventBus.getDefault().register(this);
        activity = start(true).get();
        settings = activity.prefHelper;
    }

    @After
    public void stopListening() {
        // The default bus outlives each test instance, so without this later tests would keep
        // delivering into this one's list.
        EventBus.getDefault().unregister(this);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, so the assertions that follow see
        // its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachSectionHeaderHidesAndShowsItsGroup() {
        int[][] sections = {{R.id.grid_size_header, R.id.grid_size_group}, {R.id.grid_color_header, R.id.grid_color_group},
                {R.id.grid_dot_header, R.id.grid_dot_group}, {R.id.ruler_size_header, R.id.ruler_size_group},
                {R.id.ruler_color_header, R.id.ruler_color_group}};
        // Each header is clicked twice: the first click hides its group and the second shows it
        // again, so every group starts visible.
        for (int[] section : sections) {
            click(section[0]);
            assertEquals(View.GONE, activity.findViewById(section[1]).getVisibility());
            click(section[0]);
            assertEquals(View.VISIBLE, activity.findViewById(section[1]).getVisibility());
        }
    }

    @Test
    public void rulerColourAndGridSizeControlsChangeTheirSettings() {
        click(R.id.ruler_color_value);
        pickColor(5);
        // The stored ruler colour is the palette entry at index 5.
        assertEquals(activity.getResources().getIntArray(R.array.picker_colors)[5], settings.getRulerColor());
        assertTrue(events.stream().anyMatch(e -> e instanceof RulerUpdateLineEvent));

        click(R.id.grid_size_value);
        // Starting from the default setting, one click stores 16 and labels it "16 dp".
        assertEquals(16, settings.getGridSize());
        assertEquals("16 dp", ((TextView) activity.findViewById(R.id.grid_size_value)).getText().toString());
        // From 48, a click wraps the size back to 8 rather than going higher.
        settings.setGridSize(48);
        click(R.id.grid_size_value);
        assertEquals(8, settings.getGridSize());
    }

    @Test
    public void aBarToolSwitchedOffHereLeavesTheRunningBarAndComesBackWhenOn() {
        // The running bar lets the test watch its ruler button; destroying the controller at the
        // end stops the service from outliving the test.
        ServiceController<MainService> bar = startBar(activity);
        View rulerButton = bar.get().getFloatingView().findViewById(R.id.rulerButton);
        ((CompoundButton) activity.findViewById(R.id.ruler_visibility)).setChecked(false);
        assertFalse(settings.isRulerGuidesVisibility());
        // Switching the ruler off here updates both the stored flag and the button on the bar that
        // is already running.
        assertEquals(View.GONE, rulerButton.getVisibility());
        ((CompoundButton) activity.findViewById(R.id.ruler_visibility)).setChecked(true);
        assertEquals(View.VISIBLE, rulerButton.getVisibility());
        bar.destroy();
    }

    @Test
    public void theLongShotChoiceDecidesWhichServiceTheBarsScreenshotStarts() {
        ServiceController<MainService> bar = startBar(activity);
        AbhApp app = (AbhApp) activity.getApplication();
        // Consent data and both storage grants are set so that the screenshot button starts a
        // capture service directly instead of asking for them.
        app.setMediaProjectionData(new Intent());
        app.setReadStorageGranted(true);
        app.setWriteStorageGranted(true);
        View screenshotButton = bar.get().getFloatingView().findViewById(R.id.screenshotButton);
        ((CompoundButton) activity.findViewById(R.id.long_shot_switch)).setChecked(true);
        screenshotButton.performClick();
        // getNextStartedService removes the intent it returns, so the next check sees only what
        // the second click started.
        assertEquals(LongShotService.class.getName(), shadowOf(bar.get()).getNextStartedService().getComponent().getClassName());
        ((CompoundButton) activity.findViewById(R.id.long_shot_switch)).setChecked(false);
        screenshotButton.performClick();
        assertEquals(ScreenShotService.class.getName(), shadowOf(bar.get()).getNextStartedService().getComponent().getClassName());
        bar.destroy();
    }

    @Test
    public void fillMemoryOpensFillActivityAndTheLinksOpenTheirPages() {
        click(R.id.fill_memory);
        // Each call removes the started intent it returns, so the starts from consecutive clicks
        // are read in turn.
        assertEquals(FillActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.blog);
        Intent blog = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, blog.getAction());
        assertTrue(blog.getDataString().contains("/blog/"));
        click(R.id.about_site);
        // The about row opens a fixed site address.
        assertEquals("https://qa-studio.example/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theFormatRowOpensTheDefaultPickerWhichStoresTheFormat() {
        click(R.id.screenshot_format);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog_tag") instanceof DefaultPickerDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("jpeg", settings.getScreenShotFormat());
    }

    @Test
    public void aToolButtonShowsThatToolsInfo() {
        click(R.id.tool_button7);
        assertEquals("Screen recording", ((TextView) activity.findViewById(R.id.tool_info_title)).getText().toString());
        click(R.id.tool_button1);
        assertEquals("Ruler", ((TextView) activity.findViewById(R.id.tool_info_title)).getText().toString());
    }

    @Test
    public void thePickedFolderBecomesTheScreenshotOrTheRecordingFolderByMode() {
        ToolSettingsFragment tab = (ToolSettingsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Mode 0 writes the screenshot folder and mode 1 writes the recording folder; the
        // recording row's label then ends with the chosen path.
        new DirectoryResultListener(tab, 0).onSelect("/sdcard/shots");
        new DirectoryResultListener(tab, 1).onSelect("/sdcard/videos");
        assertEquals("/sdcard/shots", settings.getScreenShotDestination());
        assertEquals("/sdcard/videos", settings.getScreenRecordDestination());
        assertTrue(((TextView) activity.findViewById(R.id.record_destination)).getText().toString().endsWith("/sdcard/videos"));
    }

    @Test
    public void theFolderRowsOpenThePickerAfterAndroid10() {
        for (int row : new int[]{R.id.record_destination, R.id.screenshot_destination}) {
            click(row);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals(root, settings.getScreenRecordDestination());
        assertEquals(root, settings.getScreenShotDestination());
    }
}
