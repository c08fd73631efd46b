/*
 * Runs one ScreenShotService step when executed: kind 0 calls captureScreen, and any other value
 * stops the service's MediaProjection.
 */
package app.callbacks;

import kotlin.jvm.internal.Intrinsics;
import com.brabetia.abh.services.ScreenShotService;

public final class ScreenShotRunnable implements Runnable {
    // selects the action run by this instance
    public final int kind;
    public final ScreenShotService service;

    public ScreenShotRunnable(ScreenShotService screenShotService, int kind) {
        this.kind = kind;
        this.service = screenShotService;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ScreenShotService.captureScreen(this.service);
                return;
            default:
                ScreenShotService screenShotService = this.service;
                Intrinsics.checkNotNullParameter(screenShotService, "this$0");
                // Stopping the projection makes it call onStop on its registered
                // MediaProjection.Callback instances.
                screenShotService.getMediaProjection().stop();
        }
    }
}
