/*
 * Base server event interface and its status codes; HmtpServerStatesListener extends it.
 */
package com.huawei.hwddmp.dfilesdk;

public interface HmtpStates {
    public static final int ALLOCATE_BUFFER_ERROR = 21;

    /**
     * Start codes are -1 and 0, stop codes 11 and 10, error codes 20 and 21.
     */
    public static final int HMTP_START_FAIL = -1;

    public static final int HMTP_START_SUCCESS = 0;

    public static final int HMTP_STOP_FAIL = 11;

    public static final int HMTP_STOP_SUCCESS = 10;

    public static final int RUNNING_EXCEPTION = 20;

    void onError(int type, int code);

    void onReceiveFile(String path);

    void onProgress(long progress);

    void onReceiveTarPath(String path);

    void onStarted(int status, String message);

    void onStopped(int status, String message);
}
