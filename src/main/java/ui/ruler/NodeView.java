/*
 * Draws a circular node marker sized to the view: a darkened disc with an XOR border, an inner
 * area erased with CLEAR, and a thin ring around that area. The outer radius and centre follow the
 * view size in onSizeChanged. The stroke width and inner radius are fixed from the display density
 * at construction.
 */
package ui.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public final class NodeView extends View {
    private Paint ringPaint;
    private Paint borderPaint;
    private Paint shadowPaint;
    private Paint fillPaint;
    private float radius;
    private float innerRadius;
    private float centerX;
    private float centerY;
    private float density;

    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters: shadow and border paint the outer disc first, then the inner fill
        // erases its middle before the ring is stroked on top.
        canvas.drawCircle(this.centerX, this.centerY, this.radius, this.shadowPaint);
        canvas.drawCircle(this.centerX, this.centerY, this.radius, this.borderPaint);
        canvas.drawCircle(this.centerX, this.centerY, this.innerRadius, this.fillPaint);
        canvas.drawCircle(this.centerX, this.centerY, this.innerRadius, this.ringPaint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Taking off the stroke width keeps the stroke inside the view: 48 by 40 pixels at density
        // 2 gives radius 16 around 24, 20. Until the first size change, radius and centre stay 0,
        // and a radius at or below 0 draws nothing.
        this.radius = (float) Math.min(width, height) / 2.0F - this.density * 2.0F;
        this.centerX = (float) width / 2.0F;
        this.centerY = (float) height / 2.0F;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch event is logged under the tag nodeview before the default View handling.
        Log.d("nodeview", String.valueOf(event));
        return super.onTouchEvent(event);
    }

    public NodeView(Context context) {
        super(context, null, 0, 0);
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        float strokeWidth = metrics.density * 2.0F;
        this.ringPaint = new Paint();
        this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.ringPaint.setColor(1358954495);
        this.ringPaint.setStrokeWidth(strokeWidth);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setColor(-2130706433);
        this.borderPaint.setStrokeWidth(strokeWidth);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.shadowPaint.setColor(-2147483648);
        this.shadowPaint.setStrokeWidth(strokeWidth);
        this.shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setColor(0);
        this.fillPaint.setStrokeWidth(strokeWidth);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Fixed at 6 pixels plus the stroke width, for example 10 pixels at density 2, and does
        // not change with the view size.
        this.innerRadius = 6 + strokeWidth;
        this.density = metrics.density;
    }
}
