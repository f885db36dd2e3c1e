/*
 * Extends HmtpStates with three per-file upload callbacks: start, progress given as total and
 * uploaded sizes, and finish with an error code.
 */
package com.huawei.hwddmp.dfilesdk;

public interface HmtpClientStatesListener extends HmtpStates {
    void onUploadOneFileFinished(int error, String localFile, String remoteFile);

    void onUploadOneFileProgress(String localFile, long totalSize, long uploadedSize);

    void onUploadOneFileStart(String localFile, String remoteFile);
}
