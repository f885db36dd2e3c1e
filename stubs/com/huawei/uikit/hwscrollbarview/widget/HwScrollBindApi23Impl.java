package com.huawei.uikit.hwscrollbarview.widget;

import android.widget.ScrollView;

/**
 * Stand-in for the vendor UI kit's binding for API 23 and up: a scroll view is followed through
 * the plain View scroll-change listener; lists are bound as in the base binding.
 */
public class HwScrollBindApi23Impl extends HwScrollBindBaseImpl {
    @Override
    public void bindScrollView(ScrollView scrollView, final HwScrollbarView hwScrollbarView, boolean supportHoverDrag) {
        if (scrollView != null && hwScrollbarView != null) {
            hwScrollbarView.setScrollableView(scrollView, supportHoverDrag);
            scrollView.setOnScrollChangeListener(new ViewScrollChangeListener(this, hwScrollbarView));
        }
    }
}
