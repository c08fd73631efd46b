/*
 * Tears down one capture session for whichever service it was built with. Each constructor stores
 * one service and leaves the other null, and run branches on that. The display, reader and
 * projection are read from the service before anything is released.
 */
package callbacks;

import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;

import app.callbacks.ProjectionStopCallback;
import com.brabetia.abh.services.LongShotService;
import com.brabetia.abh.services.ScreenShotService;

/**
 * Runs on the main thread once a capture projection has stopped: releases the virtual display,
 * detaches the reader, stops the orientation listener and unregisters the stop callback.
 */
public final class ServiceRunnable implements Runnable {
    private final LongShotService longShotService;
    private final ScreenShotService screenShotService;
    private final ProjectionStopCallback callback;

    public ServiceRunnable(LongShotService service, ProjectionStopCallback callback) {
        this.longShotService = service;
        this.screenShotService = null;
        this.callback = callback;
    }

    public ServiceRunnable(ScreenShotService service, ProjectionStopCallback callback) {
        this.longShotService = null;
        this.screenShotService = service;
        this.callback = callback;
    }

    @Override
    public void run() {
        VirtualDisplay display;
        ImageReader reader;
        MediaProjection projection;
        if (longShotService != null) {
            display = longShotService.getVirtualDisplay();
            reader = longShotService.getImageReader();
            projection = longShotService.getMediaProjection();
            // The orientation callback is disabled first and is not null-checked, so the service
            // must always supply one.
            longShotService.getOrientationChangeCallback().disable();
        } else {
            display = screenShotService.getVirtualDisplay();
            reader = screenShotService.getImageReader();
            projection = screenShotService.getMediaProjection();
            screenShotService.getOrientationChangeCallback().disable();
        }
        // Each of the three may be absent and is then skipped; clearing the reader's listener
        // stops further image callbacks without closing the reader.
        if (display != null) {
            display.release();
        }
        if (reader != null) {
            reader.setOnImageAvailableListener(null, null);
        }
        if (projection != null) {
            // Unregisters the callback object passed to the constructor, so it must be the one
            // registered on this projection.
            projection.unregisterCallback(callback);
        }
    }
}
