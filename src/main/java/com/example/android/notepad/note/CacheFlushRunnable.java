package com.example.android.notepad.note;

import com.example.android.notepad.cache.ImageCacheManager;

/**
 * Shared instance that flushes the image cache when run.
 */
public final class CacheFlushRunnable implements Runnable {
    public static final CacheFlushRunnable instance = new CacheFlushRunnable();

    private CacheFlushRunnable() {
    }

    @Override
    public final void run() {
        ImageCacheManager.getInstance().flush();
    }
}
