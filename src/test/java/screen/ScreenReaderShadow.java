/*
 * A Robolectric shadow of ImageReader whose frames come from Screen. Each Surface the reader hands
 * out is registered in Screen.readers. Screen.draw then queues Images through deliver, and the two
 * acquire methods take them from that queue.
 */
package screen;

import android.media.Image;
import android.media.ImageReader;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;

/** Part of the screen stand-in ({@link Screen}): an ImageReader whose frames the screen fills. */
@Implements(ImageReader.class)
public class ScreenReaderShadow {
    @RealObject
    private ImageReader reader;
    private final Deque<Image> frames = new ArrayDeque<>();
    private boolean closed;

    @Implementation
    protected Surface nativeGetSurface() {
        Surface surface = new Surface();
        Screen.readers.put(surface, this);
        return surface;
    }

    @Implementation
    protected Image acquireNextImage() {
        // Returns the oldest queued frame, or null when none is waiting.
        return frames.poll();
    }

    @Implementation
    protected Image acquireLatestImage() {
        // Returns the newest frame and discards the older ones; an empty queue gives null.
        Image latest = frames.pollLast();
        frames.clear();
        return latest;
    }

    @Implementation
    protected void close() {
        closed = true;
        frames.clear();
    }

    /** A new frame is queued and the reader's listener told, as the native side does. */
    void deliver(Image frame) {
        // After close, frames are dropped, and the listener is not told of them.
        if (closed) {
            return;
        }
        frames.add(frame);
        // This is the same static entry the native side calls, given a WeakReference to the
        // reader. ImageReader's own code then tells its OnImageAvailableListener.
        ReflectionHelpers.callStaticMethod(ImageReader.class, "postEventFromNative",
                ClassParameter.from(Object.class, new WeakReference<>(reader)));
    }
}
