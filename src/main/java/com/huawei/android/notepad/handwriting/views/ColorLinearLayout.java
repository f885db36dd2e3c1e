/*
 * Turns a touch-down anywhere along a row of equally wide children into a click on the child under
 * the finger, finding the index from the x position rather than from each child's own hit area.
 * Other actions, and rows with fewer than two children, fall through to the normal LinearLayout
 * handling.
 */
package com.huawei.android.notepad.handwriting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.example.android.notepad.util.NotepadUtils;
import com.huawei.notepad.R;

public class ColorLinearLayout extends LinearLayout {
    public ColorLinearLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }
        int childCount = getChildCount();
        if (childCount <= 1 || getContext() == null || getContext().getResources() == null) {
            return super.onTouchEvent(event);
        }
        int childWidth = getChildAt(0).getMeasuredWidth();
        int colorSeparatorWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
        int layoutPaddingLeft = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_20dp);
        // The index is the distance past the leading separator and padding, divided by one child
        // plus one separator. With an 8 px separator, 20 px padding, 40 px children and a touch at
        // x = 100: (100 - 8 - 20) / 48 = 1. The first child's width stands in for every child.
        int selectItem = (int) (event.getX() - ((float) colorSeparatorWidth) - ((float) layoutPaddingLeft)) / (colorSeparatorWidth + childWidth);
        if (selectItem < 0) {
            selectItem = 0;
        }
        if (selectItem >= childCount) {
            selectItem = childCount - 1;
        }
        // Children are laid out mirrored in right-to-left layouts
        if (NotepadUtils.isRtl()) {
            selectItem = (childCount - 1) - selectItem;
        }
        if (selectItem >= 0 && selectItem < childCount) {
            getChildAt(selectItem).callOnClick();
        }
        // The click is extra: the event still goes to the default handling, and that result is
        // returned.
        return super.onTouchEvent(event);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
