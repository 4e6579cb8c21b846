/*
 * Draws a teardrop-shaped bubble with centred text. Its size is fixed at construction from the
 * given text and text size, but the text actually drawn is the one setProgress last set. A single
 * paint first fills the bubble in bubbleColor, then draws the text in textColor.
 */
package com.renviza.shorelineioticast.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public class BubbleView extends View {

    private Paint textPaint;
    private Context context;
    private float textSize;
    private int textColor, bubbleColor;
    private float bubbleWidth, bubbleHeight, textHeight;
    private String text;
    private Path bubblePath;

    BubbleView(Context context, float textSize, int textColor, int bubbleColor, String text) {
        super(context, null, 0);

        this.context = context;
        this.textSize = textSize;
        this.textColor = textColor;
        this.bubbleColor = bubbleColor;

        measureBubble(text);
    }

    private void measureBubble(String text) {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(1.0f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        final Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Example: at density 2, text 30 px wide gives 30 + 8 = 38 px. That is below the 36 dp (72
        // px) minimum, so the bubble is 72 px wide and 86.4 px tall.
        bubbleWidth = bounds.width() + SeekBarUtils.dp2px(context, 4.0f);

        final int minWidth = SeekBarUtils.dp2px(context, 36.0f);
        if (bubbleWidth < minWidth) {
            bubbleWidth = minWidth;
        }
        textHeight = bounds.height();
        bubbleHeight = bubbleWidth * 1.2f;

        buildBubblePath();
    }

    private void buildBubblePath() {
        bubblePath = new Path();
        RectF arcRect = new RectF(0, 0, bubbleWidth, bubbleWidth);
        // Android arc angles run clockwise from 3 o'clock, so the arc starts at the lower left,
        // passes over the top and ends at the lower right. The line to the bottom centre then
        // forms the point.
        bubblePath.arcTo(arcRect, 135, 270);
        bubblePath.lineTo(bubbleWidth / 2.0f, bubbleHeight);
        bubblePath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        textPaint.setColor(bubbleColor);
        canvas.drawPath(bubblePath, textPaint);
        textPaint.setColor(textColor);
        // The baseline sits a quarter of the measured text height below the bubble's centre, so
        // the glyphs straddle the middle.
        canvas.drawText(text, bubbleWidth / 2.0f, bubbleHeight / 2.0f + textHeight / 4.0f, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fractional sizes are truncated, so 86.4 becomes 86.
        setMeasuredDimension((int) bubbleWidth, (int) bubbleHeight);
    }

    void setProgress(String text) {
        this.text = text;
        invalidate();
    }
}
