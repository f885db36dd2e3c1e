package com.huawei.distributed.file;

/**
 * @desc Distributed file exception class
 */
public class DistributedFileException extends Exception {
    /**
     * Never assigned by either constructor, so it stays null.
     */
    private Status mStatus;

    public DistributedFileException(String str) {
        super(str);
    }

    public DistributedFileException(String str, Throwable throwable) {
        super(str, throwable);
    }
}
