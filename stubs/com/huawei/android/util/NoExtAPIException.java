package com.huawei.android.util;

/**
 * Stand-in for the vendor framework's NoExtAPIException: the unchecked error a vendor extension
 * throws when the device does not carry that extension. The stand-ins here throw it where the
 * callers expect it and fall back to the plain Android path.
 */
public class NoExtAPIException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public NoExtAPIException() {
        super();
    }

    public NoExtAPIException(String message) {
        super(message);
    }
}
