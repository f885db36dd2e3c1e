package com.example.android.notepad;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;

/**
 * Saves a to-do's new done state once its row has moved to its new group in the list.
 */
class NoteTaskRunnable implements Runnable {
    final ToDoAnimatorListener listener;

    final TaskNoteData task;

    /** The done box state before the tap; the saved state is its opposite. */
    final boolean checkedState;

    NoteTaskRunnable(ToDoAnimatorListener listener, TaskNoteData task, boolean checkedState) {
        this.listener = listener;
        this.task = task;
        this.checkedState = checkedState;
    }

    @Override
    public void run() {
        // Saves the opposite of the state before the tap, so a checked box becomes unchecked and
        // an unchecked one checked.
        new ToDoToggleTask(listener.adapter, task, !checkedState).execute();
    }
}
