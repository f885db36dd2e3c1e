/*
 * Keeps a touch gesture that starts on this button from being taken over by its parent view group.
 * On each down or move event it tells the parent not to intercept, then lets the normal button
 * handling run.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class TipsButton extends Button {
    public TipsButton(Context context) {
        super(context);
    }

    public TipsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipsButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Only down and move events ask the parent not to intercept. Android clears that request
        // when the gesture ends, so it is sent again on every move.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(motionEvent);
    }
}
