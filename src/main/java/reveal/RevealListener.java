package reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Invokes lifecycle callback methods on RevealView when reveal animations are started and ended.
 */
final class RevealListener extends AnimatorListenerAdapter {
  final RevealView revealView;

  RevealListener(RevealView revealView) {
    this.revealView = revealView;
  }

  /**
   * Both callbacks ignore the animator argument, so one listener can serve any animator driving
   * this view.
   */
  @Override public void onAnimationStart(Animator unused) {
    revealView.onRevealStart();
  }

  @Override public void onAnimationEnd(Animator unused) {
    revealView.onRevealEnd();
  }
}
