package app.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Ignores animation end apart from the null check on the animator.
 */
public final class NoOpAnimatorEndListenerAlt extends AnimatorListenerAdapter {
    NoOpAnimatorEndListenerAlt() {}

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
    }
}
