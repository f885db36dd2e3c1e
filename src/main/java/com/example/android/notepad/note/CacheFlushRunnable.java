package com.example.android.notepad.note;

import com.example.android.notepad.HwNotePadApplication;

/**
 * Shared instance that, on the main thread, recycles the bitmaps the editor's image cache let go.
 */
public final class CacheFlushRunnable implements Runnable {
    public static final CacheFlushRunnable instance = new CacheFlushRunnable();

    private CacheFlushRunnable() {
    }

    @Override
    public final void run() {
        HwNotePadApplication.getBitmapCache().recycleRemovedBitmaps();
    }
}
