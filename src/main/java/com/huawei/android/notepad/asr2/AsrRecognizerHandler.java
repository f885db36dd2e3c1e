package com.huawei.android.notepad.asr2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.log.HwNotePadLog;

/**
 * Runs the speech recognizer's calls (init, start, destroy) one after another on its own
 * background thread, so they never block the screen and never overlap. Each task carries a kind,
 * so the queued tasks can be dropped when a new session starts.
 */
public final class AsrRecognizerHandler {
    private static final String TAG = "AsrRecognizerHandler";

    private static final String THREAD_NAME = "AsrRecognizerThread";

    /**
     * Eager singleton; its thread starts only in initThread and can be started again after
     * destroy.
     */
    private static final AsrRecognizerHandler INSTANCE = new AsrRecognizerHandler();

    /**
     * Every method locks the instance, so a task cannot be queued on a handler that destroy is
     * clearing.
     */
    private HandlerThread handlerThread;

    private Handler handler;

    private AsrRecognizerHandler() {
    }

    public static AsrRecognizerHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the background thread, unless it is already running.
     */
    public synchronized void initThread() {
        // A thread that has ended is replaced by a new one with a new handler.
        if (handlerThread != null && handlerThread.isAlive()) {
            return;
        }
        handlerThread = new HandlerThread(THREAD_NAME);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        HwNotePadLog.info(TAG, "thread started");
    }

    /**
     * Queues a task of the given kind; dropped with a log when the thread is not running.
     */
    public synchronized void addTask(int what, Runnable task) {
        if (handler == null || task == null) {
            HwNotePadLog.warn(TAG, "addTask ignored, thread not running, what = " + what);
            return;
        }
        // The runnable becomes the message's callback and runs on the thread; what only tags the
        // message.
        Message message = Message.obtain(handler, task);
        message.what = what;
        handler.sendMessage(message);
    }

    /**
     * Drops every task that has not run yet.
     */
    public synchronized void removeAllTasks() {
        if (handler != null) {
            // A null token removes every pending message of this handler; a task already running
            // is not stopped.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Lets the queued tasks finish, then stops the thread.
     */
    public synchronized void destroy() {
        if (handlerThread != null) {
            // quitSafely still runs the messages already due, and addTask queues with no delay, so
            // every queued task runs; a task added after this is dropped because the handler is
            // cleared.
            handlerThread.quitSafely();
            HwNotePadLog.info(TAG, "thread stopping");
        }
        handlerThread = null;
        handler = null;
    }
}
