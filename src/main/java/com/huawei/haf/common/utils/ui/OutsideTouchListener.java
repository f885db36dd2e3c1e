package com.huawei.haf.common.utils.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch interceptor for a popup, tied to the popup's anchor view.
 */
class OutsideTouchListener implements View.OnTouchListener {

    final View anchorView;

    OutsideTouchListener(View anchor) {
        anchorView = anchor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true only for an outside touch that lands on the anchor, which consumes that
        // event.
        return v != null && event != null && event.getAction() == MotionEvent.ACTION_OUTSIDE
                && isTouchInView(anchorView, (int) event.getRawX(), (int) event.getRawY());
    }

    /**
     * to determine whether the view area has touched what
     *
     * @param view  view
     * @param x     x coordinate
     * @param y     y coordinate
     * @return true:is in view
     */
    private boolean isTouchInView(View view, int x, int y){
        if (view == null) {
            return false;
        }
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Moves the rect from view-local to screen coordinates so it matches the raw touch
        // position.
        rect.left = location[0];
        rect.top = location[1];
        rect.right += location[0];
        rect.bottom += location[1];
        return rect.contains(x, y);
    }

}
