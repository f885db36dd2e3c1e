/*
 * Click listener that starts the note list fragment's search, whatever view was clicked.
 */
package com.example.android.notepad;

import android.view.View;

public final class NotePadClickListener implements View.OnClickListener {
    public final NotePadNewFragment fragment;

    public NotePadClickListener(NotePadNewFragment notePadNewFragment) {
        this.fragment = notePadNewFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.startSearch();
    }
}
