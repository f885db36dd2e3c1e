/*
 * Plugs list-row touches into HiNoteItemClickListener's gesture handling, passing each item
 * click's view holder to HiNoteListFragment.handleNoteItemClick.
 */
package com.huawei.android.notepad.hinote;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.notepad.hinote.gesture.HiNoteItemClickListener;

/**
 * Routes taps on list items to the fragment's note click handling.
 */
class ListTouchListener extends HiNoteItemClickListener {
    final HiNoteListFragment listFragment;

    ListTouchListener(HiNoteListFragment hiNoteListFragment, RecyclerView recyclerView) {
        super(recyclerView);
        this.listFragment = hiNoteListFragment;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, int x, int y) {
        HiNoteListFragment.handleNoteItemClick(this.listFragment, viewHolder);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        super.onInterceptTouchEvent(recyclerView, motionEvent);
        return false;
    }
}
