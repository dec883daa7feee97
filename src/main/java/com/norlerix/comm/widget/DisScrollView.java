/*
 * Scroll container that hides its scrollbar, ignores touch drags, and scrolls itself to the bottom
 * whenever its height shrinks.
 */
package com.norlerix.comm.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DisScrollView extends ScrollView {

    public DisScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not consuming touches means a drag never scrolls this view.
        return false;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (h < oldh) {
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Range minus visible height is the bottom offset: content 1200 tall in an 800
                    // tall view gives 400.
                    int offset = computeVerticalScrollRange() - getHeight();
                    scrollTo(0, offset);
                }
            }, 300);
        }
    }
}
