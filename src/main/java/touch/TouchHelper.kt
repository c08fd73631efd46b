/*
 * Each call works from the current params, so both points follow the main icon as it is dragged.
 */
package touch

import android.graphics.Point
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * Places the record overlay's secondary icons beside its main icon, whose window params are
 * shared: the record point one icon to its side, the close point one icon below it, kept
 * marginBottom clear of the screen's bottom edge. Coordinates are those of the params (gravity
 * CENTER_VERTICAL | START: y = 0 is the vertical middle).
 */
class TouchHelper(
    private val params: WindowManager.LayoutParams,
    private val marginBottom: Int,
    private val metrics: DisplayMetrics
) {

    fun recordPoint(): Point {
        // Left of the main icon, or right of it when the icon sits at the left edge.
        val x = if (params.x - params.width >= 0) params.x - params.width else params.x + params.width
        return Point(x, params.y)
    }

    fun closePoint(): Point {
        // Half the screen height is the bottom edge in these coordinates; with heightPixels 2000
        // and marginBottom 100, the close point never goes below y 900.
        val lowest = metrics.heightPixels / 2 - marginBottom
        return Point(params.x, minOf(params.y + params.height, lowest))
    }
}
