package com.brabetia.abh.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.brabetia.abh.AbhApp;
import com.brabetia.abh.model.db.ObjectBox;
import com.brabetia.abh.model.entities.QatMedia;
import com.brabetia.abh.model.events.main.MainShowMenuEvent;

import java.io.File;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.prefs.AppSettings;
import screen.Screen;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotServiceTest {
    private final AbhApp app = (AbhApp) RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();

    public static class Bar {
        final List<Object> seen;

        Bar(List<Object> seen) {
            this.seen = seen;
        }

        @Subscribe
        public void on(MainShowMenuEvent event) {
            seen.add(event);
        }
    }

    private final Bar bar = new Bar(events);

    @Before
    public void setUp() {
        EventBus.getDefault().register(bar);
        Screen.picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Screen.picture.eraseColor(Color.BLUE);
        app.setMediaProjectionData(Screen.consentData());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(bar);
    }

    /** As MainService starts it from the bar's screenshot button. */
    private ServiceController<ScreenShotService> start() {
        Intent intent = new Intent(app, ScreenShotService.class).putExtra("action", 1).putExtra("data", app.getCaptureData());
        return Robolectric.buildService(ScreenShotService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void oneFrameIsSavedAsAScreenshotWithItsRow() {
        start();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));

        File[] saved = new File(new AppSettings(app, app.getSharedPreferences(app.getPackageName() + "_preferences", 0))
                .getScreenShotDestination()).listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("QAT_screenshot_\\d{4}(-\\d\\d){5}\\.png"));
        Bitmap image = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, image.getWidth());

        List<QatMedia> rows = ObjectBox.INSTANCE.getBoxStore().boxFor(QatMedia.class).getAll();
        assertEquals(1, rows.size());
        assertEquals(1, rows.get(0).getType());
        assertEquals(saved[0].getAbsolutePath(), rows.get(0).getPath());
        assertEquals(1, events.size());
    }
}
