/*
 * Scroll view that records whether a touch gesture is under way, so auto-scrolling code can leave
 * the view alone while the user is touching it.
 */
package com.huawei.android.notepad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TodoScrollView extends ScrollView {

    private boolean mIsTouching = false;

    public TodoScrollView(Context context) {
        super(context);
    }

    public TodoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TodoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getIsTouching() {
        return mIsTouching;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event reaching this view sets the flag, and only ACTION_UP clears it.
        mIsTouching = true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mIsTouching = false;
        }
        return super.onTouchEvent(event);
    }
}
