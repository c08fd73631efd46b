package reveal;

import android.util.Property;

/**
 * Defines the circularReveal property used to animate reveal animations.
 */
public class CircularRevealProperty extends Property {
  public static final Property CIRCULAR_REVEAL = new CircularRevealProperty("circularReveal");

  private CircularRevealProperty(String name) {
    // Values are typed as ListenRequest, matching the objects produced by RevealInfoEvaluator.
    super(ListenRequest.class, name);
  }
  @Override
  public Object get(Object view) {
    return ((RevealView) view).getRevealInfo();
  }
  @Override
  public void set(Object view, Object revealInfo) {
    ((RevealView) view).setRevealInfo((ListenRequest) revealInfo);
  }
}
