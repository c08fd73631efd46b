/*
 * Small View helpers. setVisible switches between the visibility setters, two functions install
 * drag-aware touch listeners built from the window's layout params and manager, and fadeTo leaves
 * the final visibility to its end listener.
 */
package app.overlay

import android.view.GestureDetector
import android.view.View
import android.view.WindowManager

// Extension functions on View for Kotlin callers; Java callers reach them as ViewUtilsKt statics.

fun View.hide() {
    // 8 is View.GONE, so the view also gives up its layout space.
    visibility = View.GONE
}

fun View.makeInvisible() {
    // 4 is View.INVISIBLE, so the view is hidden but keeps its layout space.
    visibility = View.INVISIBLE
}

fun View.show() {
    // 0 is View.VISIBLE.
    visibility = View.VISIBLE
}

/**
 * False picks hide, so the view goes GONE rather than INVISIBLE and its neighbours take over its
 * space.
 */
fun View.setVisible(isVisible: Boolean) {
    if (isVisible) {
        show()
    } else {
        hide()
    }
}

/**
 * targetDragView is not checked and may be null. The listener then skips hiding and the
 * overlap test.
 */
fun View.attachDragOrClick(gestureDetector: GestureDetector, rootParams: WindowManager.LayoutParams, windowManager: WindowManager, rootView: View, targetDragView: View?, onClick: () -> Unit) {
    // setOnTouchListener keeps one listener per view, so this replaces any touch listener attached
    // earlier, including one from attachBoundedDrag.
    setOnTouchListener(DragOrClickListener(this, targetDragView, gestureDetector, onClick, rootParams, windowManager, rootView))
}

fun View.attachBoundedDrag(gestureDetector: GestureDetector, rootParams: WindowManager.LayoutParams, windowManager: WindowManager, rootView: View, onClick: () -> Unit) {
    setOnTouchListener(BoundedDragListener(this, gestureDetector, onClick, rootParams, windowManager, rootView))
}

/**
 * Animates alpha over 300 ms and sets VISIBLE only at the end. A GONE view stays hidden during
 * the fade, and fading to 0 leaves a VISIBLE view with zero alpha.
 */
fun View.fadeTo(alpha: Float) {
    val viewPropertyAnimator = animate().alpha(alpha)
    viewPropertyAnimator.setDuration(300L).setListener(ShowOnAnimationEndListener(this))
}
