/*
 * Wraps a bound recognition service behind a small client API. init binds to the service and
 * queues an init request, start and getResult queue further requests, and destroy tears everything
 * down. Requests become Handler messages that run on one background thread, which every instance
 * shares through a static reference count. Messages created while the binder is not yet connected
 * wait in a pending queue until onServiceConnected obtains the interface. The handler methods call
 * the service with one InternalListener, which forwards the service's callbacks to the listener
 * the caller passed to init.
 */
package com.huawei.hiai.asr.batchrecognize;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import app.log.HwNotePadLog;
import com.huawei.hiai.asr.batchrecognize.service.BatchRecognizeService;

import java.util.LinkedList;
import java.util.Queue;

public class BatchRecognizer {
    /**
     * Passed as the file path in error callbacks that concern no particular file, such as a
     * missing connection or a failed remote call.
     */
    private static final String ERROR_NO_FILE = "NaN";
    private static final int MSG_GET_RESULT = 3;
    private static final int MSG_INIT = 1;
    private static final int MSG_START = 2;
    private static final String TAG = "BatchRecognizer";
    /**
     * Guards sHandlerThread and sThreadUsers, which all instances share; getBatchThreadLooper
     * increments the count and destroy decrements it under this lock.
     */
    private static final Object THREAD_LOCK = new Object();
    private static HandlerThread sHandlerThread = null;
    /**
     * Number of handlers using sHandlerThread; destroy stops the thread only when this reaches
     * zero or below. Example: two instances give 2, the first destroy leaves 1 and keeps the
     * thread, and the second reaches 0 and quits it.
     */
    private static int sThreadUsers = 0;
    private Connection mConnection;
    private final Context mContext;
    private Handler mHandler = null;
    /**
     * Set by init before any connection exists; start and getResult refuse work while it is false,
     * and destroy clears it.
     */
    private boolean mIsInitialized = false;
    /**
     * The single binder object handed to every service call, so the service reports back through
     * it whichever request is running.
     */
    private final InternalListener mListener = new InternalListener();
    /**
     * Holds messages created before mService is set; onServiceConnected drains it in FIFO order,
     * and onServiceDisconnected and destroy discard it.
     */
    private final Queue<Message> mPendingTasks = new LinkedList<>();
    private IBatchRecognizeService mService;

    private static class InitArgs {
        final Intent mIntent;
        final BatchRecognizeListener mListener;

        InitArgs(Intent intent, BatchRecognizeListener listener) {
            this.mIntent = intent;
            this.mListener = listener;
        }
    }

    private static class InternalListener extends IBatchRecognizeListener.Stub {
        /**
         * Assigned in handleInit on the handler thread and cleared in destroy; callbacks that
         * arrive while it is null are logged and dropped.
         */
        private BatchRecognizeListener mInternalListener;

        private InternalListener() {
        }

        public void onError(int error, String filePath) {
            if (this.mInternalListener == null) {
                HwNotePadLog.info(BatchRecognizer.TAG, "onError mInternalListener is null");
            } else {
                this.mInternalListener.onError(error, filePath);
            }
        }

        public void onEvent(int eventType, String filePath) {
            if (this.mInternalListener == null) {
                HwNotePadLog.info(BatchRecognizer.TAG, "onEvent mInternalListener is null");
            } else {
                this.mInternalListener.onEvent(eventType, filePath);
            }
        }
    }

    private class Connection implements ServiceConnection {
        private Connection() {
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            HwNotePadLog.debug(BatchRecognizer.TAG, "onServiceConnected - Beginning");
            // asInterface returns the local object when the service runs in this process, and
            // otherwise a Proxy that marshals each call over the binder.
            BatchRecognizer.this.mService = com.huawei.hiai.asr.batchrecognize.IBatchRecognizeService.Stub.asInterface(service);
            if (BatchRecognizer.this.mService == null) {
                HwNotePadLog.error(BatchRecognizer.TAG, "mService = null");
                return;
            }
            HwNotePadLog.debug(BatchRecognizer.TAG, "onServiceConnected - Success");
            // Replays, in their original order, the calls made before the bind finished, so a
            // queued init is still sent ahead of a start queued after it.
            while (!BatchRecognizer.this.mPendingTasks.isEmpty()) {
                Message task = BatchRecognizer.this.mPendingTasks.poll();
                if (!(BatchRecognizer.this.mHandler == null || task == null)) {
                    BatchRecognizer.this.mHandler.sendMessage(task);
                }
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            // Reports error code 16 with no file, then drops the binder and the connection so a
            // later connectToService binds again; queued messages are discarded.
            BatchRecognizer.this.mListener.onError(16, BatchRecognizer.ERROR_NO_FILE);
            BatchRecognizer.this.mService = null;
            BatchRecognizer.this.mConnection = null;
            BatchRecognizer.this.mPendingTasks.clear();
            HwNotePadLog.debug(BatchRecognizer.TAG, "onServiceDisconnected - Success");
        }
    }

    /**
     * Runs before every remote call: returns false and sends error code 4 to the listener when no
     * binder is held.
     */
    private boolean checkOpenConnection() {
        if (this.mService != null) {
            return true;
        }
        this.mListener.onError(4, ERROR_NO_FILE);
        HwNotePadLog.error(TAG, "not connected to the recognition service");
        return false;
    }

    private void connectToService() {
        // Binds at most once while mConnection is set. If bindService returns false, the fields
        // are reset so that a later init can retry, and error code 4 is reported.
        if (this.mConnection == null) {
            this.mConnection = new Connection();
            Intent serviceIntent = new Intent();
            serviceIntent.setClass(this.mContext, BatchRecognizeService.class);
            if (!this.mContext.bindService(serviceIntent, this.mConnection, 1)) {
                HwNotePadLog.error(TAG, "bind to recognition service failed");
                this.mConnection = null;
                this.mService = null;
                this.mListener.onError(4, ERROR_NO_FILE);
            }
        }
    }

    public static BatchRecognizer createBatchRecognizeRecognizer(Context context) {
        if (context != null) {
            return new BatchRecognizer(context);
        }
        throw new IllegalArgumentException("Context cannot be null)");
    }

    /**
     * Creates or recreates the shared thread when it is missing or has ended, and counts the
     * caller as a user; each call is balanced by the decrement in destroy.
     */
    private Looper getBatchThreadLooper() {
        Looper looper;
        synchronized (THREAD_LOCK) {
            if (sHandlerThread == null || !sHandlerThread.isAlive()) {
                HwNotePadLog.debug(TAG, "new handlerThread");
                sHandlerThread = new HandlerThread(TAG);
                sHandlerThread.start();
            }
            looper = sHandlerThread.getLooper();
            sThreadUsers++;
        }
        return looper;
    }

    private void handleGetResultMessage(Intent intent) {
        if (checkOpenConnection()) {
            try {
                this.mService.getResult(intent, this.mListener);
            } catch (RemoteException e) {
                HwNotePadLog.error(TAG, "cancel() failed");
                this.mListener.onError(4, ERROR_NO_FILE);
            }
        }
    }

    private void handleInit(InitArgs args) {
        HwNotePadLog.debug(TAG, "handleInit, listener=" + args.mListener);
        // The caller's listener is stored before the connection check, so an error raised by
        // checkOpenConnection already reaches it.
        this.mListener.mInternalListener = args.mListener;
        if (checkOpenConnection()) {
            try {
                this.mService.init(args.mIntent, this.mListener);
            } catch (RemoteException e) {
                HwNotePadLog.error(TAG, "handleInit RemoteException: " + e.getMessage());
            }
        }
    }

    private void handleStartListening(Intent intent) {
        if (checkOpenConnection()) {
            try {
                this.mService.start(intent, this.mListener);
            } catch (RemoteException e) {
                HwNotePadLog.error(TAG, "handleStart failed");
                this.mListener.onError(4, ERROR_NO_FILE);
            }
        }
    }

    private void initHandler() {
        this.mHandler = new Handler(getBatchThreadLooper()) {
            public void handleMessage(Message msg) {
                if (msg == null || msg.obj == null) {
                    HwNotePadLog.debug(BatchRecognizer.TAG, "msg is null");
                    return;
                }
                // The case values equal MSG_INIT, MSG_START and MSG_GET_RESULT; a message without
                // an obj was already ignored above, so every request must carry its argument.
                switch (msg.what) {
                    case 1:
                        if (msg.obj instanceof InitArgs) {
                            BatchRecognizer.this.handleInit((InitArgs) msg.obj);
                        }
                        break;
                    case 2:
                        if (msg.obj instanceof Intent) {
                            BatchRecognizer.this.handleStartListening((Intent) msg.obj);
                        }
                        break;
                    case 3:
                        if (msg.obj instanceof Intent) {
                            BatchRecognizer.this.handleGetResultMessage((Intent) msg.obj);
                        }
                        break;
                    default:
                        HwNotePadLog.debug(BatchRecognizer.TAG, "method not supported ");
                }
            }
        };
    }

    private BatchRecognizer(Context context) {
        this.mContext = context;
        // The handler and its thread exist from construction, so messages can get a target before
        // the service is bound.
        initHandler();
    }

    private void putMessage(Message msg) {
        // With no binder yet, the message is parked instead of sent, because the handler methods
        // would fail checkOpenConnection.
        if (this.mService == null) {
            if (!this.mPendingTasks.offer(msg)) {
                HwNotePadLog.warn(TAG, "putMessage mPendingTasks.offer false");
            }
        } else if (this.mHandler != null) {
            this.mHandler.sendMessage(msg);
        } else {
            HwNotePadLog.error(TAG, "putMessage handler is null");
        }
    }

    /**
     * Stops the shared thread once no other instance uses it, then unbinds and clears local state.
     * join blocks until queued work finishes.
     */
    public void destroy() {
        HwNotePadLog.info(TAG, "destroy service");
        HandlerThread thread = null;
        synchronized (THREAD_LOCK) {
            // Only an instance that still holds a handler gives back its count, so a second
            // destroy does not decrement again.
            if (this.mHandler != null) {
                sThreadUsers--;
            }
            // The thread is taken out of the static field under the lock but stopped outside it,
            // so join does not hold THREAD_LOCK while it waits.
            if (sThreadUsers <= 0) {
                thread = sHandlerThread;
                sHandlerThread = null;
            }
        }
        if (thread != null) {
            try {
                if (thread.isAlive()) {
                    thread.quitSafely();
                }
                thread.join();
            } catch (InterruptedException e) {
                HwNotePadLog.error(TAG, "destroy service has InterruptedException");
            }
        }
        this.mHandler = null;
        this.mIsInitialized = false;
        // The service is told to release this listener while the binder is still usable, before
        // unbinding.
        if (!(this.mConnection == null || this.mService == null)) {
            try {
                this.mService.destroy(this.mListener);
            } catch (RemoteException e) {
                HwNotePadLog.error(TAG, "destory() failed");
                this.mListener.onError(4, ERROR_NO_FILE);
            }
        }
        if (this.mConnection != null) {
            this.mContext.unbindService(this.mConnection);
        }
        this.mPendingTasks.clear();
        this.mService = null;
        this.mConnection = null;
        this.mListener.mInternalListener = null;
    }

    public void getResult(Intent intent) {
        if (!this.mIsInitialized) {
            HwNotePadLog.error(TAG, "getResult: service is not inited");
        } else if (intent == null) {
            HwNotePadLog.error(TAG, "getResult: intent is null");
        } else {
            // Message.obtain sets mHandler as the target; putMessage either sends the message now
            // or queues it until the binder connects.
            putMessage(Message.obtain(this.mHandler, 3, intent));
        }
    }

    public void init(Intent intent, BatchRecognizeListener listener) {
        // Binding completes later through Connection, so on first use mService is still null here
        // and the init message goes to mPendingTasks.
        connectToService();
        InitArgs args = new InitArgs(intent, listener);
        Message msg = Message.obtain(this.mHandler, 1, args);
        // Set before the message is handled, so start and getResult called right after init are
        // accepted and queue behind the init message.
        this.mIsInitialized = true;
        putMessage(msg);
    }

    public void start(Intent intent) {
        if (!this.mIsInitialized) {
            HwNotePadLog.error(TAG, "start: service is not inited");
        } else if (intent == null) {
            HwNotePadLog.error(TAG, "start: intent is null");
        } else {
            putMessage(Message.obtain(this.mHandler, 2, intent));
        }
    }
}
