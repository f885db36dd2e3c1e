package com.example.android.notepad;

/**
 * Flags the notes list for a refresh on its next update.
 */
class NotePadNewRefreshRunnable implements Runnable {
    final NotePadNewFragment fragment;

    NotePadNewRefreshRunnable(NotePadNewFragment notePadNewFragment) {

        this.fragment = notePadNewFragment;
    }

    /**
     * Only flags the list for refresh. No reload is started here.
     */
    public void run() {
        this.fragment.needRefresh = true;
    }
}
