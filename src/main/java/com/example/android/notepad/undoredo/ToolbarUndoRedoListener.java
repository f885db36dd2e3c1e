/*
 * Listener that only holds the toolbar; the task manager casts to this type to push stack sizes to
 * it.
 */
package com.example.android.notepad.undoredo;

class ToolbarUndoRedoListener implements UndoRedoTaskManager.UndoRedoListener {
    final UndoRedoToolbar toolbar;

    ToolbarUndoRedoListener(UndoRedoToolbar toolbar) {
        this.toolbar = toolbar;
    }
}
