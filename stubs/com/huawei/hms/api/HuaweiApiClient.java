package com.huawei.hms.api;

import android.content.Context;

import com.huawei.hms.support.api.client.ApiClient;

import app.log.HwNotePadLog;

/**
 * Stand-in for the HMS SDK's HuaweiApiClient. There is no HMS service and no signed-in account
 * here, so connect() leaves the client disconnected.
 */
public class HuaweiApiClient implements ApiClient {
    private static final String TAG = "HuaweiApiClient";

    private final Context context;

    public HuaweiApiClient(Context context) {
        this.context = context;
    }

    /** No HMS service to connect to: the client stays disconnected. */
    public void connect() {
        HwNotePadLog.info(TAG, "connect: HMS service not available");
    }

    public void disconnect() {
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Always false in this stub, unlike the real client once it has connected.
     */
    @Override
    public boolean isConnected() {
        return false;
    }
}
