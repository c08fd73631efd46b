package ui.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.graphics.GraphicsUtils;

import java.util.LinkedList;
import java.util.List;

public final class GridLinesView extends View {
    private final Paint gridPaint;
    private final int gridSpacing;
    private float[] gridPoints;
    private float[] gridPointsBold;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The one paint is shared by both passes, so its stroke width is set just before each.
        this.gridPaint.setStrokeWidth(1.0F);
        canvas.drawLines(this.gridPoints, this.gridPaint);
        this.gridPaint.setStrokeWidth(2.0F);
        canvas.drawLines(this.gridPointsBold, this.gridPaint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        List<Float> points = new LinkedList<>();
        List<Float> pointsBold = new LinkedList<>();
        // maxX counts horizontal lines from the height and maxY vertical lines from the width.
        // Lines start one spacing in and the loop includes the count: height 100 and spacing 30
        // give maxX 3, so lines at y 30, 60, 90 and 120, the last outside the view.
        int maxX = this.getHeight() / this.gridSpacing;
        int maxY = this.getWidth() / this.gridSpacing;
        float pos = (float) this.gridSpacing;

        // horizontal lines, every 4th one bold
        for (int i = 0; i <= maxX; i++) {
            // Indices 3, 7, 11 and so on, that is lines at 4, 8 and 12 spacings, go to the bold
            // array.
            if ((i + 1) % 4 == 0) {
                pointsBold.add(0.0F);
                pointsBold.add(pos);
                pointsBold.add((float) this.getWidth());
                pointsBold.add(pos);
            } else {
                points.add(0.0F);
                points.add(pos);
                points.add((float) this.getWidth());
                points.add(pos);
            }

            pos += (float) this.gridSpacing;
        }

        pos = (float) this.gridSpacing;

        // vertical lines, every 4th one bold
        for (int i = 0; i <= maxY; i++) {
            if ((i + 1) % 4 == 0) {
                pointsBold.add(pos);
                pointsBold.add(0.0F);
                pointsBold.add(pos);
                pointsBold.add((float) this.getHeight());
            } else {
                points.add(pos);
                points.add(0.0F);
                points.add(pos);
                points.add((float) this.getHeight());
            }

            pos += (float) this.gridSpacing;
        }

        this.gridPoints = new float[points.size()];
        for (int i = 0, size = points.size(); i < size; i++) {
            this.gridPoints[i] = points.get(i).floatValue();
        }

        this.gridPointsBold = new float[pointsBold.size()];
        for (int i = 0, size = pointsBold.size(); i < size; i++) {
            this.gridPointsBold[i] = pointsBold.get(i).floatValue();
        }
    }

    public GridLinesView(Context context, int gridColor, int gridSize) {
        super(context);
        this.gridPaint = new Paint();
        this.gridPaint.setColor(gridColor);
        Context viewContext = this.getContext();
        // onSizeChanged uses this value as the spacing in pixels and divides by it, so it must not
        // be zero.
        this.gridSpacing = GraphicsUtils.dpToPx(viewContext, gridSize);
    }
}
