/*
 * Writes a stored title into the manager's audioEditText when run, logging first. Since it touches
 * a view, it must run on the UI thread.
 */
package com.example.android.notepad.note;

import app.log.HwNotePadLog;

class TitleUpdateRunnable implements Runnable {
    final NoteManager noteActivity;
    final String title;

    TitleUpdateRunnable(NoteManager activity, String title) {
        this.noteActivity = activity;
        this.title = title;
    }

    @Override
    public void run() {
        HwNotePadLog.info("NoteManager", "auto save title to set titleEditText.");
        this.noteActivity.audioEditText.setText(this.title);
    }
}
