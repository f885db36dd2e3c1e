/*
 * Click listener that starts the fragment's search, whichever view was clicked.
 */
package com.example.android.notepad;

import android.view.View;

class NotePadNewFragmentClickListener implements View.OnClickListener {
    final NotePadNewFragment fragment;

    NotePadNewFragmentClickListener(NotePadNewFragment notePadNewFragment) {
        this.fragment = notePadNewFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.startSearch();
    }
}
