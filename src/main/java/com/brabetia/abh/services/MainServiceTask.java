/*
 * A zero-argument Kotlin function object bound to the main service. Its kind code picks between
 * two actions: launching the main activity through a PendingIntent, or fading the menu container
 * out. The fade variant reads the orientation of the floating view's inner container and hands
 * that layout and a 0 or 1 flag to an animator listener attached to the fade.
 */
package com.brabetia.abh.services;

import android.app.PendingIntent;
import android.view.View;
import android.widget.LinearLayout;

import com.brabetia.abh.R;

import app.callbacks.LayoutOrientationAnimatorListener;
import app.prefs.IntentFactory;

/**
 * invoke() delegates to perform(), which the bar calls on a tap. The kind fixed in the constructor
 * selects which action runs.
 */
final class MainServiceTask extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    @Override
    public Object invoke() {
        // Kotlin callers expect a value from Function0, so Unit is returned after the side effect.
        perform();
        return kotlin.Unit.INSTANCE;
    }

    // Kind 0 opens the app's activity, any other kind fades the menu container out.
    public final void perform() {
        switch (kind) {
            case 0: {
                // Request code 0 with FLAG_IMMUTABLE, so the intent's contents cannot be altered
                // by whoever sends it.
                PendingIntent pendingIntent = PendingIntent.getActivity(service, 0,
                        IntentFactory.mainActivityIntent(service), PendingIntent.FLAG_IMMUTABLE);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                LinearLayout linearLayout;
                View view = this.service.getFloatingView();
                if (view == null) {
                    linearLayout = null;
                } else {
                    linearLayout = view.findViewById(R.id.inner_container);
                }

                // A missing floating view or container counts as not horizontal, so it takes the
                // vertical branch and passes a null layout.
                boolean isHorizontal = linearLayout != null && (linearLayout.getOrientation() == LinearLayout.HORIZONTAL);
                if (isHorizontal) {
                    View menuContainer = MainService.getMenuContainer(service);
                    if (menuContainer != null) {
                        // A 500 ms fade to transparent. The listener receives flag 0 for a
                        // horizontal layout and 1 otherwise.
                        menuContainer.animate().alpha(0.0F).setDuration(500L)
                                .setListener(new LayoutOrientationAnimatorListener(linearLayout, this.service, 0));
                    }
                } else {
                    View menuContainer = MainService.getMenuContainer(service);
                    if (menuContainer != null) {
                        menuContainer.animate().alpha(0.0F).setDuration(500L)
                                .setListener(new LayoutOrientationAnimatorListener(linearLayout, this.service, 1));
                    }
                }
                return;
            }
        }
    }

    public final int kind;
    final MainService service;

    public MainServiceTask(MainService mainService, int kind) {
        // Arity 0 matches Function0.
        super(0);
        service = mainService;
        this.kind = kind;
    }
}
