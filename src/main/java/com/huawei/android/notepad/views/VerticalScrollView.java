/*
 * Vertical scroll view that declines to intercept a gesture once it moves more sideways than up or
 * down, so horizontal swipes reach its children.
 */
package com.huawei.android.notepad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import huawei.android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
    private float mDownX = 0f;

    private float mDownY = 0f;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        // The down position is the reference for the whole gesture, and each move compares total
        // travel since then. Example: a down at (100,100) and a move to (160,120) give 60 > 20, so
        // the move is not intercepted. A move to (110,160) gives 10 against 60, and the superclass
        // decides; ties also go to the superclass.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - mDownX) > Math.abs(y - mDownY)) {
                    return false;
                }
                break;
            default:
                break;

        }
        return super.onInterceptTouchEvent(ev);
    }
}
