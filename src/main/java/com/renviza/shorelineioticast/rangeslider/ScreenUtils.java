package com.renviza.shorelineioticast.rangeslider;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts dp to pixels with the screen's density.
 */
public class ScreenUtils {

    public static float dp2px(Context context, float dp) {
        // Returns unrounded pixels: at density 2.0, 8 dp gives 16.0f.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
