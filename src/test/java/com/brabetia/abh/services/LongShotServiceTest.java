/*
 * Robolectric tests for LongShotService. Each start click captures one frame into the temp folder,
 * delete drops a part, and save stitches the kept parts into one PNG. Saving also records a media
 * row, removes the temp folder and stops the service. Every test builds a Capture that supplies
 * frames, settings and the posted events, and closes it afterwards. Clicks go through the overlay
 * views, and the main looper is idled after each click so the asserts see finished work.
 */
package com.brabetia.abh.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.brabetia.abh.R;
import com.brabetia.abh.model.entities.QatMedia;
import com.brabetia.abh.model.events.main.MainShowMenuEvent;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LongShotServiceTest {
    /**
     * Every captured frame is taken from this single-colour picture.
     */
    private final Capture capture = new Capture(Capture.picture(Color.GREEN));

    @After
    public void tearDown() {
        capture.close();
    }

    private void click(LongShotService service, int id) {
        Capture.overlay(service, id).performClick();
        Capture.idle();
    }

    /**
     * listFiles returns null when the temp folder does not exist, for example after a save has
     * removed it, so an empty array stands in.
     */
    private File[] parts() {
        File[] parts = new File(capture.settings.getTempDirPath()).listFiles();
        return parts == null ? new File[0] : parts;
    }

    @Test
    public void scrollStepsAreStitchedIntoOneLongShot() {
        LongShotService service = capture.start(LongShotService.class).get();
        click(service, R.id.longshot_hide); // the control bar out of the frames
        click(service, R.id.longshot_start);
        click(service, R.id.longshot_start);
        click(service, R.id.longshot_start);
        assertEquals(3, parts().length);
        // Delete removes exactly one of the three parts, leaving two.
        click(service, R.id.longshot_delete);
        File[] kept = parts();
        assertEquals(2, kept.length);
        // The parts are stacked vertically, so the stitched image must be as tall as the kept
        // parts together.
        int height = Arrays.stream(kept).mapToInt(part -> BitmapFactory.decodeFile(part.getAbsolutePath()).getHeight()).sum();

        click(service, R.id.longshot_save);

        File[] saved = new File(capture.settings.getScreenShotDestination()).listFiles();
        assertEquals(1, saved.length);
        // The name is LongShot followed by a four-digit field and five two-digit fields joined by
        // hyphens.
        assertTrue(saved[0].getName().matches("LongShot\\d{4}(-\\d\\d){5}\\.png"));
        assertEquals(height, BitmapFactory.decodeFile(saved[0].getAbsolutePath()).getHeight());
        List<QatMedia> rows = Capture.rows();
        assertEquals(1, rows.size());
        assertEquals(saved[0].getAbsolutePath(), rows.get(0).getPath());
        // The temp folder is removed only after a successful save.
        assertFalse(new File(capture.settings.getTempDirPath()).exists());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void closeStopsTheServiceAndBringsTheBarBack() {
        LongShotService service = capture.start(LongShotService.class).get();
        click(service, R.id.longshot_close);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(capture.events.stream().anyMatch(e -> e instanceof MainShowMenuEvent));
        assertEquals(0, parts().length);
    }

    @Test
    public void aSaveThatCannotBeWrittenKeepsTheParts() throws IOException {
        // A plain file at the destination path cannot serve as a folder, so writing the long shot
        // fails.
        File notAFolder = new File(capture.app.getFilesDir(), "captures");
        assertTrue(notAFolder.createNewFile());
        capture.settings.setScreenShotDestination(notAFolder.getAbsolutePath());
        LongShotService service = capture.start(LongShotService.class).get();
        click(service, R.id.longshot_hide);
        click(service, R.id.longshot_start);
        click(service, R.id.longshot_save);
        // After a failed save, the one captured part stays in the temp folder and no media row is
        // written.
        assertEquals(1, parts().length);
        assertEquals(0, Capture.rows().size());
    }
}
