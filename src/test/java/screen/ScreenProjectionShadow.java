/*
 * A Robolectric shadow of MediaProjection. The real createVirtualDisplay still runs through a
 * @Direct reflector, so the platform's checks and callback handling apply. Afterwards the shadow
 * posts Screen.show for the config's Surface and size to the main looper. The first frame
 * therefore arrives on a later looper turn, after the caller already holds its VirtualDisplay.
 */
package screen;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.hardware.display.VirtualDisplay;
import android.hardware.display.VirtualDisplayConfig;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Part of the screen stand-in ({@link Screen}): the real MediaProjection makes the virtual display
 * (callback rule included); the screen then shows in the display's Surface.
 */
@Implements(MediaProjection.class)
public class ScreenProjectionShadow {
    @RealObject
    private MediaProjection projection;

    @Implementation
    protected VirtualDisplay createVirtualDisplay(VirtualDisplayConfig.Builder builder, VirtualDisplay.Callback callback,
                                                  Handler handler) {
        // A @Direct call runs the real method and skips this shadow; calling the method plainly
        // would re-enter this implementation without end.
        VirtualDisplay display = reflector(ProjectionReflector.class, projection).createVirtualDisplay(builder, callback, handler);
        // The builder is built again only to read the Surface, width and height that the caller
        // set on it.
        VirtualDisplayConfig config = builder.build();
        // The device composes the first frame once the display is up, after this call returns.
        new Handler(Looper.getMainLooper()).post(() -> Screen.show(config.getSurface(), config.getWidth(), config.getHeight()));
        return display;
    }

    @ForType(MediaProjection.class)
    interface ProjectionReflector {
        @Direct
        VirtualDisplay createVirtualDisplay(VirtualDisplayConfig.Builder builder, VirtualDisplay.Callback callback,
                                            Handler handler);
    }
}
