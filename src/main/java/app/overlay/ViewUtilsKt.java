package app.overlay;

import android.view.GestureDetector;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class ViewUtilsKt {
    public static final void hide(View $this$hide) {
        Intrinsics.checkNotNullParameter($this$hide, "<this>");
        // 8 is View.GONE, so the view also gives up its layout space.
        $this$hide.setVisibility(8);
    }

    public static final void makeInvisible(View $this$hide) {
        Intrinsics.checkNotNullParameter($this$hide, "<this>");
        // 4 is View.INVISIBLE, so the view is hidden but keeps its layout space.
        $this$hide.setVisibility(4);
    }

    public static final void show(View $this$show) {
        Intrinsics.checkNotNullParameter($this$show, "<this>");
        // 0 is View.VISIBLE.
        $this$show.setVisibility(0);
    }

    public static final void setVisible(View $this$setVisible, boolean isVisible) {
        Intrinsics.checkNotNullParameter($this$setVisible, "<this>");
        if (isVisible) {
            show($this$setVisible);
        } else {
            hide($this$setVisible);
        }

    }

    /**
     * targetDragView is not checked and may be null. The listener then skips hiding and the
     * overlap test.
     */
    public static final void attachDragOrClick(View $this$attachDragOrClick, GestureDetector gestureDetector, WindowManager.LayoutParams rootParams, WindowManager windowManager, View rootView, View targetDragView, Function0 onClick) {
        Intrinsics.checkNotNullParameter($this$attachDragOrClick, "<this>");
        Intrinsics.checkNotNullParameter(gestureDetector, "gestureDetector");
        Intrinsics.checkNotNullParameter(rootParams, "rootParams");
        Intrinsics.checkNotNullParameter(windowManager, "windowManager");
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        $this$attachDragOrClick.setOnTouchListener(new DragOrClickListener($this$attachDragOrClick, targetDragView, gestureDetector, onClick, rootParams, windowManager, rootView));
    }

    public static final void attachBoundedDrag(View $this$attachBoundedDrag, GestureDetector gestureDetector, WindowManager.LayoutParams rootParams, WindowManager windowManager, View rootView, Function0 onClick) {
        Intrinsics.checkNotNullParameter($this$attachBoundedDrag, "<this>");
        Intrinsics.checkNotNullParameter(gestureDetector, "gestureDetector");
        Intrinsics.checkNotNullParameter(rootParams, "rootParams");
        Intrinsics.checkNotNullParameter(windowManager, "windowManager");
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        $this$attachBoundedDrag.setOnTouchListener(new BoundedDragListener($this$attachBoundedDrag, gestureDetector, onClick, rootParams, windowManager, rootView));
    }

    /**
     * Animates alpha over 300 ms and sets VISIBLE only at the end. A GONE view stays hidden during
     * the fade, and fading to 0 leaves a VISIBLE view with zero alpha.
     */
    public static final void fadeTo(View $this$fadeTo, float alpha) {
        Intrinsics.checkNotNullParameter($this$fadeTo, "<this>");
        ViewPropertyAnimator viewPropertyAnimator = $this$fadeTo.animate().alpha(alpha);
        viewPropertyAnimator.setDuration(300L).setListener(new ShowOnAnimationEndListener($this$fadeTo));
    }
}
