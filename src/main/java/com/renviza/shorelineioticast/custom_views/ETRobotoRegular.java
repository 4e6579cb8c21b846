/*
 * An EditText whose one-argument constructor delegates to the two-argument one, which sets a
 * normal-weight sans-serif typeface after the attributes are applied.
 */
package com.renviza.shorelineioticast.custom_views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText in the app's Roboto regular face.
 */
public class ETRobotoRegular extends EditText {

    public ETRobotoRegular(Context context) {
        this(context, null);
    }

    public ETRobotoRegular(Context context, AttributeSet attrs) {
        // editTextStyle supplies the default edit-text appearance, as the platform's own
        // two-argument constructor does.
        super(context, attrs, android.R.attr.editTextStyle);
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
