/*
 * Robolectric tests for the mockup overlay. TransparentActivity with action 1 asks for a picked
 * image, and a fake media provider answers the picked URI with a file path. The activity then
 * starts MockupsService with that path under "dirPath". The tests check that the image is shown at
 * screen width with its aspect ratio kept, that the seek bar and MockupUpdateEvent set its alpha,
 * and that a cancelled pick brings the main bar back.
 */
package com.brabetia.abh.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;

import com.brabetia.abh.R;
import com.brabetia.abh.model.events.mockup.MockupUpdateEvent;
import com.brabetia.abh.ui.TransparentActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MockupsServiceTest extends OverlayServiceTest {

    /** The gallery's media provider: one picked image and its file path. */
    public static class PickedImages extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates sees the path the test sets;
         * every query returns one row holding it, whatever the URI.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The single column is MediaStore's DATA, the file path of the picked image.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A 100 x 200 image file. */
    private String mockupFile() throws IOException {
        File file = new File(app.getFilesDir(), "mockup.png");
        // Only the 100 x 200 size matters; the pixels are left at their zero default.
        ImageIO.write(new BufferedImage(100, 200, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    @Test
    public void aPickedImageIsShownAtTheScreensWidthAndTheSeekBarSetsItsAlpha() throws Exception {
        PickedImages.path = mockupFile();
        // Registered under the authority "media", which the content URI returned below uses.
        Robolectric.setupContentProvider(PickedImages.class, "media");
        TransparentActivity activity = open(new Intent(app, TransparentActivity.class).putExtra("action", 1));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The provider ignores the URI, so the trailing id makes no difference to the path
        // returned.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MockupsService.class.getName(), started.getComponent().getClassName());
        assertEquals(PickedImages.path, started.getStringExtra("dirPath"));

        MockupsService mockups = start(MockupsService.class, started);
        assertTrue(mockups.getImageView().isAttachedToWindow());
        // The image loads asynchronously, so the loop sleeps as well as idling the main looper,
        // giving up after 100 tries of 20 ms.
        for (int i = 0; i < 100 && mockups.getImageView().getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        Bitmap shown = ((BitmapDrawable) mockups.getImageView().getDrawable()).getBitmap();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // A 100 x 200 image scaled to the screen width w keeps its ratio, so it is 2w tall; a 480
        // px screen gives 960.
        assertEquals(width, shown.getWidth());
        assertEquals(2 * width, shown.getHeight());

        SeekBar seekBar = mockups.getControlsView().findViewById(R.id.layout_controls_seekBar);
        seekBar.setProgress(25);
        // Progress 25 out of 100 becomes an alpha of 0.25, applied to the image and stored.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(0.25f, mockups.getImageView().getAlpha(), 0.001f);
        assertEquals(0.25f, settings().getMockupAlpha(), 0.001f);
    }

    @Test
    public void aCancelledPickBringsTheBarBack() {
        // With both storage permissions granted, the mockup button goes straight to the picker.
        app.setReadStorageGranted(true);
        app.setWriteStorageGranted(true);
        MainService main = start(MainService.class);
        main.getFloatingView().findViewById(R.id.mockupButton).performClick();
        // The bar stays hidden while the pick is open.
        assertEquals(android.view.View.GONE, main.getFloatingView().getVisibility());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(1, opened.getIntExtra("action", -1));

        TransparentActivity activity = open(opened);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled result carries no data intent.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(android.view.View.VISIBLE, main.getFloatingView().getVisibility());
        assertTrue(main.getFloatingView().findViewById(R.id.mockupButton).isEnabled());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUpdateShowsTheStoredAlphaOnce() {
        settings().setMockupAlpha(0.5f);
        // The path does not exist, so only the alpha handling is exercised.
        MockupsService mockups = start(MockupsService.class, new Intent(app, MockupsService.class).putExtra("action", 1).putExtra("dirPath", "/none.png"));
        settings().setMockupAlpha(0.8f);
        EventBus.getDefault().post(new MockupUpdateEvent());
        // The product catches the alpha being applied twice, to the image and its overlay: 0.8 x
        // 0.8 = 0.64 would fail.
        assertEquals(0.8f, mockups.getImageView().getAlpha() * ((View) field(mockups, "overlayView")).getAlpha(), 0.001f);
    }
}
