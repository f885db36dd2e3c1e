package com.huawei.hiai.vision.internal;

import android.content.Context;
import android.os.IBinder;

import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.vision.common.ConnectionCallback;

import app.log.HwNotePadLog;

/**
 * Stand-in for the vision SDK's connection to the AI plugin service. That service is not on this
 * device: init fails, so callers fall back to {@link HwVisionManager}, and every lookup answers null.
 */
public final class HwVisionManagerPlugin {
    private static final String TAG = "HwVisionManagerPlugin";

    private static volatile HwVisionManagerPlugin sInstance;

    private HwVisionManagerPlugin() {
    }

    /**
     * Returns the process-wide manager.
     *
     * @return manager
     */
    public static HwVisionManagerPlugin getInstance() {
        if (sInstance == null) {
            synchronized (HwVisionManagerPlugin.class) {
                if (sInstance == null) {
                    sInstance = new HwVisionManagerPlugin();
                }
            }
        }
        return sInstance;
    }

    /**
     * Tries to bind the plugin service; it is not present, so this always fails.
     *
     * @param context context
     * @param callback connection callback, not called
     * @return false
     */
    public boolean init(Context context, ConnectionCallback callback) {
        HwNotePadLog.info(TAG, "init: no AI plugin service on this device");
        return false;
    }

    public void destroy() {
        HwNotePadLog.debug(TAG, "destroy: nothing bound");
    }

    public IPluginService getPluginService() {
        return null;
    }

    public IBinder getHealthService() {
        return null;
    }

    public ClassLoader getRemoteClassLoader(int apiId) {
        return null;
    }

    public Context getRemoteContext() {
        return null;
    }
}
