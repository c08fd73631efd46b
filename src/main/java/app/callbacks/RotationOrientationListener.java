/*
 * Watches device orientation for a LongShotService or ScreenShotService and tears down its virtual
 * display when the display rotation changes. Each callback compares the display's rotation with
 * the value stored on the service, and only a change triggers work. The new value is stored first,
 * so repeated callbacks at the same rotation do nothing. The screenshot variant then restarts
 * capture, while the long-shot variant only releases the display and detaches the image listener.
 */
package app.callbacks;

import android.content.Context;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.view.Display;
import android.view.OrientationEventListener;

import kotlin.jvm.internal.Intrinsics;
import com.brabetia.abh.services.LongShotService;
import com.brabetia.abh.services.ScreenShotService;

public final class RotationOrientationListener extends OrientationEventListener {
    // selects the service whose capture is reset on rotation
    public final int kind;
    final Object target;

    public RotationOrientationListener(LongShotService longShotService, Context context) {
        super(context);
        this.kind = 0;
        Intrinsics.checkNotNullParameter(longShotService, "this$0");
        Intrinsics.checkNotNullParameter(context, "context");
        this.target = longShotService;
    }

    public RotationOrientationListener(ScreenShotService screenShotService, Context context) {
        super(context);
        this.kind = 1;
        Intrinsics.checkNotNullParameter(screenShotService, "this$0");
        Intrinsics.checkNotNullParameter(context, "context");
        this.target = screenShotService;
    }


    @Override
    public void onOrientationChanged(int orientation) {
        // The angle argument is ignored; only Display.getRotation, one of the four coarse rotation
        // constants, decides whether anything happens.
        switch (this.kind) {
            case 0:
                // displayPhone must be set before any callback; null throws the
                // uninitialized-property error.
                Display displayPhone = ((LongShotService) this.target).displayPhone;
                if (displayPhone != null) {
                    int rotation = displayPhone.getRotation();
                    // Example: with a stored rotation of 0, a turn giving 1 stores 1 and releases
                    // the display; the next callback also sees 1 and returns without work.
                    if (rotation != ((LongShotService) this.target).getRotation()) {
                        ((LongShotService) this.target).setRotation(rotation);
                        // Exceptions from the teardown are printed and swallowed, and the new
                        // rotation is already stored by then.
                        try {
                            VirtualDisplay virtualDisplay = ((LongShotService) this.target).getVirtualDisplay();
                            if (virtualDisplay != null) {
                                virtualDisplay.release();
                            }
                            ImageReader imageReader = ((LongShotService) this.target).getImageReader();
                            if (imageReader != null) {
                                // A null listener stops image callbacks from this reader; the
                                // reader itself is kept.
                                imageReader.setOnImageAvailableListener(null, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("displayPhone");
                    throw null;
                }
                return;
            default:
                Display screenDisplay = ((ScreenShotService) this.target).defaultDisplay;
                if (screenDisplay != null) {
                    int screenRotation = screenDisplay.getRotation();
                    if (screenRotation != ((ScreenShotService) this.target).getRotation()) {
                        ((ScreenShotService) this.target).setRotation(screenRotation);
                        try {
                            VirtualDisplay screenVirtualDisplay = ((ScreenShotService) this.target).getVirtualDisplay();
                            if (screenVirtualDisplay != null) {
                                screenVirtualDisplay.release();
                            }
                            ((ScreenShotService) this.target).getImageReader().setOnImageAvailableListener(null, null);
                            // The restart sits inside the same try, so a failure while releasing
                            // or detaching skips it.
                            ScreenShotService.restartCapture((ScreenShotService) this.target);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("displayPhone");
                    throw null;
                }
        }
    }
}
