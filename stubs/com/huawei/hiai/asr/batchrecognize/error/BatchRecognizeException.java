package com.huawei.hiai.asr.batchrecognize.error;

/**
 * Stand-in for the speech SDK's batch error: an exception with the server's or the step's error code.
 */
public class BatchRecognizeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final int code;

    public BatchRecognizeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
