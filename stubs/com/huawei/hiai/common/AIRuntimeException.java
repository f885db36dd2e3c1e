package com.huawei.hiai.common;

/**
 * Stand-in for the AI SDK's runtime exception: an unchecked exception that carries an error code.
 */
public class AIRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final int mErrorCode;

    public AIRuntimeException(int errorCode) {
        super("AI runtime error " + errorCode);
        mErrorCode = errorCode;
    }

    public AIRuntimeException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
