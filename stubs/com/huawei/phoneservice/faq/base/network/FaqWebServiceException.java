package com.huawei.phoneservice.faq.base.network;

/**
 * Stand-in for the FAQ SDK's FaqWebServiceException: an error answer of the feedback server,
 * with its code (401 = token refused).
 */
public class FaqWebServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * The server's error code; read directly by callers.
     */
    public final int errorCode;

    public FaqWebServiceException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
