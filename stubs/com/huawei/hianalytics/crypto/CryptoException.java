package com.huawei.hianalytics.crypto;

/**
 * Stand-in for the analytics SDK's CryptoException: a checked failure of an encryption step.
 */
public class CryptoException extends Exception {
    private static final long serialVersionUID = 1L;

    public CryptoException() {
        super();
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
