package reveal;

import android.graphics.drawable.Drawable;

import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;

/**
 * API hooks for a view that supports circular reveal animations.
 */
public interface RevealView {
  /** Returns the current RevealInfo object. */
  RevealInfo getRevealInfo();

  /** Sets the RevealInfo object describing the current circular reveal. */
  void setRevealInfo(RevealInfo revealInfo);

  /** Called when circular reveal is started. */
  void onRevealStart();

  /** Called when circular reveal has ended. */
  void onRevealEnd();

  /** Set a background drawable. */
  void setBackgroundDrawable(Drawable background);

  /** Sets the scrim color. */
  void setScrimColor(int color);

  /** Returns the scrim color. */
  int getScrimColor();
}
