package com.huawei.hms.framework.network.restclient.hwhttp;

/**
 * Stand-in for the HMS rest client's Callback: told the response or the failure of an
 * asynchronous call.
 */
public interface Callback {
    void onResponse(Submit submit, Response response);

    void onFailure(Submit submit, Throwable throwable);
}
