package com.huawei.hiai.asr.batchrecognize.net.grs;

import android.content.Context;

import app.log.HwNotePadLog;

/**
 * Stand-in for the speech SDK's server address lookup. No route service is reachable here, so
 * every lookup answers no address (an empty string).
 */
public class BatchGrsManager {
    private static final String TAG = "BatchGrsManager";

    public BatchGrsManager(Context context) {
    }

    /**
     * Looks up the URL of a service.
     *
     * @param serviceName service name
     * @param key address key
     * @return the URL, empty when none is known
     */
    public String syncBatchUrl(String serviceName, String key) {
        HwNotePadLog.warn(TAG, "syncBatchUrl: no route service available, no address for " + key);
        return "";
    }
}
