/*
 * Finishes a layout switch when an animation ends. It sets the LinearLayout's orientation, then
 * fades the service's menu container back to full opacity over 500 ms. Kind 0 selects vertical and
 * every other value horizontal. Both constructor branches store the same fields, so kind only
 * matters in onAnimationEnd.
 */
package app.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;
import com.brabetia.abh.services.MainService;

public final class LayoutOrientationAnimatorListener extends AnimatorListenerAdapter {
    // 0 switches the layout to vertical, any other value to horizontal
    public final int kind;
    final LinearLayout layout;
    final MainService service;

    public LayoutOrientationAnimatorListener(LinearLayout linearLayout, MainService mainService, int kind) {
        this.kind = kind;
        if (kind != 1) {
            this.layout = linearLayout;
            this.service = mainService;
        } else {
            this.layout = linearLayout;
            this.service = mainService;
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        // Only this horizontal branch checks the layout for null; the vertical path below needs a
        // non-null layout. In both paths a missing menu container just skips the fade.
        if (this.kind != 0) {
            LinearLayout linearLayout = this.layout;
            if (linearLayout != null) {
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
            View menuContainer = MainService.getMenuContainer(this.service);
            if (menuContainer != null) {
                menuContainer.animate().alpha(1.0f).setDuration(500).setListener(new NoOpAnimatorEndListenerAlt());
            }
            return;
        }
        this.layout.setOrientation(LinearLayout.VERTICAL);
        View menuContainer = MainService.getMenuContainer(this.service);
        if (menuContainer != null) {
            menuContainer.animate().alpha(1.0f).setDuration(500).setListener(new NoOpAnimatorEndListener());
        }
    }
}
