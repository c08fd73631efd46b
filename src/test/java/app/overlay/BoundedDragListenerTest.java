/*
 * Adds a view as an overlay window at x 10 and drives BoundedDragListener with a down and two
 * moves. It checks that the window moves by the finger's offset and that a move that would take it
 * past the left edge is ignored.
 */
package app.overlay;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoundedDragListenerTest {
    @Test
    public void dragsTheWindowWithinTheScreen() {
        Context context = RuntimeEnvironment.getApplication();
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        View root = new FrameLayout(context);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        params.x = 10;
        windowManager.addView(root, params);
        // The click action is a Kotlin function, so from Java it returns Unit.INSTANCE; no tap
        // happens in this test.
        BoundedDragListener listener = new BoundedDragListener(root, new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()),
                () -> Unit.INSTANCE, params, windowManager, root);

        listener.onTouch(root, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The finger moved by 50 and 30 from the down at 100, 100, so the window goes from x 10, y
        // 0 to 60, 30.
        listener.onTouch(root, MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 150, 130, 0));
        assertEquals(60, ((WindowManager.LayoutParams) root.getLayoutParams()).x);
        assertEquals(30, ((WindowManager.LayoutParams) root.getLayoutParams()).y);
        // past the left edge the window stays where it was
        listener.onTouch(root, MotionEvent.obtain(0, 60, MotionEvent.ACTION_MOVE, 0, 130, 0));
        assertEquals(60, params.x);
    }
}
