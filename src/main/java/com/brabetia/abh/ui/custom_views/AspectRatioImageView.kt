/*
 * Lets the superclass measure first and then, once a positive ratio is set, replaces only the
 * height with the measured width times that ratio.
 */
package com.brabetia.abh.ui.custom_views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that is as tall as its width times the aspect ratio (height / width) of the image
 * that it shows. Until a ratio is set it measures as a plain image view.
 */
class AspectRatioImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private var aspectRatio = 0.0

    fun setAspectRatio(ratio: Double) {
        aspectRatio = ratio
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (aspectRatio > 0) {
            // Width 300 and ratio 0.5 give height 150; the product is truncated, so ratio 0.333
            // gives 99.
            setMeasuredDimension(measuredWidth, (measuredWidth * aspectRatio).toInt())
        }
    }
}
