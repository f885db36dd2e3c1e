/*
 * A horizontal scroll view that reports scrollability from its own offset and range. It ignores
 * touches when its content cannot scroll either way.
 */
package com.huawei.android.notepad.handwriting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView wrapper
 *
 */

public class HwHorizontalScrollView extends HorizontalScrollView {

    public HwHorizontalScrollView(Context context) {
        super(context);
    }

    public HwHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        final int offset = computeHorizontalScrollOffset();
        // range is the largest scroll offset; zero means the content fits with nothing to scroll.
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) {
            return false;
        }
        if (direction < 0) {
            return offset > 0;
        } else {
            // Being within one pixel of the end counts as the end: with range 300, offset 299
            // reports false.
            return offset < range - 1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false when neither direction can scroll leaves the gesture unconsumed, so
        // other views can handle it.
        if (canScrollHorizontally(1) || canScrollHorizontally(-1)) {
            return super.onTouchEvent(motionEvent);
        }
        return false;
    }
}
