package com.huawei.notepad.asr.mall.remote.connect;

/**
 * Failure a {@link ResultParser} reports for a response the server answered with an error; its
 * code is passed on to the request's callback.
 */
public class NetError extends Exception {
    private static final long serialVersionUID = 1L;

    private final int code;

    /**
     * Creates an error with the code to report.
     *
     * @param code    error code
     * @param message what went wrong
     */
    public NetError(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * Get code.
     *
     * @return the error code
     */
    public int getCode() {
        return code;
    }
}
