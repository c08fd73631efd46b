package app.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Ignores animation end apart from the null check on the animator.
 */
public final class NoOpAnimatorEndListener extends AnimatorListenerAdapter {
    NoOpAnimatorEndListener() {}

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
    }
}
