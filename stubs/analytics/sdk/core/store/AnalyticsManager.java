package analytics.sdk.core.store;

import app.log.HwNotePadLog;

/**
 * Stand-in for the analytics SDK's central manager (AnalyticsManager): holds the device values
 * the app caches ({@link DeviceStore}) and the configuration groups the analytics server would
 * deliver. No analytics server is reached here, so no group is known and nothing is sent: a flush
 * only logs.
 */
public final class AnalyticsManager {
    private static final String TAG = "AnalyticsManager";

    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    private final DeviceStore mDeviceStore = new DeviceStore();

    private AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    /**
     * The configuration group with this id, or null: no configuration is delivered here.
     */
    public ConfigGroup getConfigGroup(String groupId) {
        return null;
    }

    /**
     * The global configuration group, or null: no configuration is delivered here.
     */
    public ConfigGroup getGlobalConfig() {
        return null;
    }

    public DeviceStore getDeviceStore() {
        return mDeviceStore;
    }

    /**
     * Nothing is sent: the cached events stay on the device.
     */
    public void flush() {
        HwNotePadLog.info(TAG, "flush: analytics are not sent");
    }
}
