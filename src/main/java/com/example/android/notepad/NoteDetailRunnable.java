/*
 * Deferred task that shows the fragment's currently focused note through its detail host.
 */
package com.example.android.notepad;

class NoteDetailRunnable implements Runnable {
    final NotePadNewFragment fragment;

    NoteDetailRunnable(NotePadNewFragment notePadNewFragment) {
        this.fragment = notePadNewFragment;
    }

    @Override
    public void run() {
        NotePadNewFragment notePadNewFragment = this.fragment;
        // The item id is read when run executes, not when the task is created.
        notePadNewFragment.noteDetailHost.showNoteDetail(notePadNewFragment.currentFocusItemId);
    }
}
