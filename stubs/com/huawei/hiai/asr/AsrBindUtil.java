package com.huawei.hiai.asr;

import android.content.Context;
import android.content.ServiceConnection;

import app.log.HwNotePadLog;

/**
 * Stand-in for the speech SDK's binding helper. The on-device recognition service is not on this
 * device, so binding always fails (the local engine then reports its "service not available" error
 * through the listener) and the device is no special model.
 */
public final class AsrBindUtil {
    private static final String TAG = "AsrBindUtil";

    private AsrBindUtil() {
    }

    /**
     * Whether the app binds through the SDK's own service entry; there is none here.
     *
     * @param context context
     * @return false
     */
    public static boolean isSdkBind(Context context) {
        return false;
    }

    /**
     * Tries to bind the recognition service; it is not present.
     *
     * @param context context
     * @param connection connection that would be told
     * @param isSdk whether to bind the SDK entry
     * @return false, nothing was bound
     */
    public static boolean bindService(Context context, ServiceConnection connection, boolean isSdk) {
        HwNotePadLog.warn(TAG, "bindService: speech recognition engine not available on this device");
        return false;
    }

    public static boolean isOdaDevice(Context context) {
        return false;
    }

    public static boolean needsBinderQuery(Context context) {
        return false;
    }
}
