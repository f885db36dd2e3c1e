package com.huawei.hwddmp.dfilesdk;

/**
 * Handed to native code through hmtpSetStateCallbackNative. HmtpServer implements it by forwarding
 * each event to an HmtpServerStatesListener.
 */
public interface HmtpStateCallback {
    void onError(int paramInt1, int paramInt2);

    void onRecvFile(String paramString);

    void onProgress(long paramLong);

    void onRecvTarPath(String paramString);

    void onStarted(int paramInt, String paramString);

    /**
     * The only callback that returns a value, which is passed back to the native caller.
     */
    String onRenameFile(String paramString);

    void onFileListReceived(String[] paramArrayOfString);

    void onUploadOneFileProgress(String paramString, long paramLong1, long paramLong2);

    void onUploadOneFileStart(String paramString1, String paramString2);

    void onUploadOneFileFinished(int paramInt, String paramString1, String paramString2);

    void onFileReceiveFinished(String[] paramArrayOfString);

    void onStopped(int paramInt, String paramString);
}
