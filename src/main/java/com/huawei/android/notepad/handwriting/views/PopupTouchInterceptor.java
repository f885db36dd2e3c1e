package com.huawei.android.notepad.handwriting.views;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps a tool box popup open when a touch outside it lands on the button that opened it, so that
 * the button's own click closes it (a toggle) instead of opening it again.
 */
class PopupTouchInterceptor implements View.OnTouchListener {
    private final HwToolBoxView toolBox;

    private final View anchorView;

    PopupTouchInterceptor(HwToolBoxView toolBox, View anchorView) {
        this.toolBox = toolBox;
        this.anchorView = anchorView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only outside touches are judged here. Returning false leaves every other touch to the
        // popup's usual handling.
        if (toolBox == null || anchorView == null || event == null
                || event.getAction() != MotionEvent.ACTION_OUTSIDE) {
            return false;
        }
        Rect anchorRect = new Rect();
        // An anchor with no visible part cannot be hit, so the popup is allowed to close.
        if (!anchorView.getGlobalVisibleRect(anchorRect)) {
            return false;
        }
        // Uses raw coordinates, like the global rect. Returning true consumes the touch, so the
        // PopupWindow does not dismiss itself.
        return anchorRect.contains((int) event.getRawX(), (int) event.getRawY());
    }
}
