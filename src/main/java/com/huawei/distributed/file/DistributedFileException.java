/*
 * Checked exception that FileServiceClient throws when the distributed file service is
 * unreachable, a call fails, or the service returns an error.
 */
package com.huawei.distributed.file;

/**
 * @desc Distributed file exception class
 */
public class DistributedFileException extends Exception {
    private Status mStatus;

    public DistributedFileException(String message) {
        super(message);
    }

    public DistributedFileException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
