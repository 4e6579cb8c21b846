/*
 * Holds the settings for the seekbar views in this package as package-private fields, which the
 * constructor fills with defaults. The defaults are a range of 0 to 100 at progress 0, enabled, a
 * single thumb, and no tick marks or thumb text. Thumb, active track, bubble, mark, tick and text
 * colours default to one pink accent, with a light grey inactive track and white thumb text. Sizes
 * are scaled through SeekBarUtils from sp and dp values.
 */
package com.renviza.shorelineioticast.seekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

public class SeekBarConfig {
    boolean isDisabled;
    boolean isRtl, isReverse, isEnabled;
    boolean isRange, isAnimated, showTickMarks;
    boolean showThumbText;
    boolean isAutoAdjust;

    float min, max, progress;

    int thumbTextColor, textSize, thumbColor, trackColor, trackActiveColor;
    int thumbRadius, trackStrokeWidth, tickTextSize, bubbleColor, textColor;
    int tickTextPadding, thumbPadding, bubblePadding, tickColor, tickPadding, markColor;
    ColorStateList thumbTintList, tickTextColorList, trackTintList;
    Drawable thumbDrawable;
    Drawable trackBackground;
    Typeface typeface;
    boolean isShowMark = false;
    boolean isTickTextEnabled = false;

    View startView, endView;
    String[] tickLabels;

    /**
     * Final; the size conversions in the constructor read it while the object is built.
     */
    final Context context;

    int trackHeight;

    SeekBarConfig(Context context) {
        this.context = context;
        min = 0;
        max = 100;
        progress = 0;
        isDisabled = false;
        isReverse = false;
        showTickMarks = false;
        isEnabled = true;
        showThumbText = false;
        isAutoAdjust = false;
        trackStrokeWidth = 2;
        thumbTextColor = Color.parseColor("#FFFFFF");
        // Null views, drawables, tint lists and tick labels mean none has been supplied yet.
        startView = endView = null;

        trackActiveColor = Color.parseColor("#FF4081");
        trackColor = Color.parseColor("#D7D7D7");

        thumbColor = Color.parseColor("#FF4081");
        bubbleColor = Color.parseColor("#FF4081");
        markColor = Color.parseColor("#FF4081");
        tickColor = Color.parseColor("#FF4081");
        textColor = Color.parseColor("#FF4081");
        thumbTintList = null;
        thumbDrawable = null;

        // Text sizes are given in sp, so they follow the user's font scale; the dp values below
        // follow screen density only.
        textSize = SeekBarUtils.sp2px(context, 14);
        tickTextSize = SeekBarUtils.sp2px(context, 13);

        thumbPadding = SeekBarUtils.dp2px(context, 2);
        trackHeight = SeekBarUtils.dp2px(context, 2);
        bubblePadding = SeekBarUtils.dp2px(context, 10);
        thumbRadius = SeekBarUtils.dp2px(context, 14);
        trackBackground = null;

        isRange = false;
        isRtl = false;

        typeface = Typeface.DEFAULT;
        trackTintList = null;

        tickLabels = null;
        tickTextPadding = tickPadding = 0;
        tickTextColorList = null;
        isTickTextEnabled = false;
    }
}
