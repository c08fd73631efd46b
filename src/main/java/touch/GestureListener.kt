/*
 * Returning true from onSingleTapUp makes GestureDetector.onTouchEvent answer true for a tap;
 * other gestures keep the superclass's false.
 */
package touch

import android.view.GestureDetector
import android.view.MotionEvent

/** Reports a single tap, which the drag-or-click listener of the record overlay takes as a click. */
class GestureListener : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean = true
}
