/*
 * Builds and shows the swatch dialog. The setters store the shape, colours, default colour and
 * tag, and show lays one view per colour into a five-column grid inside an AlertDialog. setColors
 * must run before show, or the colour array stays empty and the grid has no swatches.
 */
package colorpicker

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.GridLayout
import androidx.annotation.ArrayRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.brabetia.abh.R

/** TransparentActivity names the same dialog ColorPickerBuilder. */
typealias ColorPickerBuilder = ColorPickerDialogBuilder

/**
 * A dialog of colour swatches from an array resource, the current colour ringed. A click hands
 * the colour and the tag to the activity, which is a ColorPickerListener.
 */
class ColorPickerDialogBuilder(private val activity: Activity) {

    private var shape = ColorShape.CIRCLE
    private var colors = IntArray(0)
    private var defaultColor = 0
    private var tag: String? = null

    fun setColorShape(shape: ColorShape) {
        this.shape = shape
    }

    fun setShape(shape: ColorShape) = setColorShape(shape)

    fun setColors(@ArrayRes colorsRes: Int) {
        val array = activity.resources.obtainTypedArray(colorsRes)
        // An entry that is not a colour reads as 0; the typed array is recycled once its values
        // are copied out.
        colors = IntArray(array.length()) { array.getColor(it, 0) }
        array.recycle()
    }

    fun setDefaultColor(color: Int) {
        defaultColor = color
    }

    fun setTag(tag: String?) {
        this.tag = tag
    }

    fun show(): AlertDialog {
        val density = activity.resources.displayMetrics.density
        // This is 48dp in pixels: at density 2 each swatch is 96 px, with 24 px of grid padding
        // and 12 px margins.
        val size = (48 * density).toInt()
        val grid = GridLayout(activity).apply {
            columnCount = 5
            setPadding(size / 4, size / 4, size / 4, size / 4)
        }
        // The dialog is created before the swatches so that each click listener can dismiss it.
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.pick_color)
            .setView(grid)
            .create()
        colors.forEach { color ->
            val swatch = View(activity)
            swatch.background = GradientDrawable().apply {
                this.shape = when (this@ColorPickerDialogBuilder.shape) { ColorShape.CIRCLE -> GradientDrawable.OVAL }
                setColor(color)
                // The default colour gets a 4dp ring and the others 1dp, for example 8 px against
                // 2 px at density 2.
                val ring = if (color == defaultColor) 4 else 1
                setStroke((ring * density).toInt(), ContextCompat.getColor(activity, R.color.swatch_stroke))
            }
            swatch.isSelected = color == defaultColor
            swatch.setOnClickListener {
                // Dismisses first, then casts the activity to ColorPickerListener; an activity
                // that does not implement it throws ClassCastException.
                dialog.dismiss()
                (activity as ColorPickerListener).onColorSelected(color, tag)
            }
            grid.addView(swatch, GridLayout.LayoutParams().apply {
                width = size
                height = size
                setMargins(size / 8, size / 8, size / 8, size / 8)
            })
        }
        dialog.show()
        return dialog
    }
}
