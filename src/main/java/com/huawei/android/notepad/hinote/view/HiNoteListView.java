package com.huawei.android.notepad.hinote.view;

/**
 * The pen-notes list screen as the sync controller sees it: the view that is told when a sync
 * ends.
 */
public interface HiNoteListView {
}
