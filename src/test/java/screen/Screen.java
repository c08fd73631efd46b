/*
 * Supplies the device side of screen capture for tests. consentData builds the consent result
 * around a Binder whose local interface is a proxy IMediaProjection, and the platform's
 * MediaProjectionManager turns that into a MediaProjection. Virtual displays register their
 * Surface and size through show. ScreenReaderShadow registers each ImageReader's Surface in
 * readers. draw sends picture, or a dark grey bitmap of the display's size, either to the reader
 * as one padded RGBA Image or onto the Surface's canvas. refresh redraws every registered display
 * after picture changes. All three fields are static, and the maps hold their Surfaces weakly.
 */
package screen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.view.Surface;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the device's side of screen capture, which Robolectric lacks. The consent screen's
 * answer ({@link #consentData()}) carries a projection token as a device's does, so the real
 * MediaProjectionManager.getMediaProjection gives a real MediaProjection over it; stopping the
 * projection reports onStop back as the system does. Each virtual display made on it shows
 * {@link #picture} (the screen) in the Surface the app hands it: an ImageReader's gets one RGBA
 * frame with padded rows, any other Surface (MediaRecorder's) gets the picture drawn on its canvas.
 * The shadows that hook this in are listed in robolectric.properties.
 */
public final class Screen {
    /** What the screen shows; stretched to the virtual display's size. */
    public static Bitmap picture;

    /** Each ImageReader's input Surface, with the reader behind it. */
    static final Map<Surface, ScreenReaderShadow> readers = new WeakHashMap<>();
    /** The Surfaces that virtual displays show the screen in, with their sizes. */
    private static final Map<Surface, int[]> displays = new WeakHashMap<>();

    private Screen() {
    }

    /** The result Intent of the consent screen: a projection token granted to this app. */
    public static Intent consentData() {
        Binder token = new Binder();
        // A one-element array because the lambda can only capture effectively final locals. It
        // keeps the callback that start registered, so stop can report onStop to it. Before any
        // start, stop does nothing.
        IMediaProjectionCallback[] started = new IMediaProjectionCallback[1];
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(
                Screen.class.getClassLoader(), new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "asBinder":
                            return token;
                        case "start":
                            started[0] = (IMediaProjectionCallback) args[0];
                            return null;
                        case "stop":
                            if (started[0] != null) {
                                started[0].onStop();
                            }
                            return null;
                        case "applyVirtualDisplayFlags":
                            // The flags the caller asked for are returned unchanged.
                            return args[0];
                        case "getTaskId":
                            return -1;
                        // Proxies route hashCode and equals through this handler as well.
                        // Answering them by identity keeps the proxy usable as a map key.
                        // Returning null for an int or boolean result would throw instead.
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            // A handler that returns null for a primitive boolean result throws
                            // NullPointerException, so boolean methods get TRUE and all others get
                            // null.
                            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                    }
                });
        // attachInterface makes queryLocalInterface on this descriptor return the proxy, so code
        // that receives the token reaches the proxy without any IPC.
        token.attachInterface(projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        // MediaProjectionManager.getMediaProjection reads the projection token from this extra of
        // the result Intent.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }

    /** The screen's content changed: each capture display shows it again. */
    public static void refresh() {
        // Loops over a snapshot of the entries so the drawing cannot change the map being
        // iterated.
        for (Map.Entry<Surface, int[]> display : new ArrayList<>(displays.entrySet())) {
            draw(display.getKey(), display.getValue()[0], display.getValue()[1]);
        }
    }

    /** A virtual display now shows the screen in this Surface. */
    static void show(Surface surface, int width, int height) {
        displays.put(surface, new int[]{width, height});
        draw(surface, width, height);
    }

    /** The display's content reaches the Surface: an RGBA frame for a reader, else the canvas. */
    static void draw(Surface surface, int width, int height) {
        Bitmap shown = picture != null ? picture : defaultPicture(width, height);
        // A reader's Surface always gets an Image. Any other Surface is drawn on only when it is
        // non-null and valid, with the bitmap at the top-left corner.
        ScreenReaderShadow reader = readers.get(surface);
        if (reader != null) {
            reader.deliver(frame(shown, width, height));
        } else if (surface != null && surface.isValid()) {
            Canvas canvas = surface.lockCanvas(null);
            canvas.drawBitmap(shown, 0, 0, null);
            surface.unlockCanvasAndPost(canvas);
        }
    }

    private static Bitmap defaultPicture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        return bitmap;
    }

    /** RGBA_8888 bytes as an ImageReader delivers them, each row padded by 16 bytes. */
    private static Image frame(Bitmap shown, int width, int height) {
        // Each row holds width × 4 pixel bytes plus 16 bytes of padding. For example, width 10
        // gives a stride of 56, of which 40 bytes are pixels.
        int rowStride = width * 4 + 16;
        ByteBuffer buffer = ByteBuffer.allocate(rowStride * height);
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Nearest-neighbour scaling: the source row is y × srcHeight / height and the
                // source column is x × srcWidth / width. A 200-wide picture on a 100-wide display
                // reads column 6 for x = 3.
                int color = pixels[(y * shown.getHeight() / height) * shown.getWidth() + x * shown.getWidth() / width];
                // Each pixel's position is set from the row start, so the 16 padding bytes at each
                // row's end are skipped and stay zero from allocate.
                buffer.position(y * rowStride + x * 4);
                // The ARGB int is split and written in R, G, B, A order, matching RGBA_8888 with a
                // pixel stride of 4.
                buffer.put((byte) Color.red(color)).put((byte) Color.green(color))
                        .put((byte) Color.blue(color)).put((byte) Color.alpha(color));
            }
        }
        // Rewinds so a reader of the plane's buffer starts at byte 0.
        buffer.rewind();
        return new Frame(width, height, rowStride, buffer);
    }

    /**
     * The smallest Image that ImageReader users read from: one plane over the padded buffer, a
     * fixed format, and zero for timestamp, transform and scaling mode.
     */
    private static final class Frame extends Image {
        private final int width;
        private final int height;
        private final Plane[] planes;

        Frame(int width, int height, int rowStride, ByteBuffer buffer) {
            this.width = width;
            this.height = height;
            // mIsImageValid is Image's own flag. It is set here and cleared by close.
            this.mIsImageValid = true;
            this.planes = new Plane[]{new Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            }};
        }

        @Override
        public int getFormat() {
            return PixelFormat.RGBA_8888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
            mIsImageValid = false;
        }
    }
}
