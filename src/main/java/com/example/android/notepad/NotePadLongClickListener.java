/*
 * Long-click listener that starts the note list fragment's search and returns true, so the event
 * is consumed and no click follows.
 */
package com.example.android.notepad;

import android.view.View;

public final class NotePadLongClickListener implements View.OnLongClickListener {
    public final NotePadNewFragment fragment;

    public NotePadLongClickListener(NotePadNewFragment notePadNewFragment) {
        this.fragment = notePadNewFragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.fragment.startSearch();
        return true;
    }
}
