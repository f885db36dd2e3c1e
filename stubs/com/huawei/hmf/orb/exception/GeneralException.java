package com.huawei.hmf.orb.exception;

/**
 * Stand-in for the module framework's GeneralException: a failed remote module call with its
 * numeric error code.
 */
public class GeneralException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int code;

    public GeneralException(int code) {
        super("error code " + code);
        this.code = code;
    }

    public GeneralException(int code, Exception cause) {
        super("error code " + code, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
