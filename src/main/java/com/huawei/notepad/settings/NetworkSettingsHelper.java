package com.huawei.notepad.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.log.HwNotePadLog;

/**
 * class for setting network
 */
public class NetworkSettingsHelper {
    /**
     * function call settings to configNetwork
     *
     * @param context context
     */
    public static void configNetworkBySettings(Context context) {
        // A null context is logged and nothing is launched.
        if (context == null) {
            HwNotePadLog.error("NetWorkConnectHelper", "context is null");
            return;
        }
        Intent intent = new Intent();
        // Bound to the system settings package. If that package cannot handle the action, the
        // exception below is caught and logged.
        intent.setPackage("com.android.settings");
        intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
        intent.putExtra("use_emui_ui", true);
        try {
            // Activities start it for a result with request code 10. Other contexts start it
            // in a new task.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 10);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            HwNotePadLog.error("NetWorkConnectHelper", "openWifiOrDataSettings fail!");
        }
    }
}
