package reveal;

import android.animation.TypeEvaluator;

/**
 * Evaluates RevealInfo objects for circular reveal animations.
 */
public class RevealInfoEvaluator implements TypeEvaluator {
  public static final TypeEvaluator EVALUATOR = new RevealInfoEvaluator();
  /**
   * A single instance is mutated and returned on every call, and EVALUATOR is static, so callers
   * must copy values they want to keep.
   */
  private final ListenRequest reusableInfo = new ListenRequest(null);
  @Override
  public Object evaluate(float fraction, Object a, Object b) {
    ListenRequest revealInfoA = (ListenRequest) a;
    ListenRequest revealInfoB = (ListenRequest) b;
    ListenRequest result = this.reusableInfo;
    float centerX = math.Interpolation.lerp(revealInfoA.centerX, revealInfoB.centerX, fraction);
    float centerY = math.Interpolation.lerp(revealInfoA.centerY, revealInfoB.centerY, fraction);
    float radius = math.Interpolation.lerp(revealInfoA.radius, revealInfoB.radius, fraction);
    result.centerX = centerX;
    result.centerY = centerY;
    result.radius = radius;
    return this.reusableInfo;
  }
}
