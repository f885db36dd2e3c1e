/*
 * Grid layout manager whose vertical scrolling can be switched off at runtime. canScrollVertically
 * needs both the parent's answer and a flag that starts true, so a vertical grid scrolls normally
 * until setVerticalScrollEnabled(false) is called.
 */
package com.huawei.android.notepad.mall.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class ScrollGridLayoutManager extends GridLayoutManager {

    private boolean verticalScrollEnabled = true;

    public ScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public ScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        return super.canScrollVertically() && verticalScrollEnabled;
    }

    public void setVerticalScrollEnabled(boolean flag) {
        verticalScrollEnabled = flag;
    }
}
