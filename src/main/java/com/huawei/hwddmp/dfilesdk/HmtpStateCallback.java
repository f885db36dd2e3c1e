/*
 * Callback handed to the native layer by hmtpSetStateCallbackNative. HmtpServer's implementation
 * forwards most events to its listener, ignores upload start and finish, and returns the
 * listener's onRenameFile result to the native caller.
 */
package com.huawei.hwddmp.dfilesdk;

public interface HmtpStateCallback {
    void onError(int type, int code);

    void onRecvFile(String path);

    void onProgress(long progress);

    void onRecvTarPath(String path);

    void onStarted(int status, String message);

    String onRenameFile(String fileName);

    void onFileListReceived(String[] fileList);

    void onUploadOneFileProgress(String filename, long progress, long maxProgress);

    void onUploadOneFileStart(String remoteInfo, String filename);

    void onUploadOneFileFinished(int errCode, String filename, String errInfo);

    void onFileReceiveFinished(String[] files);

    void onStopped(int status, String message);
}
