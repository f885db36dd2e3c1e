/*
 * Item listener for the add-tag dialog's recycler view. Icon clicks go to
 * AddTagDialogFragment.tagItemClick with the held view and the clicked holder, and long clicks are
 * ignored.
 */
package com.example.android.notepad;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.util.OnRecyclerItemClickListener;

class TagRecyclerCallback extends OnRecyclerItemClickListener {

    final AddTagDialogFragment fragment;

    final View view;

    TagRecyclerCallback(AddTagDialogFragment fragment, RecyclerView recyclerView, View view) {
        super(recyclerView);
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
        return;
    }

    @Override
    public void onIconClick(RecyclerView.ViewHolder viewHolder, int oldMode, int newMode) {
        // oldMode and newMode are not passed on.
        AddTagDialogFragment.tagItemClick(this.fragment, view, viewHolder);
    }
}
