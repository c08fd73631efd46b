/*
 * Fills a TintDrawableState by hand with a red ColorDrawable's constant state and a blue tint. It
 * then checks that newDrawable gives a WrappedDrawable around a new red drawable carrying a blue
 * SRC_IN filter, and that the result's constant state is a TintDrawableState again.
 */
package app.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TintDrawableStateTest {
    @Test
    public void makesATintedWrappedDrawable() {
        // The test fills this state's fields directly, then builds a second state from it, so
        // newDrawable runs on a state made by that constructor.
        TintDrawableState state = new TintDrawableState(null);
        state.drawableState = new ColorDrawable(Color.RED).getConstantState();
        state.tintList = ColorStateList.valueOf(Color.BLUE);
        Drawable drawable = new TintDrawableState(state).newDrawable(RuntimeEnvironment.getApplication().getResources());
        Drawable wrapped = ((WrappedDrawable) drawable).getWrappedDrawable();
        assertEquals(Color.RED, ((ColorDrawable) wrapped).getColor());
        // PorterDuffColorFilter compares by colour and mode, so the tint must have turned into
        // exactly a blue SRC_IN filter.
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN), wrapped.getColorFilter());
        assertSame(drawable.getConstantState().getClass(), TintDrawableState.class);
    }
}
