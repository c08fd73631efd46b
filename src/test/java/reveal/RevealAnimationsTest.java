/*
 * Tests RevealInfoEvaluator and RevealAnimations against Revealing, a FrameLayout that implements
 * RevealView and counts the start and end calls. One test checks the evaluator's linear
 * interpolation on plain numbers. The other runs a real animator with its listener on a laid-out
 * view and checks the final reveal.
 */
package reveal;

import static org.junit.Assert.assertEquals;

import android.animation.Animator;
import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RevealAnimationsTest {
    static final class Revealing extends FrameLayout implements RevealView {
        RevealInfo info = new RevealInfo(0, 0, 0);
        int scrim;
        int started;
        int ended;

        Revealing(Context context) {
            super(context);
        }

        @Override public RevealInfo getRevealInfo() { return info; }
        /**
         * Stores a copy, so later changes to the passed object do not change the reveal this view
         * holds.
         */
        @Override public void setRevealInfo(RevealInfo revealInfo) { info = new RevealInfo(revealInfo); }
        @Override public void onRevealStart() { started++; }
        @Override public void onRevealEnd() { ended++; }
        @Override public void setScrimColor(int color) { scrim = color; }
        @Override public int getScrimColor() { return scrim; }
    }

    @Test
    public void theEvaluatorInterpolatesCentreAndRadius() {
        // At fraction 0.25: centerX is 0 + 0.25 × 40 = 10, centerY is 100 + 0.25 × 100 = 125, and
        // radius is 10 + 0.25 × 40 = 20.
        RevealInfo mid = (RevealInfo) RevealInfoEvaluator.EVALUATOR.evaluate(0.25f,
                new RevealInfo(0, 100, 10), new RevealInfo(40, 200, 50));
        assertEquals(10f, mid.centerX, 0f);
        assertEquals(125f, mid.centerY, 0f);
        assertEquals(20f, mid.radius, 0f);
    }

    @Test
    public void theAnimatorTakesTheViewToTheTargetReveal() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        Revealing view = new Revealing(activity);
        activity.setContentView(view);
        // Runs the main looper's pending work so the view is attached and laid out before the
        // animator is built.
        ShadowLooper.idleMainLooper();
        // The asserts expect the view to end with centerX 50 and radius 80, matching the first and
        // last of these numbers.
        Animator animator = RevealAnimations.createRevealAnimator(view, 50, 40, 80);
        animator.addListener(RevealAnimations.createListener(view));
        animator.setDuration(100).start();
        // Advancing the clock one second, well past the 100 ms duration, runs the animation to its
        // end. The listener must then have fired start and end exactly once each.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, view.started);
        assertEquals(1, view.ended);
        assertEquals(50f, view.info.centerX, 0f);
        assertEquals(80f, view.info.radius, 0f);
    }
}
