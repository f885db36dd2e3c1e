/*
 * Sizes and spaces a row of sketch tool buttons and turns taps on it into clicks. onMeasure clears
 * the bottom margin in the RelativeLayout parent. In landscape it puts a fixed 16dp gap before
 * each child after the first and measures itself to fit. In portrait it spreads the measured
 * width's free space evenly over the gaps. onTouchEvent maps the lift-off point to a child by
 * equal slices of the width, mirrored for right-to-left, and clicks it.
 */
package com.example.android.notepad.handwriting;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.common.util.AppUtils;
import com.example.android.notepad.util.NotesUtils;

public class GuideLinearLayoutSketch extends LinearLayout {
    public GuideLinearLayoutSketch(Context context) {
        super(context);
    }

    public GuideLinearLayoutSketch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideLinearLayoutSketch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int childOP = getChildCount();

        // With no children there is nothing to space, and the measure from super stands.
        if (childOP == 0) {
            return;
        }
        int v1childOPwidth = getChildAt(0).getMeasuredWidth();
        LinearLayout.LayoutParams v1LListParams = (LinearLayout.LayoutParams)getChildAt(0).getLayoutParams();
        // Child 1's params object is shared and edited in place, so every middle child ends up
        // with the same start margin.
        LinearLayout.LayoutParams v2LiatParams = (LinearLayout.LayoutParams)getChildAt(1).getLayoutParams();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //设置父布局底部边距
            layoutParams.bottomMargin = AppUtils.dpToPx(getContext(), 0.0f);
            setLayoutParams(layoutParams);
            for (int i = 1; i < childOP; i++) {
                if (i == childOP - 1) {
                    // With three or more children, the middle ones have already set the 16dp
                    // margin on the shared params, so the copy for the last child carries it. Its
                    // end margin copies child 0's start margin.
                    LinearLayout.LayoutParams lastParams = new LinearLayout.LayoutParams(v2LiatParams);
                    lastParams.setMarginEnd(v1LListParams.getMarginStart());
                    getChildAt(i).setLayoutParams(lastParams);
                } else {
                    v2LiatParams.setMarginStart(AppUtils.dpToPx(getContext(), 16.0f));
                    getChildAt(i).setLayoutParams(v2LiatParams);
                }
            }
            // The width is sized to the content: one 16dp unit per child plus one extra, and each
            // child as wide as child 0. Example: 16dp = 48 pixels and four children of 100: 5 * 48
            // + 400 = 640.
            setMeasuredDimension((childOP + 1) * AppUtils.dpToPx(getContext(), 16.0f) + v1childOPwidth * childOP, getMeasuredHeight());
        } else {
            //设置父布局底部边距
            layoutParams.bottomMargin = AppUtils.dpToPx(getContext(), 0.0f);
            setLayoutParams(layoutParams);
            // In portrait the free width is split evenly between the gaps. The middle children
            // share child 1's LayoutParams object; the last child gets its own copy.
            int wideV = width - v1childOPwidth * childOP - getPaddingStart() * 2;
            // Example: width 1000, four children of 100, start padding 20: (1000 - 400 - 40) / 3 =
            // 186 pixels of start margin.
            v2LiatParams.setMarginStart(wideV / (childOP - 1));
            for (int i = 1; i < childOP; i++) {
                if (i == childOP - 1) {
                    LinearLayout.LayoutParams lastParams = new LinearLayout.LayoutParams(v2LiatParams);
                    lastParams.setMarginEnd(v1LListParams.getMarginStart());
                    getChildAt(i).setLayoutParams(lastParams);
                } else {
                    getChildAt(i).setLayoutParams(v2LiatParams);
                }
            }
        }

        requestLayout();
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

        // The width is divided into equal slices per child, whatever the children's real sizes.
        // Example: width 300, three children, x = 210 gives floor(210 / 100) = 2; in right-to-left
        // the click goes to child 3 - 2 - 1 = 0.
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
