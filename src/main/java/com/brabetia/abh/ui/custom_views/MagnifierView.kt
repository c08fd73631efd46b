/*
 * Stretches the latest bitmap from updateBitmap over the whole view inside an oval clip, then
 * frames the middle source pixel's cell and the rim; before any bitmap arrives nothing is drawn.
 */
package com.brabetia.abh.ui.custom_views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Round magnifier of the colour picker: shows the small crop around the picked point enlarged,
 * pixel for pixel, with the centre pixel framed.
 */
class MagnifierView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var bitmap: Bitmap? = null
    /**
     * With filtering off, each source pixel grows into a hard-edged block.
     */
    private val pixelPaint = Paint().apply { isFilterBitmap = false }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2f
    }
    private val clip = Path()

    fun updateBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val source = bitmap ?: return
        clip.reset()
        clip.addOval(RectF(0f, 0f, width.toFloat(), height.toFloat()), Path.Direction.CW)
        // save and restore keep the oval clip to the bitmap alone, so both frames are drawn
        // unclipped.
        canvas.save()
        canvas.clipPath(clip)
        canvas.drawBitmap(source, null, Rect(0, 0, width, height), pixelPaint)
        canvas.restore()
        val cellWidth = width.toFloat() / source.width
        val cellHeight = height.toFloat() / source.height
        // Integer division finds the middle cell: a 9-pixel source in a 180-pixel view gives cells
        // 20 wide, and the frame starts at 4 times 20, which is 80.
        val left = source.width / 2 * cellWidth
        val top = source.height / 2 * cellHeight
        canvas.drawRect(left, top, left + cellWidth, top + cellHeight, framePaint)
        canvas.drawOval(RectF(1f, 1f, width - 1f, height - 1f), framePaint)
    }
}
