/*
 * Linear layout manager for the to-do list. Its bottom padding comes from the fragment's
 * contentBottomPadding, and it catches IndexOutOfBoundsException during child layout, logging it
 * instead of crashing.
 */
package com.example.android.notepad;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;



import com.huawei.uikit.hwrecyclerview.widget.HwLinearLayoutManager;

import app.log.HwNotePadLog;
class TodoLayoutManager extends HwLinearLayoutManager {

    private static final String TAG = "NotePadTodoFragment";

    final NotePadTodoFragment fragment;

    TodoLayoutManager(NotePadTodoFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public int getPaddingBottom() {
        // Returns 0 when the fragment is detached, so the list has no bottom padding then.
        if (!fragment.isAdded()) {
            HwNotePadLog.error(TAG, "getPaddingBottom not added to activity");
            return 0;
        }
        return fragment.contentBottomPadding;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            HwNotePadLog.error(TAG, "crash in recyclerView");
        }
    }
}
