/*
 * Forwards taps on a row of paint buttons to the child under the finger. Every touch event is
 * consumed, and only the lift-off picks a child, so the row itself handles the whole gesture.
 */
package com.example.android.notepad.handwriting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.example.android.notepad.util.NotesUtils;

public class PaintLinearLayout extends LinearLayout {
    public PaintLinearLayout(Context context) {
        super(context);
    }

    public PaintLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PaintLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }

        int childCount = getChildCount();
        if (childCount == 0) {
            return true;
        }

        // Each child owns an equal slice of the width. Example: width 600, four children, x = 320
        // gives floor(320 / 150) = 2, or child 4 - 2 - 1 = 1 in right-to-left. Out-of-range
        // indexes give null from getChildAt and no click.
        int iChildWidth = (int) Math.floor(event.getX()/((double)getWidth()/childCount));
        View childView = getChildAt(iChildWidth);
        if (childView != null && NotesUtils.isRtlView(childView)) {
            childView = getChildAt(childCount - iChildWidth - 1);
        }
        if (childView != null) {
            childView.callOnClick();
        }

        return true;
    }
}
