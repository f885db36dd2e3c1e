/*
 * Click listener that expands the to-do fragment on every click; unlike the toggle listener it
 * never collapses.
 */
package com.example.android.notepad;

import android.view.View;

public final class TodoClickListener implements View.OnClickListener {
    public final NotePadTodoFragment fragment;

    @Override
    public final void onClick(View view) {
        this.fragment.expand();
    }

    public TodoClickListener(NotePadTodoFragment notePadTodoFragment) {
        this.fragment = notePadTodoFragment;
    }
}
