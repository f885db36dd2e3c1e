package com.huawei.phoneservice.feedbackcommon.entity;

/**
 * Stand-in for the feedback SDK's FeedbackZipBean: one uploaded log archive part (name, size,
 * hash), held as given.
 */
public class FeedbackZipBean {
    private final String fileName;

    private final long fileSize;

    private final String fileSha256;

    public FeedbackZipBean(String fileName, long fileSize, String fileSha256) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileSha256 = fileSha256;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileSha256() {
        return fileSha256;
    }
}
