package com.huawei.hms.framework.network.restclient.hwhttp;

import android.content.Context;

/**
 * Stand-in for the HMS rest client's global client holder: remembers the application context it
 * was initialised with.
 */
public final class HttpClientGlobalInstance {
    private static final HttpClientGlobalInstance INSTANCE = new HttpClientGlobalInstance();

    private Context context;

    private HttpClientGlobalInstance() {
    }

    public static HttpClientGlobalInstance getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context appContext) {
        this.context = appContext == null ? null : appContext.getApplicationContext();
    }

    public synchronized Context getContext() {
        return context;
    }
}
