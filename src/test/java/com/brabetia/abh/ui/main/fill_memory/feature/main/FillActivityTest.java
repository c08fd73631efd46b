/*
 * Runs FillActivity against a fill_memory folder whose statistics are set through ShadowStatFs. It
 * checks the figures shown, the storage permission flow, the input limits, a fill that writes
 * files in the background, stopping that fill, and clearing. Each test sets stats and permissions
 * before calling open, because the activity is set up inside open. Background work is observed by
 * polling with waitFor, which also idles the main looper so results posted to the UI are applied.
 * filled sums the sizes of the files in the folder, and the notification count tells whether a
 * fill is running.
 */
package com.brabetia.abh.ui.main.fill_memory.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import at.grabner.circleprogress.CircleProgressView;

import com.brabetia.abh.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

import screen.SystemScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class FillActivityTest {
    /**
     * Granted together to let a fill run; index 0 is the first permission the permission button
     * requests.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    private File fillDir;
    private ActivityController<FillActivity> controller;
    private FillActivity activity;

    @Before
    public void setUp() {
        fillDir = new File(app.getFilesDir(), "fill_memory");
        fillDir.mkdirs();
        // 1000 blocks of 4096 bytes, 250 of them free
        ShadowStatFs.registerStats(fillDir, 1000, 250, 250);
        SystemScreens.installAndCheckActivities(app);
    }

    private void open() {
        controller = Robolectric.buildActivity(FillActivity.class).setup();
        activity = controller.get();
        // Runs work the activity posted during setup, so the figures are filled in before a test
        // reads them.
        ShadowLooper.idleMainLooper();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives background writers up to 20 seconds; sleeping 10 ms between checks lets the fill
        // thread run, and idling applies its posted UI updates.
        long end = SystemClock.uptimeMillis() + 20_000;
        while (!condition.getAsBoolean() && SystemClock.uptimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Rechecks after the loop, so a timeout fails the test instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Sums the length of every file in fillDir; listFiles returns null if the folder is gone,
     * which would throw here.
     */
    private long filled() {
        long size = 0;
        for (File file : fillDir.listFiles()) {
            size += file.length();
        }
        return size;
    }

    /**
     * Fills the gigabyte and megabyte fields; values above 999 would be cut by the three-digit
     * cap.
     */
    private void enter(int gigabytes, int megabytes) {
        this.<EditText>view(R.id.freeSpaceAmount).setText(String.valueOf(gigabytes));
        this.<EditText>view(R.id.spaceEditText).setText(String.valueOf(megabytes));
    }

    private int notifications() {
        // The number of notifications the shadow NotificationManager holds; a running fill shows
        // exactly one.
        return shadowOf(app.getSystemService(NotificationManager.class)).size();
    }

    @Test
    public void opensWithTheFillFolderFigures() {
        open();
        // 250 free blocks of 4096 bytes are 1,024,000 bytes, shown as 1,000KiB; 1000 blocks are
        // 4,096,000 bytes, about 3.9 MiB, shown as 3MiB, so whole units are truncated.
        assertEquals("1,000KiB", text(R.id.freeSpace));
        assertEquals("3MiB", text(R.id.totalSpace));
        assertEquals("0", text(R.id.filledSize));
        assertEquals(app.getString(R.string.fill), text(R.id.fillSpace));
        // The 750 used blocks, 3,072,000 bytes or about 2.9 MiB, give 2MiB and a 75% ring.
        assertEquals(app.getString(R.string.space, "2MiB"), text(R.id.memoryUnit));
        assertEquals(75f, this.<CircleProgressView>view(R.id.circleView).getCurrentValue(), 0.01f);
    }

    @Test
    public void thePermissionButtonAsksAndHidesOnceGranted() {
        open();
        View button = view(R.id.openPermissionLayout);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(STORAGE[0], request.requestedPermissions[0]);
        // Granting in the shadow before delivering the result keeps the app's permission state in
        // line with the results {0, 0}, which are PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void aPermissionRefusedForGoodOpensTheSettingsDialog() {
        open();
        view(R.id.openPermissionLayout).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED; with the permissions still not granted, the refusal starts the
        // settings dialog activity from EasyPermissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
        // A started Intent is only recorded, so the holder activity is built from it here to show
        // the dialog.
        Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, settings).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sizesAreDigitsOnlyAndStartNeedsOneThatFits() {
        open();
        EditText gigabytes = view(R.id.freeSpaceAmount);
        gigabytes.setText("1a");
        // A non-digit entry clears the whole text, and longer input keeps only the first three
        // digits.
        assertEquals("", gigabytes.getText().toString());
        gigabytes.setText("12345");
        assertEquals("123", gigabytes.getText().toString());
        View start = view(R.id.start);
        enter(0, 0);
        assertFalse(start.isEnabled());
        // Zero is rejected and 3 MB is accepted, while 1 GB, more than the 4,096,000-byte total,
        // is rejected.
        enter(0, 3);
        assertTrue(start.isEnabled());
        enter(1, 0);
        assertFalse(start.isEnabled());
    }

    @Test
    public void aFillCopiesAssetsUpToTheSizeThenStopsByItself() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        open();
        AtomicInteger touches = new AtomicInteger();
        View root = this.<ViewGroup>view(R.id.fill_container).getChildAt(0);
        // The listener counts every touch that reaches the screen's root view and consumes it.
        root.setOnTouchListener((v, event) -> touches.incrementAndGet() > 0);
        int[] at = new int[2];
        root.getLocationInWindow(at);
        // An ACTION_DOWN five pixels inside the root view, dispatched both during and after the
        // fill.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0);
        enter(0, 1);
        ViewSwitcher switcher = view(R.id.fillDataLayout);
        view(R.id.start).performClick();
        // Starting flips the switcher to its second child and disables clearing while the fill
        // runs.
        assertEquals(1, switcher.getDisplayedChild());
        assertFalse(view(R.id.clearFill).isEnabled());
        activity.dispatchTouchEvent(touch);
        // A touch dispatched during the fill never reaches the root view.
        assertEquals(0, touches.get());

        // the notification goes once the fill has ended
        waitFor(() -> switcher.getDisplayedChild() == 0 && notifications() == 0);
        // 1,000,000 bytes asked: 15 copies of 64 KiB and 4 of 4 KiB fit, and no asset fits the rest
        assertEquals(15 * 65536 + 4 * 4096, filled());
        assertTrue(view(R.id.clearFill).isEnabled());
        activity.dispatchTouchEvent(touch);
        assertEquals(1, touches.get());
    }

    /** Starts a 100 MB fill and waits until its first file is written. */
    private void startAFill() throws InterruptedException {
        // 100,000 blocks with 50,000 free give 204,800,000 free bytes, enough for the 100 MB
        // asked.
        ShadowStatFs.registerStats(fillDir, 100_000, 50_000, 50_000);
        shadowOf(app).grantPermissions(STORAGE);
        open();
        enter(0, 100);
        view(R.id.start).performClick();
        // Returns once the fill has shown its notification and written a file, so the caller finds
        // the fill midway.
        waitFor(() -> notifications() == 1 && fillDir.list().length > 0);
    }

    @Test
    public void startPressedDuringAFillStopsIt() throws Exception {
        startAFill();
        // While a fill runs, the start button acts as stop.
        view(R.id.start).performClick();
        waitFor(() -> notifications() == 0);
        assertEquals(0, this.<ViewSwitcher>view(R.id.fillDataLayout).getDisplayedChild());
        // Two samples taken 100 ms apart must match, because a writer that was still running would
        // grow the folder between them.
        Thread.sleep(100);
        long stopped = filled();
        Thread.sleep(100);
        assertEquals(stopped, filled());
        // Far short of the 100,000,000 bytes asked, so the fill was cut off.
        assertTrue(stopped < 100_000_000);
    }

    @Test
    public void closingTheScreenStopsARunningFill() throws Exception {
        startAFill();
        // Destroying the activity must end the fill and remove its notification.
        controller.pause().stop().destroy();
        Thread.sleep(100);
        long stopped = filled();
        Thread.sleep(100);
        assertEquals(stopped, filled());
        assertEquals(0, notifications());
    }

    @Test
    public void theSdCardSettingWithNoCardKeepsToTheFillFolder() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sd_card", true).commit();
        // Reruns the clear test with sd_card on; passing shows the screen still reads and clears
        // fillDir when no card is present.
        clearDeletesTheFillFilesAndTheFiguresReturn();
    }

    @Test
    public void clearDeletesTheFillFilesAndTheFiguresReturn() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(fillDir, "fill_4k0"))) {
            // 5000 bytes show as 4KiB, since 5000 / 1024 = 4.88 is truncated.
            out.write(new byte[5000]);
        }
        shadowOf(app).grantPermissions(STORAGE);
        open();
        assertEquals("4KiB", text(R.id.filledSize));
        view(R.id.clearFill).performClick();
        // Clearing finishes asynchronously; the figure returns to 0 once it is done, and then the
        // folder must be empty.
        waitFor(() -> text(R.id.filledSize).equals("0"));
        assertEquals(0, fillDir.list().length);
    }
}
