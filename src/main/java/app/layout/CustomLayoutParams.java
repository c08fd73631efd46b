/*
 * Adds no fields or behavior to the margin layout params; each constructor only forwards to the
 * parent, for explicit sizes, XML attributes or copying other params.
 */
package app.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Customized params to hold layout specific information.
 */
public class CustomLayoutParams extends ViewGroup.MarginLayoutParams {
    public CustomLayoutParams(int width, int height) {
        super(width, height);
    }

    public CustomLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLayoutParams(ViewGroup.LayoutParams p) {
        super(p);
    }
}
