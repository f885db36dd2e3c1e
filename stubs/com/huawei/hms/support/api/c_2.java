package com.huawei.hms.support.api;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Result;

import app.log.HwNotePadLog;

/**
 * Stand-in for the HMS SDK's pending result of one service call (under the name the code uses).
 * There is no HMS service here, so the call gets no response: await hands a null response to
 * onComplete, whose own handling of a missing response gives the result.
 */
public abstract class c_2<R extends Result> implements PendingResult<R> {
    private static final String TAG = "HmsPendingResult";

    private final ApiClient apiClient;
    private final String uri;
    private final IMessageEntity request;

    protected c_2(ApiClient apiClient, String uri, IMessageEntity request) {
        this.apiClient = apiClient;
        this.uri = uri;
        this.request = request;
    }

    /** Maps the service's response, null when there was none, to the API result. */
    public abstract R onComplete(IMessageEntity response);

    @Override
    public R await() {
        HwNotePadLog.warn(TAG, uri, ": HMS service not available, no response");
        return onComplete(null);
    }

    public String getUri() {
        return uri;
    }

    public IMessageEntity getRequest() {
        return request;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }
}
