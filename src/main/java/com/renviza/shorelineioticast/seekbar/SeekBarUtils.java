package com.renviza.shorelineioticast.seekbar;

import android.content.Context;
import android.util.TypedValue;

/**
 * Size conversions for the seek bar's views, from dp or sp to whole pixels.
 */
public class SeekBarUtils {

    static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive sizes to the nearest pixel: 10.6 px becomes
        // 11.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Unlike dp, sp also follows the user's font size setting.
     */
    static int sp2px(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
