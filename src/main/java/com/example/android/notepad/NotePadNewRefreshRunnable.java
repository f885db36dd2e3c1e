package com.example.android.notepad;

class NotePadNewRefreshRunnable implements Runnable {
    final NotePadNewFragment fragment;

    NotePadNewRefreshRunnable(NotePadNewFragment notePadNewFragment) {

        this.fragment = notePadNewFragment;
    }

    /**
     * Only flags the adapter for refresh. No reload is started here.
     */
    public void run() {
        if (this.fragment.noteAdapter != null) {
            this.fragment.noteAdapter.setNeedRefresh(true);
        }
    }
}
