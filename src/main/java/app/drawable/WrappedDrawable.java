/*
 * Draws its own new copy of a shared drawable and keeps that copy's color filter in step with the
 * drawable state. The constructor builds the copy from the state's constant state and tints it at
 * once. onStateChange tints it again whenever the state set changes. getConstantState hands back
 * the same state object, so instances made from it share the tint settings.
 */
package app.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a new drawable of the state's wrapped drawable, tinted with the state's tint list for the
 * current drawable state.
 */
final class WrappedDrawable extends WrappedDrawableBase {
    private final TintDrawableState state;
    private final Drawable drawable;

    WrappedDrawable(TintDrawableState state, Resources res) {
        this.state = state;
        this.drawable = state.drawableState != null ? state.drawableState.newDrawable(res) : null;
        applyTint();
    }

    Drawable getWrappedDrawable() {
        return drawable;
    }

    private boolean applyTint() {
        if (drawable == null || state.tintList == null) {
            return false;
        }
        // Takes the tint list's color for the current state set, or its default color when no
        // entry matches. It applies that color as a color filter with the state's tint mode, and
        // returning true asks the framework to redraw.
        drawable.setColorFilter(state.tintList.getColorForState(getState(), state.tintList.getDefaultColor()), state.tintMode);
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        return applyTint();
    }

    @Override
    public boolean isStateful() {
        return state.tintList != null && state.tintList.isStateful();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (drawable != null) {
            drawable.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return drawable != null ? drawable.getOpacity() : android.graphics.PixelFormat.TRANSPARENT;
    }

    @Override
    public ConstantState getConstantState() {
        return state;
    }
}
