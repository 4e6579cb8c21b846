/*
 * Draws a filled downward-pointing triangle, 12 dp wide and 7 dp tall, in the colour given to
 * setColor. The path is built once in the constructor. onMeasure reports that fixed size whatever
 * the parent offers.
 */
package com.renviza.shorelineioticast.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ArrowView extends View {
    private final int arrowWidth;
    private final int arrowHeight;
    private final Path arrowPath;
    private final Paint arrowPaint;

    public ArrowView(Context context) {
        this(context, null);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        arrowWidth = SeekBarUtils.dp2px(context, 12.0f);
        arrowHeight = SeekBarUtils.dp2px(context, 7.0f);

        arrowPath = new Path();
        arrowPath.moveTo(0, 0);
        arrowPath.lineTo(arrowWidth, 0);
        // The third vertex at the bottom centre makes the tip point down.
        arrowPath.lineTo(arrowWidth / 2.0f, arrowHeight);
        arrowPath.close();

        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setStrokeWidth(1.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(arrowPath, arrowPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(arrowWidth, arrowHeight);
    }

    void setColor(int color) {
        arrowPaint.setColor(color);
        // Redraws with the new colour. The paint keeps Paint's default FILL style, so the triangle
        // is filled rather than outlined.
        invalidate();
    }
}
