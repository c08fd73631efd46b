/*
 * Reacts to a MediaProjection stopping, for one of three services chosen by the constructor used.
 * For LongShotService and ScreenShotService it posts a ServiceRunnable to a main-looper Handler,
 * so that work runs on the main thread whatever thread delivered onStop. For RecordService it
 * stops and resets the MediaRecorder, clears the projection and releases resources directly.
 */
package app.callbacks;

import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;
import callbacks.ServiceRunnable;
import com.brabetia.abh.services.LongShotService;
import com.brabetia.abh.services.RecordService;
import com.brabetia.abh.services.ScreenShotService;

public final class ProjectionStopCallback extends MediaProjection.Callback {
    public static final int DEFAULT_KIND = 0;
    // selects the service notified when the projection stops
    public final int kind;
    final Object target;

    public ProjectionStopCallback(LongShotService longShotService) {
        this.kind = 0;
        Intrinsics.checkNotNullParameter(longShotService, "this$0");
        this.target = longShotService;
    }

    public ProjectionStopCallback(RecordService recordService) {
        this.kind = 1;
        Intrinsics.checkNotNullParameter(recordService, "this$0");
        this.target = recordService;
    }

    public ProjectionStopCallback(ScreenShotService screenShotService) {
        this.kind = 2;
        Intrinsics.checkNotNullParameter(screenShotService, "this$0");
        this.target = screenShotService;
    }

    @Override
    public void onStop() {
        switch (this.kind) {
            case 0:
                new Handler(Looper.getMainLooper()).post(new ServiceRunnable((LongShotService) this.target, this));
                return;
            case 1:
                // stop comes before reset, the order MediaRecorder expects. A null recorder at
                // either read throws the uninitialized-property error instead of returning
                // quietly.
                MediaRecorder mediaRecorder = RecordService.getMediaRecorder((RecordService) this.target);
                if (mediaRecorder != null) {
                    mediaRecorder.stop();
                    MediaRecorder resetRecorder = RecordService.getMediaRecorder((RecordService) this.target);
                    if (resetRecorder != null) {
                        resetRecorder.reset();
                        ((RecordService) this.target).clearMediaProjection(null);
                        ((RecordService) this.target).releaseResources();
                        return;
                    }
                    // Reached only when the second read of the recorder returns null after stop
                    // succeeded.
                    Intrinsics.throwUninitializedPropertyAccessException("mediaRecorder");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mediaRecorder");
                throw null;
            // Every kind other than 0 and 1 is the screenshot case, which only the
            // ScreenShotService constructor sets.
            default:
                new Handler(Looper.getMainLooper()).post(new ServiceRunnable((ScreenShotService) this.target, this));
        }
    }
}
