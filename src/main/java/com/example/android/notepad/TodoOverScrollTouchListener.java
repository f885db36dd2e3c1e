/*
 * Stops the to-do fragment's over-scroll layout from intercepting touches while a gesture is down
 * or moving, and lets it intercept again on up or cancel. Other actions leave the layout alone,
 * and nothing changes when there is no over-scroll layout. Every branch returns false, so the
 * touch is never consumed here and the view still receives it.
 */
package com.example.android.notepad;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;

public final class TodoOverScrollTouchListener implements View.OnTouchListener {
    public final NotePadTodoFragment fragment;

    public TodoOverScrollTouchListener(NotePadTodoFragment notePadTodoFragment) {
        this.fragment = notePadTodoFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        BaseMainListFragment baseMainListFragment = this.fragment;
        int action = motionEvent.getAction();
        // Down and move skip this block and reach the disallow call below; up and cancel are
        // handled inside it.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            HwOverScrollLayout hwOverScrollLayout = null;
            // Any other action, such as a second finger going down, returns here untouched.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                return false;
            }
            HwOverScrollLayout overScrollLayout = baseMainListFragment.overScrollLayout;
            if (overScrollLayout != null) {
                hwOverScrollLayout = overScrollLayout;
            }
            if (hwOverScrollLayout != null) {
                hwOverScrollLayout.setDisallowInterceptTouchEvent(false);
                return false;
            }
            return false;
        }
        HwOverScrollLayout overScrollLayout = baseMainListFragment.overScrollLayout;
        if (overScrollLayout != null) {
            // This is set again on every move event, not only on the first down.
            overScrollLayout.setDisallowInterceptTouchEvent(true);
            return false;
        }
        return false;
    }
}
