/*
 * Stops the overscroll layout from taking over a gesture on the list: on down or move it blocks
 * interception, and on up or cancel it allows it again. It returns false in every case, so the
 * touched view still handles the event. On every event it first clears the rollback recycler
 * view's touch flag when that view is present.
 */
package com.example.android.notepad;

import android.view.MotionEvent;
import android.view.View;

import com.example.android.notepad.rollback.NotePadRollBackRecyclerView;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;

import java.util.Objects;

public final class NotePadNewFragmentTouchListener implements View.OnTouchListener {
    public final NotePadNewFragment fragment;
    public final NotePadRollBackRecyclerView rollBackRecyclerView;

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The NotePadNewFragment is read through the BaseMainListFragment type, which owns the
        // overScrollLayout field used below.
        BaseMainListFragment baseMainListFragment = this.fragment;
        NotePadRollBackRecyclerView notePadRollBackRecyclerView = this.rollBackRecyclerView;
        Objects.requireNonNull(baseMainListFragment);
        if (notePadRollBackRecyclerView != null) {
            notePadRollBackRecyclerView.setOnTouchFlag(false);
        }
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            HwOverScrollLayout hwOverScrollLayout = baseMainListFragment.overScrollLayout;
            if (hwOverScrollLayout != null) {
                hwOverScrollLayout.setDisallowInterceptTouchEvent(true);
                return false;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            HwOverScrollLayout hwOverScrollLayout = baseMainListFragment.overScrollLayout;
            if (hwOverScrollLayout != null) {
                hwOverScrollLayout.setDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    public NotePadNewFragmentTouchListener(NotePadNewFragment notePadNewFragment, NotePadRollBackRecyclerView notePadRollBackRecyclerView) {
        this.fragment = notePadNewFragment;
        this.rollBackRecyclerView = notePadRollBackRecyclerView;
    }
}
