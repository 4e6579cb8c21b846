/*
 * Draws a horizontal track, a filled part up to a thumb, and a rounded percentage label above the
 * thumb, all from the values held in one SeekBarConfig. Each setter writes to that config and
 * calls invalidate, so the next onDraw shows the change. onMeasure sizes the height to fit the
 * label, the gap and the thumb. onDraw maps the progress linearly onto the track between the two
 * thumb-radius insets. No touch handling is present, so the progress changes only through
 * setProgress.
 */
package com.renviza.shorelineioticast.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Read-only seek bar that shows a progress between min and max on a track, with the progress
 * value above the thumb in the indicator colour.
 */
public class IndicatorSeekBar extends View {
    /**
     * All drawing state (range, progress, sizes, colours) lives here; it is built once from the
     * context and changed only by the setters.
     */
    private final SeekBarConfig config;
    /**
     * One Paint serves the lines, the circle and the text, so each draw step sets its colour
     * before drawing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        config = new SeekBarConfig(context);
        // With centred alignment, drawText's x is the middle of the text, so the label sits
        // centred over thumbX.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(config.textSize);
    }

    public void setMin(int min) {
        config.min = min;
        invalidate();
    }

    public void setMax(float max) {
        config.max = max;
        invalidate();
    }

    /** The progress is kept within min and max. */
    public void setProgress(float progress) {
        // Clamped against the min and max held now, so set the range before the progress: with min
        // 0 and max 100, 150 becomes 100 and -5 becomes 0.
        config.progress = Math.max(config.min, Math.min(config.max, progress));
        invalidate();
    }

    public float getProgress() {
        return config.progress;
    }

    /**
     * One colour covers the label, the thumb and the filled track; getIndicatorColor reads it back
     * from the label colour.
     */
    public void setIndicatorColor(int color) {
        config.bubbleColor = color;
        config.thumbColor = color;
        config.trackActiveColor = color;
        invalidate();
    }

    public int getIndicatorColor() {
        return config.bubbleColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Label height, plus the gap below it, plus the thumb diameter, plus vertical padding;
        // resolveSize keeps this value unless the parent's spec is exact or smaller.
        int height = config.textSize + config.bubblePadding + 2 * config.thumbRadius + getPaddingTop() + getPaddingBottom();
        // The width is whatever the parent offers, through getDefaultSize.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both ends are inset by the thumb radius, so a thumb at min or max stays inside the
        // padding.
        float left = getPaddingLeft() + config.thumbRadius;
        float right = getWidth() - getPaddingRight() - config.thumbRadius;
        float range = config.max - config.min;
        // A range of zero or less puts the thumb at the left end instead of dividing by zero.
        // Example: width 220, no padding, thumbRadius 10 gives left 10 and right 210; min 0, max
        // 100, progress 42 gives 10 + 0.42 × 200 = 94.
        float thumbX = left + (range > 0 ? (config.progress - config.min) / range : 0) * (right - left);
        // The track runs one thumb radius above the bottom padding, so the thumb's full height
        // fits below it.
        float trackY = getHeight() - getPaddingBottom() - config.thumbRadius;

        paint.setStrokeWidth(config.trackHeight);
        paint.setColor(config.trackColor);
        canvas.drawLine(left, trackY, right, trackY, paint);
        paint.setColor(config.trackActiveColor);
        canvas.drawLine(left, trackY, thumbX, trackY, paint);
        paint.setColor(config.thumbColor);
        canvas.drawCircle(thumbX, trackY, config.thumbRadius / 2f, paint);
        paint.setColor(config.bubbleColor);
        // The label is the rounded progress plus "%" (41.6 shows "42%"). Its baseline sits one
        // thumb radius and half the gap above the track.
        canvas.drawText(Math.round(config.progress) + "%", thumbX, trackY - config.thumbRadius - config.bubblePadding / 2f, paint);
    }
}
