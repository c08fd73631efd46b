package app.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import c4.e_2;

/**
 * Ignores animation end apart from the e_2.f call on the animator.
 */
public final class NoOpAnimatorEndListener extends AnimatorListenerAdapter {
    NoOpAnimatorEndListener() {}

    @Override
    public void onAnimationEnd(Animator animator) {
        e_2.f(animator, "animation");
    }
}
