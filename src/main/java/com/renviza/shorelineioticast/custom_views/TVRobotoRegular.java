/*
 * A TextView whose constructors both end in the two-argument one, which sets a normal-weight
 * sans-serif typeface after the XML attributes, so it replaces any typeface given there.
 */
package com.renviza.shorelineioticast.custom_views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's Roboto normal face.
 */
public class TVRobotoRegular extends TextView {

    public TVRobotoRegular(Context context) {
        this(context, null);
    }

    public TVRobotoRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
