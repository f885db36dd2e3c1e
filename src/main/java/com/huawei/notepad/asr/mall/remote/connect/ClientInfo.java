package com.huawei.notepad.asr.mall.remote.connect;

import android.content.Context;
import android.provider.Settings;

import com.huawei.haf.application.BaseApplication;

/**
 * Values of this device and app that the shop's requests carry: the client version and the
 * device id. Both are read locally on every call.
 */
public final class ClientInfo {
    private ClientInfo() {
    }

    /**
     * The client version sent with every request: the app's version name.
     *
     * @return version name
     */
    public static String getSystemVersion() {
        return BaseApplication.getVersionName2();
    }

    /**
     * The device id sent in a request's endpoint: the system's id of this app on this device,
     * or null when there is no context or the system has none.
     *
     * @param context context
     * @return device id, or null
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
