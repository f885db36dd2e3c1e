/*
 * Runs the note list action that matches the fragment state read through the state listener. State
 * 2 deletes the selected notes, 5 handles sharing, and 9 clears all notes; other states do
 * nothing.
 */
package com.example.android.notepad;

public final class StateDispatchRunnable implements Runnable {
    public final NotePadNewFragment.StateListener owner;

    public StateDispatchRunnable(NotePadNewFragment.StateListener stateListener) {
        this.owner = stateListener;
    }

    @Override
    public final void run() {
        NotePadNewFragment.StateListener listener = this.owner;
        // The state is read again before each check.
        if (listener.fragment.state == 2) {
            listener.fragment.deleteSelectedNotes();
        }
        if (listener.fragment.state == 5) {
            listener.fragment.handleShareDataOption();
        }
        if (listener.fragment.state == 9) {
            listener.fragment.clearAllNotes();
        }
    }
}
