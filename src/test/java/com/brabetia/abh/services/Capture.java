/*
 * Sets up the capture services' test environment. It places a fixed picture in Screen, stores
 * consent data in the app, and subscribes to the default bus to collect what services post. start
 * builds a service from an action-and-data intent and idles the looper. The static helpers read
 * stored media rows, find views in a service's overlay windows and make solid bitmaps. Every
 * instance must be closed to unregister from the bus.
 */
package com.brabetia.abh.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.brabetia.abh.AbhApp;
import com.brabetia.abh.model.db.ObjectBox;
import com.brabetia.abh.model.entities.QatMedia;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.prefs.AppSettings;
import screen.Screen;

/** The capture tools' test bench: consent given, services started as MainService starts them. */
public final class Capture {
    final AbhApp app = (AbhApp) RuntimeEnvironment.getApplication();
    /**
     * Uses the app's default shared preferences file name with private mode, so it sees what the
     * app itself stores.
     */
    final AppSettings settings = new AppSettings(app, app.getSharedPreferences(app.getPackageName() + "_preferences", 0));
    /** The events the tools post to the bar. */
    final List<Object> events = new ArrayList<>();

    Capture(Bitmap picture) {
        // Screen.picture is static, so this picture stays in place across tests until the next
        // Capture replaces it.
        Screen.picture = picture;
        app.setMediaProjectionData(Screen.consentData());
        // Registering here ties each instance to the default bus until close is called.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    void close() {
        EventBus.getDefault().unregister(this);
    }

    /** The Intent MainService sends: action 1 and the consent data. */
    <T extends Service> ServiceController<T> start(Class<T> service) {
        // The data extra is read back from the app, so it carries the consent that the constructor
        // stored.
        Intent intent = new Intent(app, service).putExtra("action", 1).putExtra("data", app.getCaptureData());
        // startCommand(0, 1) passes no flags and start id 1.
        ServiceController<T> controller = Robolectric.buildService(service, intent).create().startCommand(0, 1);
        idle();
        return controller;
    }

    static void idle() {
        // Advancing 300 ms of main-looper time lets delayed posts run as well as immediate ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static List<QatMedia> rows() {
        return ObjectBox.INSTANCE.getBoxStore().boxFor(QatMedia.class).getAll();
    }

    /** The view with this id in the overlay windows that the service added. */
    static View overlay(Service service, int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // Windows are searched in the order the service added them; the first match wins, and null
        // means no window holds that id.
        for (View window : windows.getViews()) {
            View found = window.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Bitmap picture(int color) {
        // Builds an 8 by 8 bitmap filled with one colour.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        return picture;
    }
}
