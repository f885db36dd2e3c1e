/*
 * Starts a list update on the swipe callback's adapter using the stored timestamp and forced flag.
 * It then posts a reset of the adapter's item touch state to the main handler, 100 ms later.
 */
package com.example.android.notepad;

import android.text.SpannableString;

public final class DelayedListLoadRunnable implements Runnable {
    public final NotesAdapter.SwipeCallback owner;

    public final long timestamp;

    public final boolean forced;

    @Override
    public final void run() {
        NotesAdapter.SwipeCallback swipeCallback = owner;
        NotesAdapter notesAdapter = swipeCallback.notesAdapter;
        SpannableHolder.CachePool<SpannableString> cachePool = NotesAdapter.HIGHLIGHT_CACHE;
        notesAdapter.new UpdateTask(timestamp, forced).execute(new Void[0]);
        // The reset is posted when the update task starts, not when it finishes, so the 100 ms
        // counts from here.
        BaseMainListFragment.MAIN_HANDLER.postDelayed(() -> {
            notesAdapter.resetItemTouchState();
        }, 100L);
    }

    public DelayedListLoadRunnable(NotesAdapter.SwipeCallback swipeCallback, long timestamp, boolean forced) {
        this.owner = swipeCallback;
        this.timestamp = timestamp;
        this.forced = forced;
    }
}
