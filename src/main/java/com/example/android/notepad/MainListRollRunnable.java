/*
 * Refreshes the to-do adapter's data when run, but skips it while the adapter's isDragging flag is
 * set.
 */
package com.example.android.notepad;

class MainListRollRunnable implements Runnable {
    final ToDoListAdapter owner;

    MainListRollRunnable(ToDoListAdapter toDoListAdapter) {
        this.owner = toDoListAdapter;
    }

    @Override
    public void run() {
        if (!this.owner.isDragging) {
            this.owner.notifyDataChanged();
        }
    }
}
