/*
 * Calls ViewUtilsKt.show on the held view when the animator it listens to ends, after the base
 * adapter's own end handling.
 */
package app.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ShowOnAnimationEndListener extends AnimatorListenerAdapter {

    final View view;

    ShowOnAnimationEndListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        ViewUtilsKt.show(this.view);
    }
}
