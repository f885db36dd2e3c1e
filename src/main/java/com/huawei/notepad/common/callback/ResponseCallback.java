package com.huawei.notepad.common.callback;

/**
 * Result of one remote call of the voice-to-text shop: a code (0 for success, an HTTP status or a
 * server code, -1 for no result) and the parsed result, null on failure.
 *
 * @param <R> result type
 */
public interface ResponseCallback<R> {
    /**
     * Called once per request with its outcome.
     *
     * @param code   0 on success, otherwise the error code
     * @param result parsed result, or null when the call failed
     */
    void onResult(int code, R result);
}
