package com.huawei.phoneservice.faq.base.util;

/**
 * Stand-in for the FAQ SDK's BaseSdkUpdateRequest: a request waiting for a value of the SDK to be
 * refreshed (for example the access token); {@link #onCallback} runs when the host gives one.
 */
public abstract class BaseSdkUpdateRequest<T> {
    private final T mRequest;

    protected BaseSdkUpdateRequest(T request) {
        mRequest = request;
    }

    public T getRequest() {
        return mRequest;
    }

    /**
     * A value was refreshed: its key, the old value, the new value and the waiting request.
     */
    public abstract void onCallback(String key, String oldValue, String newValue, T request);
}
