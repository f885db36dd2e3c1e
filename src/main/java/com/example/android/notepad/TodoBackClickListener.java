/*
 * Click listener that sends a back press to the to-do fragment's activity, as the system back key
 * would.
 */
package com.example.android.notepad;

import android.view.View;

/**
 * 返回上一页
 */
public final class TodoBackClickListener implements View.OnClickListener {
    public final NotePadTodoFragment fragment;

    @Override
    public final void onClick(View view) {
        // The activity field is read at click time.
        this.fragment.activity.onBackPressed();
    }

    public TodoBackClickListener(NotePadTodoFragment notePadTodoFragment) {
        this.fragment = notePadTodoFragment;
    }
}
