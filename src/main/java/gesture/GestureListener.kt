/*
 * One object that can be registered both with a ViewPager and with a GestureDetector.
 */
package gesture

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * MainActivity's pager listener, which needs no page callbacks, and MainService's gesture
 * listener, for which a single tap is a click.
 */
class GestureListener : GestureDetector.SimpleOnGestureListener(), ViewPager.OnPageChangeListener {

    /**
     * Returning true marks the tap as handled, so the detector's onTouchEvent reports it as
     * consumed.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean = true

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
