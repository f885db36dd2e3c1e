/*
 * Dialog button listener for the to-do editor. It only reports event 490 with a type value of 1
 * through NotePadUtils, changes no editor state itself, and ignores which button was pressed.
 */
package com.example.android.notepad;

import android.content.DialogInterface;

import app.config.NotePadUtils;

public final class ToDoEditorClickListener implements DialogInterface.OnClickListener {
    public final ToDoEditorFragment fragment;

    public ToDoEditorClickListener(ToDoEditorFragment toDoEditorFragment) {
        this.fragment = toDoEditorFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ToDoEditorFragment toDoEditorFragment = this.fragment;
        NotePadUtils.reportOnceEventWithIntValue(toDoEditorFragment.getContext(), 490, "type", 1);
    }
}
