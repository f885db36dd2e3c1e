package com.huawei.android.hicloud.sync.logic;

/**
 * Stand-in for the cloud sync SDK's SyncTypeProvider: process-wide values of the current sync
 * (the app's data version code, the cloud app's version code, the SDK version, the sync type).
 */
public final class SyncTypeProvider {
    /** Version code of this SDK stand-in as reported to the cloud service. */
    private static final int SDK_VERSION_CODE = 106;

    /** First cloud app version that supports collaborative editing. */
    private static final int COLLABORATIVE_VERSION = 106;

    private static volatile int versionCode;
    private static volatile int hisyncVersionCode;
    private static volatile int syncType;

    private SyncTypeProvider() {
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static void setVersionCode(int code) {
        versionCode = code;
    }

    public static int getHisyncVersionCode() {
        return hisyncVersionCode;
    }

    public static void setHisyncVersionCode(int code) {
        hisyncVersionCode = code;
    }

    public static int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    /** The sync type; 0 until set, which callers read as the default. */
    public static int getSyncType() {
        return syncType;
    }

    public static void setSyncType(int type) {
        syncType = type;
    }

    /** True only once a cloud app version that supports it has been reported. */
    public static boolean hasCollaborativeAbility() {
        return hisyncVersionCode >= COLLABORATIVE_VERSION;
    }
}
