/*
 * Draws a ruler strip whose ticks are worked out once per size change and drawn from cached arrays
 * on every frame. onSizeChanged walks the strip's length in gridSpacing steps, sorts each tick
 * into the short, medium or long class and flattens its endpoints into one array per class, which
 * onDraw draws. onMeasure and the constructor's orientation together fix the strip's shape and the
 * direction of its ticks.
 */
package ui.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.graphics.GraphicsUtils;

import com.brabetia.abh.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Ruler strip of ticks spaced 4 dp apart. Orientation 1 draws horizontal ticks stacked down the
 * view, orientation 2 vertical ticks along it.
 */
public final class GuideView extends View {
    /**
     * One paint serves all three classes; onDraw sets the stroke width before each drawLines, so
     * the order of those calls decides each class's width.
     */
    private final Paint linePaint;
    /**
     * Only 1 and 2 draw ticks; any other value measures like 2 and leaves all three arrays empty.
     */
    private int orientation;
    private final int gridSpacing;
    /**
     * These are rebuilt on every size change and stay null until the first one.
     */
    private float[] shortLinePoints;
    private float[] mediumLinePoints;
    private float[] longLinePoints;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Short and medium ticks share a width of 1 and differ only in length; long ticks go last,
        // at 2.
        this.linePaint.setStrokeWidth(1.0F);
        canvas.drawLines(this.shortLinePoints, this.linePaint);
        this.linePaint.setStrokeWidth(1.0F);
        canvas.drawLines(this.mediumLinePoints, this.linePaint);
        this.linePaint.setStrokeWidth(2.0F);
        canvas.drawLines(this.longLinePoints, this.linePaint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The number of ticks per class isn't known ahead, so boxed lists grow during sorting and
        // are unboxed into the fields at the end.
        List<Float> shortLinesPoints = new LinkedList<>();
        List<Float> mediumLinesPoints = new LinkedList<>();
        List<Float> longLinesPoints = new LinkedList<>();
        // Tick counts come from the length along the ruler. gridSpacing must be nonzero or this
        // division throws.
        int maxX = this.getHeight() / this.gridSpacing;
        int maxY = this.getWidth() / this.gridSpacing;
        // Ticks start one spacing in, not at 0. The tick at pos = index * spacing gets its class
        // from index.
        float pos = (float) this.gridSpacing;
        // every 8th tick is long, every 4th medium, the rest short
        if (this.orientation == 1) {
            // With height 100 and spacing 8, maxX is 12 and the loop visits pos 8, 16 and so on up
            // to 104.
            for (int i = 0; i <= maxX; i++) {
                // Example: with 8 px spacing, index 8 (pos 64) is long, index 4 (pos 32) is
                // medium, index 3 is short.
                int index = i + 1;
                // Ticks not past the strip's own width lie in the corner shared with the other
                // strip and are skipped: with a 24 px strip and 8 px spacing, pos 8, 16 and 24 are
                // skipped and the first tick drawn is at 32, index 4, a medium one.
                if (pos > (float) this.getWidth()) {
                    if (index % 8 == 0) {
                        longLinesPoints.add(0.0F);
                        longLinesPoints.add(pos);
                        // Long ticks span the full width, medium 0.75 of it, short half.
                        longLinesPoints.add((float) this.getWidth());
                        longLinesPoints.add(pos);
                    } else if (index % 4 == 0) {
                        mediumLinesPoints.add(0.0F);
                        mediumLinesPoints.add(pos);
                        mediumLinesPoints.add((float) this.getWidth() * 0.75F);
                        mediumLinesPoints.add(pos);
                    } else {
                        shortLinesPoints.add(0.0F);
                        shortLinesPoints.add(pos);
                        shortLinesPoints.add((float) this.getWidth() * 0.5F);
                        shortLinesPoints.add(pos);
                    }
                }

                // pos also advances for skipped ticks, which keeps it equal to index times
                // spacing.
                pos += (float) this.gridSpacing;
            }
        } else if (this.orientation == 2) {
            // The same walk with x and y swapped: ticks hang down from y 0 at x pos, and the
            // corner test uses the height, which is the strip's thickness here.
            for (int i = 0; i <= maxY; i++) {
                int index = i + 1;
                if (pos > (float) this.getHeight()) {
                    if (index % 8 == 0) {
                        longLinesPoints.add(pos);
                        longLinesPoints.add(0.0F);
                        longLinesPoints.add(pos);
                        longLinesPoints.add((float) this.getHeight());
                    } else if (index % 4 == 0) {
                        mediumLinesPoints.add(pos);
                        mediumLinesPoints.add(0.0F);
                        mediumLinesPoints.add(pos);
                        mediumLinesPoints.add((float) this.getHeight() * 0.75F);
                    } else {
                        shortLinesPoints.add(pos);
                        shortLinesPoints.add(0.0F);
                        shortLinesPoints.add(pos);
                        shortLinesPoints.add((float) this.getHeight() * 0.5F);
                    }
                }

                pos += (float) this.gridSpacing;
            }
        }

        // Canvas.drawLines takes a flat float array of x0, y0, x1, y1 per line, so each list holds
        // four entries per tick.
        this.shortLinePoints = new float[shortLinesPoints.size()];
        for (int i = 0, size = shortLinesPoints.size(); i < size; i++) {
            this.shortLinePoints[i] = shortLinesPoints.get(i).floatValue();
        }

        this.mediumLinePoints = new float[mediumLinesPoints.size()];
        for (int i = 0, size = mediumLinesPoints.size(); i < size; i++) {
            this.mediumLinePoints[i] = mediumLinesPoints.get(i).floatValue();
        }

        this.longLinePoints = new float[longLinesPoints.size()];
        for (int i = 0, size = longLinesPoints.size(); i < size; i++) {
            this.longLinePoints[i] = longLinesPoints.get(i).floatValue();
        }
    }

    /**
     * The colour comes from a resource id, and the spacing is a fixed 4 dp converted to pixels.
     */
    public int getOrientation() {
        // Nothing assigns orientation after the constructor, so this is always the value passed
        // there.
        return orientation;
    }

    /**
     * A strip of ruler_strip_size across, as long as the window along: 1 stands on the left edge,
     * 2 lies along the top, and the ticks start past the corner that they share.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int strip = getResources().getDimensionPixelSize(R.dimen.ruler_strip_size);
        setMeasuredDimension(orientation == 1 ? strip : MeasureSpec.getSize(widthMeasureSpec),
                orientation == 1 ? MeasureSpec.getSize(heightMeasureSpec) : strip);
    }

    public GuideView(Context context, int orientation) {
        // Null attributes and zero style ids: with no (Context, AttributeSet) constructor the view
        // can't be inflated from XML and is built in code only.
        super(context, null, 0, 0);
        this.linePaint = new Paint();
        this.orientation = -1;
        this.linePaint.setColor(ContextCompat.getColor(context, R.color.ruler_ticks));
        Context viewContext = this.getContext();
        // getContext returns the context given to super, so the spacing and the colour come from
        // the same resources.
        this.gridSpacing = GraphicsUtils.dpToPx(viewContext, 4);
        this.orientation = orientation;
    }
}
