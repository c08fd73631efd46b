/*
 * Interpolates center and radius between two RevealInfo values for the reveal ObjectAnimator,
 * writing into one reused instance instead of allocating a new one per frame.
 */
package reveal;

import android.animation.TypeEvaluator;

import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;
import com.google.android.material.math.MathUtils;

/**
 * Evaluates RevealInfo objects for circular reveal animations.
 */
public class RevealInfoEvaluator implements TypeEvaluator {
  public static final TypeEvaluator EVALUATOR = new RevealInfoEvaluator();
  /**
   * Every evaluate call returns this same object, and EVALUATOR is a single shared instance, so a
   * result must be copied before the next evaluation if it is kept.
   */
  private final RevealInfo reusableInfo = new RevealInfo(0, 0, 0);
  @Override
  public Object evaluate(float fraction, Object a, Object b) {
    RevealInfo revealInfoA = (RevealInfo) a;
    RevealInfo revealInfoB = (RevealInfo) b;
    RevealInfo result = this.reusableInfo;
    float centerX = MathUtils.lerp(revealInfoA.centerX, revealInfoB.centerX, fraction);
    float centerY = MathUtils.lerp(revealInfoA.centerY, revealInfoB.centerY, fraction);
    // Example: fraction 0.25 from radius 0 to 100 gives 25.
    float radius = MathUtils.lerp(revealInfoA.radius, revealInfoB.radius, fraction);
    result.centerX = centerX;
    result.centerY = centerY;
    result.radius = radius;
    return this.reusableInfo;
  }
}
