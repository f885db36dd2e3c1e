package com.huawei.hwddmp.dfilesdk;

/**
 * Receives the events HmtpServer forwards from native code. The value returned by onRenameFile
 * goes back to the native side.
 */
public interface HmtpServerStatesListener extends HmtpStates {
    void onFileListReceived(String[] paramArrayOfString);

    void onFileTransProgress(String paramString, long paramLong1, long paramLong2);

    String onRenameFile(String paramString);

    void onFileReceiveFinished(String[] paramArrayOfString);

    @Override
    void onReceiveFile(String paramString);

    @Override
    void onReceiveTarPath(String paramString);
}
