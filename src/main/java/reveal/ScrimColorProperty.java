package reveal;

import android.util.Property;

/**
 * Defines a scrimColor property for RevealView so it can be animated.
 */
public class ScrimColorProperty extends Property {
  public static final Property SCRIM_COLOR = new ScrimColorProperty("circularRevealScrimColor");

  private ScrimColorProperty(String name) {
    // Values are boxed Integers; set unboxes them, so a null value throws NullPointerException.
    super(Integer.class, name);
  }
  @Override
  public Object get(Object view) {
    return ((RevealView) view).getScrimColor();
  }
  @Override
  public void set(Object view, Object scrimColor) {
    ((RevealView) view).setScrimColor((Integer) scrimColor);
  }
}
