package com.huawei.hiai.pdk.cloudstrategy;

import app.log.HwNotePadLog;

/**
 * Stand-in for the AI platform SDK's server address lookup. No route service is reachable here, so
 * every lookup answers no address (an empty string).
 */
public final class CloudStrategyManager {
    private static final String TAG = "CloudStrategyManager";

    private static final CloudStrategyManager INSTANCE = new CloudStrategyManager();

    private CloudStrategyManager() {
    }

    public static CloudStrategyManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looks up a service's URL.
     *
     * @param serviceName service name
     * @param serviceKey address key
     * @return the URL, empty when none is known
     */
    public String grsSyncProcess(String serviceName, String serviceKey) {
        HwNotePadLog.warn(TAG, "grsSyncProcess: no route service available");
        return "";
    }
}
