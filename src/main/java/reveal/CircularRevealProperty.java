package reveal;

import android.util.Property;

import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;

/**
 * Defines the circularReveal property used to animate reveal animations.
 */
public class CircularRevealProperty extends Property {
  public static final Property CIRCULAR_REVEAL = new CircularRevealProperty("circularReveal");

  private CircularRevealProperty(String name) {
    // Values are typed as RevealInfo, matching the objects produced by RevealInfoEvaluator.
    super(RevealInfo.class, name);
  }
  @Override
  public Object get(Object view) {
    return ((RevealView) view).getRevealInfo();
  }
  @Override
  public void set(Object view, Object revealInfo) {
    ((RevealView) view).setRevealInfo((RevealInfo) revealInfo);
  }
}
