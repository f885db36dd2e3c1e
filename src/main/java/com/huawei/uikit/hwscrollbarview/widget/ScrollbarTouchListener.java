/*
 * Routes touches to the scrollbar view. When it asks to consume the touch, the event is swallowed
 * unprocessed; otherwise the scrollbar handles it, and returning false leaves the event to the
 * touched view too.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * ScrollbarTouchListener
 */
class ScrollbarTouchListener implements View.OnTouchListener {
    final HwScrollbarView scrollbarView;

    ScrollbarTouchListener(HwScrollbarView scrollbar) {
        this.scrollbarView = scrollbar;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (scrollbarView.shouldConsumeTouch()) {
            return true;
        }

        scrollbarView.onScrollBarMotionEvent(event);
        return false;
    }
}
