package com.example.android.notepad;

import com.example.android.notepad.util.OnRecyclerItemClickListener;

/**
 * Runs after the quick-note tip was dismissed: refreshes the list once more and gives long
 * presses on the items back, which the dismissal turned off.
 */
final class QuickNoteTipsRefreshRunnable implements Runnable {
    private final NotesAdapter adapter;

    QuickNoteTipsRefreshRunnable(NotesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.refreshList();
        // Only long presses are given back; clicks are left as they are, and with no listener
        // nothing changes.
        OnRecyclerItemClickListener listener = adapter.mItemClickListener;
        if (listener != null) {
            listener.setLongPressEnabled(true);
        }
    }
}
