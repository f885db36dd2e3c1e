package com.huawei.hms.framework.network.grs;

import android.content.Context;

import app.log.HwNotePadLog;

/**
 * Stand-in for the HMS route service client, which asks a remote route server for a service's
 * address. No route server is reached here, so every lookup answers with no address (empty).
 */
public class GrsClient {
    private static final String TAG = "GrsClient";

    private final Context context;
    private final GrsBaseInfo baseInfo;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        this.context = context;
        this.baseInfo = baseInfo;
    }

    /** Returns the address of serviceName/key; empty, as no route server is available. */
    public String synGetGrsUrl(String serviceName, String key) {
        HwNotePadLog.info(TAG, "no route server available for ", serviceName);
        return "";
    }
}
