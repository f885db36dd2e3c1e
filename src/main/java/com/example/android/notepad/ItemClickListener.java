/*
 * Click listener bound to one picture position; it asks the quick note fragment to remove the
 * attachment at that position.
 */
package com.example.android.notepad;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final PictureAdapter owner;
    final int position;

    ItemClickListener(PictureAdapter adapter, int position) {
        this.owner = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.mOnItemClickListener != null) {
            PictureAdapter.OnItemClickListener onItemClickListener = this.owner.mOnItemClickListener;
            // The cast expects the adapter's listener to be a PictureItemClickListener; any other
            // implementation throws ClassCastException here.
            QuickNoteFragment fragment = ((PictureItemClickListener) onItemClickListener).fragment;
            fragment.removeAttachment(this.position);
        }
    }
}
