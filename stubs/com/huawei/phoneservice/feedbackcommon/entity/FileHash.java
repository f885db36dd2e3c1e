package com.huawei.phoneservice.feedbackcommon.entity;

/**
 * Stand-in for the feedback SDK's FileHash: a file name and its hash, held as given.
 */
public class FileHash {
    private final String fileName;

    private final String hash;

    public FileHash(String fileName, String hash) {
        this.fileName = fileName;
        this.hash = hash;
    }

    public String getFileName() {
        return fileName;
    }

    public String getHash() {
        return hash;
    }
}
