/*
 * Binds a HiNoteListFragment to the refreshable view's RefreshListener interface; it declares only
 * the fragment field and constructor.
 */
package com.huawei.android.notepad.hinote;

import com.huawei.android.notepad.hinote.ui.HiNoteRefreshableView.RefreshListener;

public final class HiNoteListRefreshListener implements RefreshListener {
    public final HiNoteListFragment fragment;

    public HiNoteListRefreshListener(HiNoteListFragment fragment) {
        this.fragment = fragment;
    }
}
