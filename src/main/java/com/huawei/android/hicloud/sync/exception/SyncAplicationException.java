/*
 * A checked exception that carries an integer code alongside an optional message and cause;
 * callers read the code back with getCode.
 */
package com.huawei.android.hicloud.sync.exception;

public class SyncAplicationException extends Exception {
    /**
     * Stays 0 when the no-argument constructor is used, so that case looks the same as an explicit
     * code of 0.
     */
    private int errCode = 0;

    public SyncAplicationException() {
    }

    public SyncAplicationException(int errCode, String msg) {
        super(msg);
        this.errCode = errCode;
    }

    public SyncAplicationException(int errCode, String msg, Throwable throwable) {
        super(msg, throwable);
        this.errCode = errCode;
    }

    /**
     * No message reaches super, so getMessage returns null.
     */
    public SyncAplicationException(int errCode) {
        this.errCode = errCode;
    }

    public int getCode() {
        return this.errCode;
    }
}
