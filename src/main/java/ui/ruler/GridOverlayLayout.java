/*
 * Fills its area with a grid by nesting a GridLinesView inside a full-size FrameLayout, passing
 * the colour and spacing on to that view.
 */
package ui.ruler;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class GridOverlayLayout extends RelativeLayout {
    private final int gridColor;
    private final int gridSpacing;

    public GridOverlayLayout(Context context, int gridColor, int gridSpacing) {
        super(context);
        this.gridColor = gridColor;
        this.gridSpacing = gridSpacing;
        // -1 is MATCH_PARENT, so each level fills its parent.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        Context layoutContext = this.getContext();
        FrameLayout mainLayout = new FrameLayout(layoutContext);
        mainLayout.setLayoutParams(lp);
        this.addView(mainLayout);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, -1);
        Context gridContext = this.getContext();
        View gridView = new GridLinesView(gridContext, gridColor, gridSpacing);
        // FrameLayout.addView turns these LinearLayout params into its own type, keeping the width
        // and height.
        gridView.setLayoutParams(llp);
        mainLayout.addView(gridView);
    }
}
