/*
 * Detects a tap on one compound drawable of a TextView and passes it to a subclass callback. The
 * drawable is picked once at construction. onTouch checks only ACTION_DOWN events against it
 * through the abstract hit test. The subclass click handler's return value decides whether the
 * event is consumed. RightDrawableTouchListener supplies the hit test for the drawable at the
 * right edge.
 */
package com.renviza.shorelineioticast.custom_views;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public abstract class DrawableTouchListener implements View.OnTouchListener {
    /**
     * Extra pixels around the drawable's area, so a slightly missed tap still counts; 10 by
     * default.
     */
    private final int touchSlop;
    private Drawable drawable = null;

    public DrawableTouchListener(TextView textView, int drawablePosition) {
        this(textView, drawablePosition, 10);
    }

    public DrawableTouchListener(TextView textView, int drawablePosition, int touchSlop) {
        this.touchSlop = touchSlop;
        // getCompoundDrawables returns left, top, right, bottom in that order, so position 2 is
        // the right drawable. If that slot is empty, drawable stays null and onTouch returns false
        // for every event. Later changes to the TextView's drawables are not seen.
        Drawable[] drawables = textView.getCompoundDrawables();
        if (drawables != null && drawables.length == 4) {
            drawable = drawables[drawablePosition];
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && drawable != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            Rect bounds = drawable.getBounds();
            if (isTouchInDrawable(x, y, view, bounds, touchSlop)) {
                return onDrawableClicked();
            }
        }
        return false;
    }

    public abstract boolean isTouchInDrawable(int x, int y, View view, Rect bounds, int touchSlop);

    public abstract boolean onDrawableClicked();

    /**
     * This always assume you're working with the Right Drawable
     */
    public abstract static class RightDrawableTouchListener extends DrawableTouchListener {
        public RightDrawableTouchListener(TextView textView) {
            super(textView, 2);
        }

        @Override
        public boolean isTouchInDrawable(int x, int y, View view, Rect bounds, int touchSlop) {
            // Example: width 300, paddingRight 20, a drawable 40 wide and slop 10 accept x from
            // 230 to 290. y spans the padded content height, widened by the slop at each end.
            return x >= (view.getWidth() - view.getPaddingRight() - bounds.width() - touchSlop)
                    && x <= (view.getWidth() - view.getPaddingRight() + touchSlop)
                    && y >= view.getPaddingTop() - touchSlop
                    && y <= view.getHeight() - view.getPaddingBottom() + touchSlop;
        }
    }
}
