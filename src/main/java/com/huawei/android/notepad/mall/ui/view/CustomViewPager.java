/*
 * A ViewPager that, unless its height is fixed EXACTLY, measures every page with an open AT_MOST
 * height. It then takes the tallest page plus its own padding as its height, clipped to the
 * offered size under AT_MOST.
 */
package com.huawei.android.notepad.mall.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Product pager of the account screen: when its height is not fixed by the layout, it takes the
 * height of its tallest page instead of all the space offered.
 */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // MEASURED_SIZE_MASK is the largest size a spec can carry, so AT_MOST with it lets
            // each page report its natural height. The pager's width spec is passed on unchanged.
            child.measure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, MeasureSpec.AT_MOST));
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        int height = tallest + getPaddingTop() + getPaddingBottom();
        // Under UNSPECIFIED the full height is kept. Example: pages of 300 and 450 with padding 16
        // at top and bottom give 482, which AT_MOST 400 cuts down to 400.
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        // The result is handed to ViewPager as an EXACTLY spec, so it lays out its pages at this
        // height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
