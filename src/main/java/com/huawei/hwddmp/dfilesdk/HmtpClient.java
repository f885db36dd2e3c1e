/*
 * Drives the client side of a native file-transfer session: it creates a native client for a
 * server IP, port and session key through JNI, then pushes single files, file lists or tar bundles
 * to remote paths. The public send and stop methods only check their arguments and queue a
 * Message. A private HandlerThread named DfileMonitor drains that queue in order and makes the
 * native calls with the session id that start stored. start must run first, because every queued
 * send checks that mDfileId is non-negative and otherwise only logs. Native state and progress
 * events reach the caller's HmtpClientStatesListener through a wrapper callback registered during
 * start.
 */
package com.huawei.hwddmp.dfilesdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.common.util2.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HmtpClient {
    private static final int BASE = 200;
    private static final int BYTE_BIT_LEN = 8;
    private static final int BYTE_MASK = 255;
    private static final int INT_BYTE_NUM = 4;
    private static final int MSG_METHOD_DEL = 202;
    private static final int MSG_METHOD_POST = 201;
    private static final int MSG_METHOD_POST_FILES = 207;
    private static final int MSG_METHOD_POST_FILES_WITH_TYPE = 208;
    private static final int MSG_METHOD_POST_TO_TAR = 204;
    private static final int MSG_METHOD_POST_TO_TAR_WITH_TYPE = 206;
    private static final int MSG_METHOD_POST_WITH_TYPE = 205;
    private static final int MSG_STOP_HMTP_CLIENT = 203;
    private static final String TAG = "DFileClient";
    /**
     * Null only when the handler thread's looper could not be obtained. Every public sender checks
     * it and, when it is null, gives up after a log entry.
     */
    private final HmtpClientHandler mHandler;
    private final HandlerThread mHandlerThread;
    /**
     * mIsRunning, mIsStarted and mIsStopped are changed together by start and stopDfileClient.
     * setRunning ignores changes while mIsStopped is true, so the order in which these flags are
     * updated matters.
     */
    private boolean mIsRunning = false;
    private boolean mIsStarted = false;
    private boolean mIsStopped = false;
    private volatile boolean mIsStarting = false;
    private HmtpStateCallback mHmtpStateCallback = null;
    private AtomicBoolean mIsStopSend = new AtomicBoolean(false);
    private HmtpClientStatesListener mHmtpClientStateListener = null;
    private String mServerIP = null;
    private int mServerPort = -1;
    private String mLocalPath = null;
    private String mRemotePath = null;
    /**
     * Holds the session id returned by hmtpClientNative. It is -1 until start runs, and any
     * negative value makes queued sends log and skip the native call.
     */
    private int mDfileId = -1;
    /**
     * Passed unchanged to hmtpClientNative in start.
     */
    private byte[] mSessionKey = null;

    /**
     * Payload for the single-file sends. The handler reads its two paths, but it takes the type
     * from the Message's arg1.
     */
    public class HmtpClientFile {
        protected final String mLocalFilePath;
        protected final String mRemoteFilePath;
        protected int mRetryTimes = 0;
        protected int mFileType = 0;
        protected static final int FIELD_UNUSED = -1;

        public HmtpClientFile(String localPath, String remotePath, int retry) {
            // The three-argument form stores type -1, the value named FIELD_UNUSED.
            this(localPath, remotePath, -1, retry);
        }

        public HmtpClientFile(String localPath, String remotePath, int type, int retry) {
            this.mLocalFilePath = localPath;
            this.mRemoteFilePath = remotePath;
            this.mRetryTimes = retry;
            this.mFileType = type;
        }
    }

    /**
     * Payload for list sends. Both lists are copied, so changes the caller makes after queuing do
     * not alter what the handler thread sends.
     */
    private static class InnerFileList {
        private List<String> localPaths;
        private List<String> remotePaths;

        private InnerFileList(List<String> localPaths, List<String> remotePaths) {
            this.localPaths = new ArrayList<>(localPaths);
            this.remotePaths = new ArrayList<>(remotePaths);
        }
    }

    /**
     * Payload for tar sends: a copied list of local paths that all go to one remote path.
     */
    private static class LittleFiles {
        private List<String> localPaths;
        private String remotePath;

        private LittleFiles(List<String> localPaths, String remotePath) {
            this.localPaths = new ArrayList<>(localPaths);
            this.remotePath = remotePath;
        }
    }

    /**
     * Creates the native client and returns its session id, which start stores in mDfileId.
     */
    native int hmtpClientNative(String ip, int port, byte[] key);

    native int hmtpClientSetWifiBand(int band);

    native int hmtpClientStopNative(int dfileId);

    native int hmtpSetStateCallbackNative(int dfileId, HmtpStateCallback callback);

    native int sendFileListNative(int dfileId, List<String> localPath, List<String> remotePath, int retry);

    native int sendFileListWithTypeNative(int dfileId, List<String> localPath, List<String> remotePath, int type,
            int retry);

    native int sendFileNative(int dfileId, String localPath, String remotePath, int retry);

    native int sendFileToTarWithTypeNative(int dfileId, List<String> localPath, String remotePath, int type);

    native int sendFileWithTypeNative(int dfileId, String localPath, String remotePath, int type, int retry);

    /**
     * Only stores the connection settings and starts the handler thread. No native client exists
     * until start is called.
     */
    public HmtpClient(String serverIP, int serverPort, byte[] sessionKey) {
        HmtpSdkLog.d("DFileClient", "DfileClient entered. ");
        this.mServerIP = serverIP;
        this.mServerPort = serverPort;
        this.mSessionKey = sessionKey;
        HandlerThread handlerThread = new HandlerThread("DfileMonitor");
        this.mHandlerThread = handlerThread;
        // The thread must be started before getLooper. getLooper blocks until the looper is ready
        // and returns null if the thread is not alive.
        handlerThread.start();
        Looper looper = this.mHandlerThread.getLooper();
        if (looper != null) {
            this.mHandler = new HmtpClientHandler(looper);
            // The JNI libraries are loaded only when a handler exists. A load failure is only
            // logged, and the object is still built.
            if (!HmtpNativeInterface.loadJni()) {
                HmtpSdkLog.e("DFileClient", "load jni faild.");
            }
            return;
        }
        // Without a looper the handler stays null, and every queued operation becomes a logged
        // no-op.
        this.mHandler = null;
    }

    public void sendFile(String localPath, String remotePath, int retry) {
        if (this.mHandler == null) {
            HmtpSdkLog.e("DFileClient", "sendFile sendMessage mHandler null");
            return;
        }
        this.mLocalPath = localPath;
        this.mRemotePath = remotePath;
        this.mHandler.sendMessage(MSG_METHOD_POST, new HmtpClientFile(localPath, remotePath, retry));
    }

    public void sendFileWithType(String localPath, String remotePath, int type, int retry) {
        if (this.mHandler == null) {
            HmtpSdkLog.e("DFileClient", "sendFile sendMessage mHandler null");
            return;
        }
        this.mLocalPath = localPath;
        this.mRemotePath = remotePath;
        // The type travels twice, as arg1 and inside the payload. startSendFileWithType reads
        // arg1.
        Message msg = this.mHandler.obtainMessage(MSG_METHOD_POST_WITH_TYPE, type, 0,
                new HmtpClientFile(localPath, remotePath, type, retry));
        this.mHandler.sendMessage(msg);
    }

    public void sendFiles(List<String> localPaths, List<String> remotePaths) {
        if (this.mHandler == null) {
            HmtpSdkLog.e("DFileClient", "sendFile sendMessage mHandler null");
            return;
        }
        // Rejects a null or empty local list and a null remote list. The sizes of the two lists
        // are not compared here.
        if (localPaths == null || localPaths.size() == 0 || remotePaths == null) {
            HmtpSdkLog.e("DFileClient", "illegal arguments");
            return;
        }
        Message msg = this.mHandler.obtainMessage(MSG_METHOD_POST_FILES, 0, 0, new InnerFileList(localPaths, remotePaths));
        this.mHandler.sendMessage(msg);
    }

    public void sendFiles(List<String> localPaths, List<String> remotePaths, int type) {
        if (this.mHandler == null) {
            HmtpSdkLog.e("DFileClient", "sendFile sendMessage mHandler null");
            return;
        }
        if (localPaths == null || localPaths.size() == 0 || remotePaths == null) {
            HmtpSdkLog.e("DFileClient", "illegal arguments");
            return;
        }
        // Puts the type in arg1, where startSendFilesWithType reads it.
        Message msg = this.mHandler.obtainMessage(MSG_METHOD_POST_FILES_WITH_TYPE, type, 0,
                new InnerFileList(localPaths, remotePaths));
        this.mHandler.sendMessage(msg);
    }

    public void sendFilesToTar(List<String> localPaths, String remotePath) {
        HmtpClientHandler hmtpClientHandler = this.mHandler;
        if (hmtpClientHandler == null) {
            HmtpSdkLog.e("DFileClient", "sendFile sendMessage mHandler null");
        } else if (localPaths == null || localPaths.size() == 0 || remotePath == null) {
            HmtpSdkLog.e("DFileClient", "illegal arguments");
        } else {
            // Queued with code 204, whose handler only logs and makes no native call.
            hmtpClientHandler.sendMessage(MSG_METHOD_POST_TO_TAR, new LittleFiles(localPaths, remotePath));
        }
    }

    public void sendFilesToTarWithType(List<String> localPaths, String remotePath, int type) {
        if (this.mHandler == null) {
            HmtpSdkLog.e("DFileClient", "sendFile sendMessage mHandler null");
            return;
        }
        if (localPaths == null || localPaths.size() == 0 || remotePath == null) {
            HmtpSdkLog.e("DFileClient", "illegal arguments");
            return;
        }
        // Puts the type in arg1 for startSendTarFilesWithType, which forwards it with the copied
        // paths.
        Message msg = this.mHandler.obtainMessage(MSG_METHOD_POST_TO_TAR_WITH_TYPE, type, 0,
                new LittleFiles(localPaths, remotePath));
        this.mHandler.sendMessage(msg);
    }

    /**
     * Creates the native session once; a null listener or a repeated call only logs. It runs on
     * the caller's thread, unlike the sends and stop.
     */
    public void start(HmtpClientStatesListener listener, int band) {
        if (listener == null) {
            HmtpSdkLog.e("DFileClient", "start htmp failed because listener is null");
        } else if (!this.mIsStarted) {
            HmtpSdkLog.d("DFileClient", "client start");
            // A failed band setting is logged, but the start continues.
            if (hmtpClientSetWifiBand(band) != 0) {
                HmtpSdkLog.e("DFileClient", "set wifi band fail");
            }
            // The id is stored even when it is negative. Sends queued after that then log and skip
            // the native call.
            this.mDfileId = hmtpClientNative(this.mServerIP, this.mServerPort, this.mSessionKey);
            // Must come after hmtpClientNative, because the callback is registered against
            // mDfileId.
            setHmtpStateCallback(listener);
            setStart(true);
            // setStop(false) comes before setRunning(true), because setRunning is ignored while
            // mIsStopped is still true from an earlier stop.
            setStop(false);
            setRunning(true);
        } else {
            HmtpSdkLog.e("DFileClient", "HmtpClient has already started");
        }
    }

    /**
     * Queues code 203, so the stop runs on the handler thread after any sends that were queued
     * before it.
     */
    public void stop() {
        HmtpSdkLog.d("DFileClient", "ready to stop Client");
        HmtpClientHandler hmtpClientHandler = this.mHandler;
        if (hmtpClientHandler == null) {
            HmtpSdkLog.e("DFileClient", "client stop mHandler null");
            return;
        }
        Message dfileMessage = Message.obtain();
        dfileMessage.what = MSG_STOP_HMTP_CLIENT;
        hmtpClientHandler.sendMessage(dfileMessage);
    }

    /**
     * Reads the first four bytes as a big-endian int. Each step shifts the total left by 8 bits
     * and ORs in the next byte masked to 0..255, so {0, 0, 1, 2} gives 258. The array needs at
     * least four bytes.
     */
    private static int byte2Int(byte[] bs) {
        int result = 0;
        for (int i = 0; i < 4; i++) {
            result = (result << 8) | (bs[i] & 255);
        }
        return result;
    }

    /**
     * Quits the handler thread's looper. Messages still pending, or sent after this, are not
     * processed.
     */
    private void releaseResource() {
        HandlerThread handlerThread = this.mHandlerThread;
        if (handlerThread == null) {
            return;
        }
        if (!handlerThread.quit()) {
            HmtpSdkLog.e("DFileClient", "handler quit failed");
        }
    }

    /**
     * Wraps the listener in an HmtpStateCallback for the native layer. Session and upload events
     * are forwarded to the listener, while the receive-side hooks do nothing.
     */
    private void setHmtpStateCallback(final HmtpClientStatesListener client) {
        this.mHmtpClientStateListener = client;
        this.mHmtpStateCallback = new HmtpStateCallback() {
            @Override // com.huawei.hwddmp.dfilesdk.HmtpStateCallback
            public void onError(int error, int retry) {
                client.onError(error, retry);
            }

            @Override // com.huawei.hwddmp.dfilesdk.HmtpStateCallback
            public void onProgress(long process) {
                client.onProgress(process);
            }

            @Override // com.huawei.hwddmp.dfilesdk.HmtpStateCallback
            public void onStarted(int error, String serverId) {
                client.onStarted(error, serverId);
            }

            @Override // com.huawei.hwddmp.dfilesdk.HmtpStateCallback
            public void onStopped(int error, String message) {
                HmtpSdkLog.d("DFileClient", "on stopped executed errorCode: " + error + " Message: " + message);
                client.onStopped(error, message);
            }

            @Override // com.huawei.hwddmp.dfilesdk.HmtpStateCallback
            public void onFileListReceived(String[] files) {
            }

            @Override // com.huawei.hwddmp.dfilesdk.HmtpStateCallback
            public void onFileReceiveFinished(String[] files) {
            }

            @Override // com.huawei.hwddmp.dfilesdk.HmtpStateCallback
            public void onUploadOneFileStart(String localFile, String remoteFile) {
                HmtpSdkLog.d("DFileClient", "onUploadOneFileStart.");
                client.onUploadOneFileStart(localFile, remoteFile);
            }

            @Override // com.huawei.hwddmp.dfilesdk.HmtpStateCallback
            public void onUploadOneFileFinished(int error, String localFile, String remoteFile) {
                HmtpSdkLog.d("DFileClient", "onUploadOneFileFinished.");
                client.onUploadOneFileFinished(error, localFile, remoteFile);
            }

            @Override // com.huawei.hwddmp.dfilesdk.HmtpStateCallback
            public void onUploadOneFileProgress(String localFile, long totalSize, long uploadedSize) {
                client.onUploadOneFileProgress(localFile, totalSize, uploadedSize);
            }

            @Override // com.huawei.hwddmp.dfilesdk.HmtpStateCallback
            public String onRenameFile(String oldFileName) {
                return "";
            }

            @Override // com.huawei.hwddmp.dfilesdk.HmtpStateCallback
            public void onRecvFile(String fileName) {
            }

            @Override // com.huawei.hwddmp.dfilesdk.HmtpStateCallback
            public void onRecvTarPath(String tarFileName) {
            }
        };
        HmtpSdkLog.d("DFileClient", "call hmtpSetStateCallbackNative.");
        // Registers the wrapper with the native session identified by mDfileId.
        hmtpSetStateCallbackNative(this.mDfileId, this.mHmtpStateCallback);
    }

    /**
     * Has no effect once mIsStopped is true, which is why callers order it before setStop(true)
     * and after setStop(false).
     */
    private void setRunning(boolean running) {
        if (!this.mIsStopped) {
            HmtpSdkLog.d("DFileClient", "setRunning running = " + running);
            this.mIsRunning = running;
        }
    }

    private void setStart(boolean start) {
        this.mIsStarted = start;
    }

    private void setStop(boolean stop) {
        this.mIsStopped = stop;
        this.mIsStopSend.set(true);
    }

    /**
     * Runs on the handler thread. For a started client it stops the native session and clears the
     * flags. setRunning(false) comes before setStop(true) so the running flag can still be
     * written. For a client that never started, it only quits the thread.
     */
    private void stopDfileClient() {
        if (this.mIsStarted) {
            HmtpSdkLog.i("DFileClient", "client stop");
            int dfileId = this.mDfileId;
            // For a started client with a negative id, it returns before releaseResource, so the
            // handler thread is not quit in that case.
            if (dfileId < 0) {
                HmtpSdkLog.e("DFileClient", CommonUtils.newBuilderFrom("mDfileId is ").append(this.mDfileId).toString());
                return;
            }
            hmtpClientStopNative(dfileId);
            setRunning(false);
            setStart(false);
            setStop(true);
        }
        releaseResource();
    }

    /**
     * Runs on DfileMonitor, so native sends and the stop happen one at a time, in queue order.
     */
    private class HmtpClientHandler extends Handler {
        private HmtpClientHandler(Looper looper) {
            super(looper);
        }

        /**
         * Uses the outer mHandler, which is this same handler once construction finishes.
         */
        private void sendMessage(int msg, int arg1, int arg2) {
            HmtpClient.this.mHandler.obtainMessage(msg, arg1, arg2).sendToTarget();
        }

        /**
         * Sends at once, with arg1 and arg2 set to 0.
         */
        private void sendMessage(int msg, Object obj) {
            sendMessageDelayed(msg, 0, 0, obj, 0);
        }

        private void sendMessageDelayed(int msg, int arg1, int arg2, Object obj, long delayMillis) {
            Message m = Message.obtain();
            m.what = msg;
            m.arg1 = arg1;
            m.arg2 = arg2;
            m.obj = obj;
            sendMessageDelayed(m, delayMillis);
        }

        /**
         * Ignores a message whose payload is not an HmtpClientFile. Otherwise it sends one file
         * through sendFileNative with a retry count of 1, provided the session id is valid.
         */
        private void startSendFile(Message msg) {
            if (msg.obj instanceof HmtpClientFile) {
                HmtpClientFile hmtpClientFile = (HmtpClientFile) msg.obj;
                String localPath = hmtpClientFile.mLocalFilePath;
                String remotePath = hmtpClientFile.mRemoteFilePath;
                HmtpSdkLog.d("DFileClient", "send file localpath:" + localPath + " remotepath: " + remotePath);
                if (HmtpClient.this.mDfileId < 0) {
                    HmtpSdkLog.e("DFileClient", CommonUtils.newBuilderFrom("failed to send file, mDfileId is ").append(HmtpClient.this.mDfileId).toString());
                } else {
                    HmtpClient.this.sendFileNative(HmtpClient.this.mDfileId, localPath, remotePath, 1);
                }
            }
        }

        private void startSendFileWithType(Message msg) {
            if (msg.obj instanceof HmtpClientFile) {
                HmtpClientFile hmtpClientFile = (HmtpClientFile) msg.obj;
                String localPath = hmtpClientFile.mLocalFilePath;
                String remotePath = hmtpClientFile.mRemoteFilePath;
                // The type comes from arg1, set by sendFileWithType.
                int type = msg.arg1;
                HmtpSdkLog.d("DFileClient", "send file localpath:" + localPath + " remotepath: " + remotePath);
                if (HmtpClient.this.mDfileId < 0) {
                    HmtpSdkLog.e("DFileClient", CommonUtils.newBuilderFrom("failed to send file, mDfileId is ").append(HmtpClient.this.mDfileId).toString());
                } else {
                    HmtpClient.this.sendFileWithTypeNative(HmtpClient.this.mDfileId, localPath, remotePath, type, 1);
                }
            }
        }

        /**
         * Only logs; this code leads to no native call.
         */
        private void startSendTarFiles(Message msg) {
            if (msg.obj instanceof LittleFiles) {
                HmtpSdkLog.e("DFileClient", "called an obsolete function");
                HmtpSdkLog.d("DFileClient", "send little files ");
            }
        }

        /**
         * Sends every local path into the single remote path through sendFileToTarWithTypeNative,
         * using the type from arg1.
         */
        private void startSendTarFilesWithType(Message msg) {
            if (msg.obj instanceof LittleFiles) {
                LittleFiles files = (LittleFiles) msg.obj;
                int type = msg.arg1;
                HmtpSdkLog.d("DFileClient", "send little files with type");
                if (HmtpClient.this.mDfileId < 0) {
                    HmtpSdkLog.e("DFileClient", CommonUtils.newBuilderFrom("failed to send file, mDfileId is ").append(HmtpClient.this.mDfileId).toString());
                } else {
                    HmtpClient.this.sendFileToTarWithTypeNative(HmtpClient.this.mDfileId, files.localPaths, files.remotePath, type);
                }
            }
        }

        /**
         * Sends the copied path lists as one batch with a retry count of 1, provided the session
         * id is valid.
         */
        private void startSendFiles(Message msg) {
            if (msg.obj instanceof InnerFileList) {
                InnerFileList files = (InnerFileList) msg.obj;
                HmtpSdkLog.d("DFileClient", "send files");
                if (HmtpClient.this.mDfileId < 0) {
                    HmtpSdkLog.e("DFileClient", CommonUtils.newBuilderFrom("failed to send file, mDfileId is ").append(HmtpClient.this.mDfileId).toString());
                } else {
                    HmtpClient.this.sendFileListNative(HmtpClient.this.mDfileId, files.localPaths, files.remotePaths, 1);
                }
            }
        }

        private void startSendFilesWithType(Message msg) {
            if (msg.obj instanceof InnerFileList) {
                InnerFileList files = (InnerFileList) msg.obj;
                // The type comes from arg1, set by the three-argument sendFiles.
                int type = msg.arg1;
                HmtpSdkLog.d("DFileClient", "send files with type");
                if (HmtpClient.this.mDfileId < 0) {
                    HmtpSdkLog.e("DFileClient", CommonUtils.newBuilderFrom("failed to send file, mDfileId is ").append(HmtpClient.this.mDfileId).toString());
                } else {
                    HmtpClient.this.sendFileListWithTypeNative(HmtpClient.this.mDfileId, files.localPaths, files.remotePaths, type, 1);
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 201 and 203 through 208 each map to one handler method. Any other code falls
            // to the default and is ignored.
            switch (msg.what) {
                case HmtpClient.MSG_METHOD_POST /* 201 */:
                    startSendFile(msg);
                    return;
                case HmtpClient.MSG_STOP_HMTP_CLIENT /* 203 */:
                    HmtpClient.this.stopDfileClient();
                    return;
                case HmtpClient.MSG_METHOD_POST_TO_TAR /* 204 */:
                    startSendTarFiles(msg);
                    return;
                case HmtpClient.MSG_METHOD_POST_WITH_TYPE /* 205 */:
                    startSendFileWithType(msg);
                    return;
                case HmtpClient.MSG_METHOD_POST_TO_TAR_WITH_TYPE /* 206 */:
                    startSendTarFilesWithType(msg);
                    return;
                case HmtpClient.MSG_METHOD_POST_FILES /* 207 */:
                    startSendFiles(msg);
                    return;
                case HmtpClient.MSG_METHOD_POST_FILES_WITH_TYPE /* 208 */:
                    startSendFilesWithType(msg);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Returns -1 before start, or else whatever hmtpClientNative returned.
     */
    public int getDFileId() {
        return this.mDfileId;
    }

    /**
     * Becomes true after start and false once the stop message is handled for a started client.
     */
    public boolean isRunning() {
        return this.mIsRunning;
    }

    public void deleteFile(String filePath) {
        HmtpClientHandler hmtpClientHandler = this.mHandler;
        if (hmtpClientHandler == null) {
            HmtpSdkLog.e("DFileClient", "deleteFile sendMessage mHandler null");
        } else {
            // Queues code 202 with the path as its payload.
            hmtpClientHandler.sendMessage(MSG_METHOD_DEL, filePath);
        }
    }
}
