/*
 * Wraps a native file-transfer server, keeping start, callback registration and stop in order on a
 * dedicated handler thread. A start creates the native server, which yields mDfileId, reads its
 * port and posts message 2 so the native layer gets a callback that forwards every event to the
 * caller's listener. stop() posts message 3, which stops the native server and quits the thread; a
 * later start builds a new thread. The flags mIsStarted, mIsRunning and mIsStopped track this
 * cycle and block a second start while one is active.
 */
package com.huawei.hwddmp.dfilesdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HmtpServer {
    private static final int BYTE_BIT_LEN = 8;

    private static final int BYTE_MASK = 255;

    private static final int INT_BYTE_NUM = 4;

    private static final int MSG_START_HMTP_SERVER = 2;

    private static final int MSG_STOP_HMTP_SERVER = 3;

    private static final int STREAM_NUMBER = 2;

    private static final String TAG = "DFileServer";

    private HmtpServerHandler mHandler;

    private HandlerThread mHandlerThread;

    private String mServerIp;

    /**
     * Set by the native start; the handler drops every message while it is negative.
     */
    private int mDfileId = -1;

    /**
     * Reported by isRunning(); after a stop it changes only once a new start clears mIsStopped.
     */
    private boolean mIsRunning = false;

    private boolean mIsStarted = false;

    private boolean mIsStopped = false;

    private AtomicBoolean mIsStoppedNative = new AtomicBoolean(false);

    private HmtpStateCallback mHmtpStateCallback = null;

    private String mRootDir;

    /**
     * Taken from the native layer after a start and set back to -1 by a stop.
     */
    private int mServerPort = -1;

    private byte[] mSessionKey = null;

    private HmtpServerStatesListener mHmtpServerStateListener = null;

    native int getServerPortNative(int dfileId);

    native int hmtpServerNative(String serverIp, byte[] sessionKey);

    native int hmtpServerSetRootPathNative(int dfileId, String rootPath);

    native int hmtpServerStopNative(int dfileId);

    native int hmtpSetStateCallbackNative(int dfileId, HmtpStateCallback callback);

    native int hmtpServerSetWifiBand(int wifiBand);

    native int hmtpServerSetRootPathWithTypeNative(int dfileId, List<String> rootPaths, int[] types, int length);

    /**
     * Reads the first four bytes as a big-endian int, for example {0, 0, 1, 2} gives 258; fewer
     * than four bytes throws ArrayIndexOutOfBoundsException.
     */
    private static int byte2Int(byte[] res) {
        int targets = 0;
        for (int i = 0; i < 4; i++) {
            targets = targets << 8 | res[i] & 0xFF;
        }
        return targets;
    }

    public HmtpServer(String serverIp, byte[] sessionKey) {
        HmtpSdkLog.d("DFileServer", "DfileServer entered.");
        this.mServerIp = serverIp;
        this.mSessionKey = sessionKey;
        // The thread is started at once, so getLooper() can return its looper.
        this.mHandlerThread = new HandlerThread("DFileServerHandler");
        this.mHandlerThread.start();
        Looper looper = this.mHandlerThread.getLooper();
        if (looper != null) {
            this.mHandler = new HmtpServerHandler(looper);
            // A failed JNI load is only logged, so later native calls can still be attempted.
            if (!HmtpNativeInterface.loadJni()) {
                HmtpSdkLog.e("DFileServer", "load jni faild.");
            }
        } else {
            // With no handler, stop() only logs and returns.
            this.mHandler = null;
        }
    }

    /**
     * Quits the handler thread, so no later message is handled until a start makes a new one. A
     * false result from quit() is only logged.
     */
    private void releaseResource() {
        if (this.mHandlerThread == null) {
            return;
        }
        if (!this.mHandlerThread.quit()) {
            HmtpSdkLog.e("DFileServer", "stop handler failed");
        }
    }

    /**
     * Every native event is forwarded to the listener given here. The registration itself is
     * posted as message 2 so it runs on the handler thread, made anew after a finished stop. It
     * reads mDfileId when handled, so a failed native start drops it.
     */
    private void setHmtpStateCallback(final HmtpServerStatesListener listener) {
        this.mHmtpServerStateListener = listener;
        this.mHmtpStateCallback = new HmtpStateCallback() {
            public void onStarted(int status, String message) {
                listener.onStarted(status, message);
            }

            public void onRecvTarPath(String path) {
                listener.onReceiveTarPath(path);
            }

            public void onRecvFile(String path) {
                HmtpSdkLog.d("DFileServer", "onReceiveFile.");
                listener.onReceiveFile(path);
            }

            public void onProgress(long progress) {
                listener.onProgress(progress);
            }

            public void onError(int type, int code) {
                HmtpSdkLog.d("DFileServer", "onError.");
                listener.onError(type, code);
            }

            public void onStopped(int status, String message) {
                HmtpSdkLog.e("DFileServer", "ready to close server socket");
                listener.onStopped(status, message);
            }

            public String onRenameFile(String fileName) {
                HmtpSdkLog.d("DFileServer", "enter onRenameFile");
                return listener.onRenameFile(fileName);
            }

            public void onFileListReceived(String[] fileList) {
                HmtpSdkLog.d("DFileServer", "enter onFileListReceived");
                listener.onFileListReceived(fileList);
            }

            public void onUploadOneFileProgress(String filename, long progress, long maxProgress) {
                HmtpSdkLog.d("DFileServer", "enter onUploadOneFileProgress");
                listener.onFileTransProgress(filename, progress, maxProgress);
            }

            public void onUploadOneFileStart(String remoteInfo, String filename) {
            }

            public void onUploadOneFileFinished(int errCode, String filename, String errInfo) {
            }

            public void onFileReceiveFinished(String[] files) {
                listener.onFileReceiveFinished(files);
            }
        };
        // A finished stop has quit the handler thread, so a start after it needs a new one.
        if (this.mIsStopped) {
            // The new thread and handler replace the ones quit by stopDfileServer, and the stopped
            // flag is cleared so setRunning works again.
            this.mHandlerThread = new HandlerThread("DFileServerHandler");
            this.mHandlerThread.start();
            this.mHandler = new HmtpServerHandler(this.mHandlerThread.getLooper());
            setStop(false);
        }
        // Posting instead of calling directly lets the handler thread do the native registration
        // in queue order before any later stop.
        Message msg = Message.obtain();
        msg.what = 2;
        this.mHandler.sendMessage(msg);
    }

    private class HmtpServerHandler extends Handler {
        private HmtpServerHandler(Looper looper) {
            super(looper);
        }

        /**
         * Wraps messageID and params in a message and queues it with no delay.
         */
        public void sendMessage(int messageID, Object params) {
            Message msg = Message.obtain();
            msg.what = messageID;
            msg.obj = params;
            sendMessageDelayed(msg, 0L);
        }

        public void handleMessage(Message msg) {
            // This check covers stop messages too, so when the native start returned a negative id
            // the stop is dropped and the handler thread is not quit.
            if (HmtpServer.this.mDfileId < 0) {
                HmtpSdkLog.e("DFileServer",
                        new StringBuilder().append("can not handle message, mDfileId is ").append(HmtpServer.this.mDfileId).toString());
                return;
            }
            switch (msg.what) {
                case 2:
                    HmtpServer.this.setStateCallback(HmtpServer.this.mDfileId, HmtpServer.this.mHmtpStateCallback);
                    break;
                case 3:
                    HmtpServer.this.stopDfileServer(HmtpServer.this.mDfileId);
                    break;
            }
        }
    }

    /**
     * Ignored once mIsStopped is set, until a later start clears it.
     */
    private void setRunning(boolean state) {
        if (!this.mIsStopped) {
            HmtpSdkLog.d("DFileServer", "setRunning running = " + state);
            this.mIsRunning = state;
        }
    }

    private void setStart(boolean state) {
        this.mIsStarted = state;
    }

    private void setStop(boolean state) {
        this.mIsStopped = state;
    }

    public int getDFileId() {
        return this.mDfileId;
    }

    public int getServerPort() {
        return this.mServerPort;
    }

    public boolean isRunning() {
        return this.mIsRunning;
    }

    /**
     * True only when the native call returns 0; it uses the current mDfileId, so it belongs after
     * a start.
     */
    public boolean setRootDir(String rootPath) {
        return (hmtpServerSetRootPathNative(this.mDfileId, rootPath) == 0);
    }

    public boolean setRootDirWithType(List<String> rootPaths, int[] types, int length) {
        return (hmtpServerSetRootPathWithTypeNative(this.mDfileId, rootPaths, types, length) == 0);
    }

    public void setServerPort(int port) {
        this.mServerPort = port;
    }

    public void setRateLimit(int limit) {
    }

    /**
     * With the flag clear, a null rootDir returns before any native call. Otherwise the wifi band
     * is set first, then the native server is created, and callback registration is posted after
     * mDfileId holds the new id. A failure from the wifi band call or from setRootDir is logged or
     * ignored, and the start goes on.
     */
    public void start(String rootDir, HmtpServerStatesListener listener, int wifiBand) {
        HmtpSdkLog.d("DFileServer", "startServer");
        if (!this.mIsStarted) {
            if (rootDir == null) {
                HmtpSdkLog.e("DFileServer", "start() rootDir == null");
                setStart(false);
                return;
            }
            if (hmtpServerSetWifiBand(wifiBand) != 0) {
                HmtpSdkLog.e("DFileServer", "set wifi band fail");
            }
            this.mDfileId = hmtpServerNative(this.mServerIp, this.mSessionKey);
            this.mRootDir = rootDir;
            setRootDir(this.mRootDir);
            HmtpSdkLog.d("DFileServer", "startServer rootDir is " + this.mRootDir);
            setHmtpStateCallback(listener);
            setServerPort(getServerPortNative(this.mDfileId));
            setStart(true);
            setRunning(true);
        } else {
            HmtpSdkLog.e("DFileServer", "server start again while server has already started");
        }
    }

    /**
     * Same start without a root directory or wifi band.
     */
    public void start(HmtpServerStatesListener listener) {
        HmtpSdkLog.d("DFileServer", "startServer");
        if (!this.mIsStarted) {
            this.mDfileId = hmtpServerNative(this.mServerIp, this.mSessionKey);
            setHmtpStateCallback(listener);
            setServerPort(getServerPortNative(this.mDfileId));
            setStart(true);
            setRunning(true);
        } else {
            HmtpSdkLog.e("DFileServer", "server start again while server has already started");
        }
    }

    /**
     * Asynchronous: the stop runs on the handler thread after any queued registration message.
     */
    public void stop() {
        if (this.mHandler == null) {
            HmtpSdkLog.e("DFileServer", "server stop mHandler null");
            return;
        }
        Message msg = Message.obtain();
        msg.what = 3;
        this.mHandler.sendMessage(msg);
    }

    private void setStateCallback(int id, HmtpStateCallback callback) {
        HmtpSdkLog.i("DFileServer", "setStateCallback");
        if (id < 0) {
            HmtpSdkLog.e("DFileServer", "setStateCallback failed, mDfileId is " + id);
            return;
        }
        // The native call's result is ignored.
        hmtpSetStateCallbackNative(id, callback);
    }

    /**
     * The native stop runs only if started. releaseResource() then quits the handler thread either
     * way, so this object handles no further messages until it is started again.
     */
    private void stopDfileServer(int id) {
        if (this.mIsStarted) {
            // setRunning must run before setStop(true), because setRunning ignores every call once
            // mIsStopped is set.
            setRunning(false);
            setStart(false);
            setStop(true);
            // A negative id returns before the native stop and before releaseResource, so the
            // thread keeps running.
            if (id < 0) {
                HmtpSdkLog.e("DFileServer", "setStateCallback failed, mDfileId is " + id);
                return;
            }
            hmtpServerStopNative(id);
            setServerPort(-1);
            HmtpSdkLog.i("DFileServer", "stop dftp server successfully");
        }
        releaseResource();
    }
}
