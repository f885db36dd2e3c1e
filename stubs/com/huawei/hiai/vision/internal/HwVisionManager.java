package com.huawei.hiai.vision.internal;

import android.content.Context;

import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.visionkit.IHwVisionService;

import app.log.HwNotePadLog;

/**
 * Stand-in for the vision SDK's connection to the engine service. There is no engine service on this
 * device; init connects the caller to the in-process {@link LocalVisionService}, which finds nothing
 * (no text, no face) or answers "engine not present".
 */
public final class HwVisionManager {
    private static final String TAG = "HwVisionManager";

    private static final int SERVER_API_LEVEL = 2;

    private static final String VERSION_INFO = "0";

    private static volatile HwVisionManager sInstance;

    private IHwVisionService mService;

    private ConnectionCallback mCallback;

    private HwVisionManager() {
    }

    /**
     * Returns the process-wide manager.
     *
     * @return manager
     */
    public static HwVisionManager getInstance() {
        if (sInstance == null) {
            synchronized (HwVisionManager.class) {
                if (sInstance == null) {
                    sInstance = new HwVisionManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Connects to the stand-in service and tells the callback.
     *
     * @param context context
     * @param callback connection callback
     * @return true when connected
     */
    public synchronized boolean init(Context context, ConnectionCallback callback) {
        if (context == null) {
            return false;
        }
        mCallback = callback;
        if (mService == null) {
            mService = new LocalVisionService();
            HwNotePadLog.info(TAG, "init: no vision engine on this device, using the local stand-in");
        }
        if (callback != null) {
            callback.onServiceConnect();
        }
        return true;
    }

    public synchronized IHwVisionService getHwVisionService() {
        return mService;
    }

    public int getCurrentServerAPILevel() {
        return SERVER_API_LEVEL;
    }

    public String getVersionInfo() {
        return VERSION_INFO;
    }

    /**
     * Drops the connection and tells the callback once; the callback is cleared first, since it
     * may call destroy again.
     */
    public synchronized void destroy() {
        mService = null;
        ConnectionCallback callback = mCallback;
        mCallback = null;
        if (callback != null) {
            callback.onServiceDisconnect();
        }
    }
}
