/*
 * Callback for a swatch click, carrying the builder's tag unchanged.
 */
package colorpicker

/** The activity that opens ColorPickerDialogBuilder gets the picked colour with its tag. */
interface ColorPickerListener {
    fun onColorSelected(color: Int, tag: String?)
}
