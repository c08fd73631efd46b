/*
 * The shared default tint mode, SRC_IN, paints the tint color only where the wrapped image has
 * pixels.
 */
package app.drawable;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * A drawable that draws another one, tinted.
 */
abstract class WrappedDrawableBase extends Drawable {
    static final PorterDuff.Mode DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;
}
