package gesture

import android.view.GestureDetector
import android.view.MotionEvent

/** The floating bar's gestures: a single tap counts as a click; anything else is a drag. */
class GestureListener : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean = true
}
