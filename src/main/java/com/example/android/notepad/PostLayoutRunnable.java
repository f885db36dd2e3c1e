/*
 * Re-enables long press on the adapter's item click listener once posted; nothing happens if the
 * listener is absent.
 */
package com.example.android.notepad;

class PostLayoutRunnable implements Runnable {
    final NotesAdapter adapter;

    PostLayoutRunnable(NotesAdapter notesAdapter) {
        this.adapter = notesAdapter;
    }

    @Override
    public void run() {
        if (this.adapter.itemClickListener != null) {
            this.adapter.itemClickListener.setLongPressEnabled(true);
        }
    }
}
