/*
 * Robolectric tests for ScreenShotService. Starting it through Capture takes one frame and saves
 * it as a screen-width PNG in the screenshot destination. The service also adds a type 1 media row
 * and posts MainShowMenuEvent to bring the bar back. A second test destroys the service right
 * after its start command and expects no media row to be written.
 */
package com.brabetia.abh.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.Intent;
import android.graphics.Color;

import com.brabetia.abh.model.entities.QatMedia;
import com.brabetia.abh.model.events.main.MainShowMenuEvent;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotServiceTest {
    private final Capture capture = new Capture(Capture.picture(Color.BLUE));

    @After
    public void tearDown() {
        capture.close();
    }

    @Test
    public void oneFrameIsSavedAsAScreenshotWithItsRow() {
        // By the time start returns, the frame has been saved, as the asserts below need.
        capture.start(ScreenShotService.class);

        File[] saved = new File(capture.settings.getScreenShotDestination()).listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        // The name is QAT_screenshot_ followed by a four-digit field and five two-digit fields
        // joined by hyphens.
        assertTrue(saved[0].getName().matches("QAT_screenshot_\\d{4}(-\\d\\d){5}\\.png"));
        Bitmap image = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        assertEquals(capture.app.getResources().getDisplayMetrics().widthPixels, image.getWidth());

        List<QatMedia> rows = Capture.rows();
        assertEquals(1, rows.size());
        assertEquals(1, rows.get(0).getType());
        assertEquals(saved[0].getAbsolutePath(), rows.get(0).getPath());
        assertTrue(capture.events.stream().anyMatch(e -> e instanceof MainShowMenuEvent));
    }

    @Test
    public void stoppingBeforeTheCaptureLeavesNothingBehind() {
        // The intent is built by hand with the capture data so the service can be destroyed right
        // after its start command, before any frame is saved.
        Intent intent = new Intent(capture.app, ScreenShotService.class).putExtra("action", 1).putExtra("data", capture.app.getCaptureData());
        Robolectric.buildService(ScreenShotService.class, intent).create().startCommand(0, 1).destroy();
        assertEquals(0, Capture.rows().size());
    }
}
