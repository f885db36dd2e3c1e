package com.huawei.phoneservice.feedback.utils;

/**
 * Result of a zip compression attempt, reported as success or failure only.
 */
public enum ZipCompressResult {
    /**
     * The operation of compressing zip is success.
     */
    ZIP_COMPRESS_SUCCESS,
    /**
     * The operation of compressing zip is failed.
     */
    ZIP_COMPRESS_FAILED
}
