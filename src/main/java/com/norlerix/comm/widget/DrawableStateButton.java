/*
 * Button that forwards each drawable state change, such as pressed or focused, to one optional
 * listener set through SetOnStateChanged.
 */
package com.norlerix.comm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class DrawableStateButton extends Button {
    public DrawableStateButton(Context context) {
        super(context);
    }

    public DrawableStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnDrawableStateChanged {
        void OnStateChanged(int[] drawableState);
    }

    private OnDrawableStateChanged _callback;

    public void SetOnStateChanged(OnDrawableStateChanged callback) {
        _callback = callback;
    }

    @Override
    public void drawableStateChanged() {
        // The super call must run first so getDrawableState returns the updated states passed to
        // the listener.
        super.drawableStateChanged();

        int[] stateArray = getDrawableState();

        if (_callback != null) {
            _callback.OnStateChanged(stateArray);
        }
    }
}
