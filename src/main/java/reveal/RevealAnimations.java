package reveal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;

/**
 * Utility to create Animator objects for reveal animations.
 */
public final class RevealAnimations {

  /**
   * Creates an Animator for a reveal effect, coordinating both a manual animation of the RevealView
   * and the circular reveal animation provided by the framework.
   */
  public static Animator createRevealAnimator(RevealView revealView,
                                              float centerX, float centerY, float radius) {
    // With a single target value, the start reveal info is read from the view through the property
    // getter when the animator starts.
    Animator revealInfoAnimator = ObjectAnimator.ofObject(revealView,
        CircularRevealProperty.CIRCULAR_REVEAL, RevealInfoEvaluator.EVALUATOR,
        new RevealInfo(centerX, centerY, radius));

    RevealInfo revealInfo = revealView.getRevealInfo();
    if (revealInfo == null) {
      throw new IllegalStateException(
          "Caller must set a non-null RevealInfo before calling this.");
    }
    // The framework's circular reveal starts from the radius currently set on the view.
    float startRadius = revealInfo.radius;
    // Center coordinates are truncated to int here, so 10.7 becomes 10.
    Animator framedAnimation = ViewAnimationUtils.createCircularReveal((View) revealView,
        (int) centerX, (int) centerY, startRadius, radius);
    AnimatorSet set = new AnimatorSet();
    // Running both together keeps the stored reveal info in step with the framework clip.
    set.playTogether(revealInfoAnimator, framedAnimation);
    return set;
  }

  public static Animator.AnimatorListener createListener(RevealView revealView) {
    return new RevealListener(revealView);
  }
}
