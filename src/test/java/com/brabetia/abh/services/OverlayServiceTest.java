/*
 * Base class for overlay service tests. Each test gets the app and settings backed by the same
 * preferences file the services read. start builds a service through a ServiceController, runs
 * create and one start command, and remembers the controller so that destroyServices tears down
 * every service after the test. The other helpers open TransparentActivity, drain the main looper,
 * dispatch touches and read private fields by reflection.
 */
package com.brabetia.abh.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.prefs.AppSettings;

import com.brabetia.abh.AbhApp;
import com.brabetia.abh.ui.TransparentActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import screen.SystemScreens;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Starts the overlay services as the app does, and destroys them after each test. */
public abstract class OverlayServiceTest {
    protected final AbhApp app = (AbhApp) RuntimeEnvironment.getApplication();
    private final List<ServiceController<?>> started = new ArrayList<>();

    /** The settings that the app's component hands to the services. */
    protected AppSettings settings() {
        // The package name plus "_preferences" is the file behind Android's default shared
        // preferences, so values set here are the ones the services load. A new AppSettings is
        // built on every call.
        return new AppSettings(app, app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE));
    }

    /** Starting an activity that the manifest does not declare throws, as on a phone. */
    @Before
    public void checkActivities() {
        SystemScreens.installAndCheckActivities(app);
    }

    protected <T extends Service> T start(Class<T> type) {
        // Action 1 is the extra these tests send for a normal overlay start.
        return start(type, new Intent(app, type).putExtra("action", 1));
    }

    protected <T extends Service> T start(Class<T> type, Intent intent) {
        ServiceController<T> controller = Robolectric.buildService(type, intent);
        started.add(controller);
        // Start flags 0 and start id 1; idle then runs the posted work, such as attaching windows,
        // before the service is returned.
        T service = controller.create().startCommand(0, 1).get();
        idle();
        return service;
    }

    /** Ends a service as the system does after stopSelf. */
    protected void destroy(Service service) {
        // Returns right after the removal, so the loop never goes on over the changed list; a
        // service that was not started here is ignored.
        for (ServiceController<?> controller : started) {
            if (controller.get() == service) {
                started.remove(controller);
                controller.destroy();
                idle();
                return;
            }
        }
    }

    @After
    public void destroyServices() {
        for (ServiceController<?> controller : started) {
            controller.destroy();
        }
    }

    /** Opens TransparentActivity with an intent the way the services send it. */
    protected TransparentActivity open(Intent intent) {
        ActivityController<TransparentActivity> controller = Robolectric.buildActivity(TransparentActivity.class, intent);
        controller.setup();
        idle();
        return controller.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state; the event is recycled once
        // dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    protected static void tap(View view) {
        // A down and an up at (5, 5) with no delay between them.
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        touch(view, MotionEvent.ACTION_UP, 5, 5);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField searches only the runtime class, not its superclasses; a field that
            // is not there turns into an AssertionError that fails the test. The cast is
            // unchecked, so a wrong type surfaces at the caller's assignment.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
