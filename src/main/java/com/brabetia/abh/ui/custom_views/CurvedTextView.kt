/*
 * Rebuilds one reused path on every draw from the view's size and its top offset in the parent,
 * then draws the text centred along it; setting text redraws, and empty text draws nothing.
 */
package com.brabetia.abh.ui.custom_views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Text drawn along the rim of the round magnifier: along the upper arc when the view sits at the
 * top of its parent, along the lower arc when it sits lower.
 */
class CurvedTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var text: CharSequence = ""
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.density
        setShadowLayer(2f, 0f, 0f, Color.BLACK)
    }
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        if (text.isEmpty()) return
        val inset = paint.textSize
        path.reset()
        // A positive top picks a view-wide circle resting on the bottom edge; sweeping -180
        // degrees from its left point passes through the bottom, so the text still reads left to
        // right.
        if (top > 0) {
            val oval = RectF(inset, height - width + inset, width - inset, height - inset)
            path.addArc(oval, 180f, -180f)
        } else {
            val oval = RectF(inset, inset, width - inset, width - inset)
            path.addArc(oval, 180f, 180f)
        }
        // The lower arc shifts the baseline by minus the font descent, the upper arc by half the
        // text size.
        canvas.drawTextOnPath(text.toString(), path, 0f, if (top > 0) -paint.descent() else inset / 2, paint)
    }
}
