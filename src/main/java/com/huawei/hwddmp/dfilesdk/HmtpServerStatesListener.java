/*
 * Listener that HmtpServer's forwarding callback calls: the HmtpStates events plus file list,
 * per-file progress, rename and receive-finished events.
 */
package com.huawei.hwddmp.dfilesdk;

public interface HmtpServerStatesListener extends HmtpStates {
    void onFileListReceived(String[] fileList);

    void onFileTransProgress(String filename, long progress, long maxProgress);

    String onRenameFile(String fileName);

    void onFileReceiveFinished(String[] files);

    @Override
    void onReceiveFile(String path);

    @Override
    void onReceiveTarPath(String path);
}
