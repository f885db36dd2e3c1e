package com.example.android.notepad;

import com.example.android.notepad.util.OnRecyclerItemClickListener;

/**
 * Runs once the pin-to-top move animation has ended: stores the note's new pin state in the
 * background and lets the items take clicks and long presses again.
 */
final class PinTopRunnable implements Runnable {
    private final NotesAdapter adapter;

    private final long noteId;

    private final boolean isPinTop;

    PinTopRunnable(NotesAdapter adapter, long noteId, boolean isPinTop) {
        this.adapter = adapter;
        this.noteId = noteId;
        this.isPinTop = isPinTop;
    }

    @Override
    public void run() {
        // The pin state is stored in the background only now, after the move animation has ended.
        adapter.new PinTopTask(noteId, isPinTop).execute();
        // With no item listener on the adapter there is nothing to turn back on, so both steps are
        // skipped.
        OnRecyclerItemClickListener listener = adapter.mItemClickListener;
        if (listener != null) {
            listener.setClickEnabled(true);
            listener.setLongPressEnabled(true);
        }
    }
}
