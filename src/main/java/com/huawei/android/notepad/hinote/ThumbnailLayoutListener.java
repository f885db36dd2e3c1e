/*
 * Defers creating the detail fragment's thumbnail adapter until thumbnailView has completed a
 * layout pass. It then stores the adapter on the fragment and attaches it to the list.
 */
package com.huawei.android.notepad.hinote;

import android.view.ViewTreeObserver;

import com.huawei.android.notepad.hinote.ui.ThumbnailAdapter;

class ThumbnailLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HiNoteDetailFragment fragment;

    ThumbnailLayoutListener(HiNoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public void onGlobalLayout() {
        // Unregistering first means the adapter is built once, on the first layout, not again on
        // every later layout pass.
        this.fragment.thumbnailView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        HiNoteDetailFragment hiNoteDetailFragment = this.fragment;
        hiNoteDetailFragment.thumbnailAdapter = new ThumbnailAdapter(hiNoteDetailFragment.getActivity(), this.fragment.noteId, this.fragment.thumbnailView);
        this.fragment.thumbnailView.setAdapter(this.fragment.thumbnailAdapter);
    }
}
