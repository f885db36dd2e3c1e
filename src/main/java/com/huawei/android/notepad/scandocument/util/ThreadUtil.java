package com.huawei.android.notepad.scandocument.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Posts work to the main thread, and keeps one background looper.
 */
public class ThreadUtil {
    private static final Object LOCK = new Object();
    /**
     * Posts through the main looper, so work reaches the UI thread from any caller.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static HandlerThread sHandlerThread;
    private static Looper sLooper;

    public static Looper getBackgroundLooper() {
        synchronized (LOCK) {
            // Created lazily under the lock, so only one background thread ever exists; it is
            // never quit.
            if (sHandlerThread == null) {
                sHandlerThread = new HandlerThread("HandlerThreadUtil");
                sHandlerThread.start();
                sLooper = sHandlerThread.getLooper();
            }
        }
        return sLooper;
    }

    public static void runOnMainThread(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Posts to the main looper after the delay, whatever thread calls.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * The main looper, the one runOnMainThread and postDelayed post through.
     */
    public static Looper getLooper() {
        return Looper.getMainLooper();
    }
}
