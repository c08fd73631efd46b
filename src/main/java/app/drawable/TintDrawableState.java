/*
 * Holds the shared state of a tinted wrapper drawable (configuration flags, the wrapped drawable's
 * constant state, tint list and tint mode) and creates WrappedDrawable instances from it. The copy
 * constructor takes all four fields from the origin, or keeps the defaults when the origin is
 * null.
 */
package app.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

final class TintDrawableState extends Drawable.ConstantState {
    int changingConfigurations;
    Drawable.ConstantState drawableState;
    ColorStateList tintList = null;
    PorterDuff.Mode tintMode = WrappedDrawableBase.DEFAULT_TINT_MODE;

    TintDrawableState(TintDrawableState origin) {
        if (origin != null) {
            this.changingConfigurations = origin.changingConfigurations;
            this.drawableState = origin.drawableState;
            this.tintList = origin.tintList;
            this.tintMode = origin.tintMode;
        }
    }

    @Override
    public Drawable newDrawable() {
        return new WrappedDrawable(this, (Resources) null);
    }

    @Override
    public int getChangingConfigurations() {
        // Merges its own flags with the wrapped state's flags by bitwise OR, using 0 when there is
        // no wrapped state.
        return this.changingConfigurations | (this.drawableState != null ? this.drawableState.getChangingConfigurations() : 0);
    }

    @Override
    public Drawable newDrawable(Resources res) {
        return new WrappedDrawable(this, res);
    }
}
