/*
 * CIRCLE is the only shape; the dialog draws it as an oval.
 */
package colorpicker

/** The shape of the colour picker's swatches. */
enum class ColorShape {
    CIRCLE
}
