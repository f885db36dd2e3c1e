/*
 * Opens screens of another installed app through explicit intents. Each static method returns
 * quietly on a null context, addresses the intent to a fixed package with an action and extras,
 * and logs instead of crashing when no activity handles it.
 */
package com.example.android.notepad.cloud2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import app.log.HwNotePadLog;

public class HiCloudLauncher {
    /**
     * start the updateCloud activity.
     *
     * @param context Context
     */
    public static void updateCloud(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.huawei.android.intent.action.otherapp.HICLOUD_ENTTRANCE");
        intent.setPackage("com.huawei.hidisk");
        intent.putExtra("path", "PackageInfoActivity");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            HwNotePadLog.error("HwIdManager", "open updatecloud activity start error");
        }
    }

    /**
     * start the openHiCloudSwitchPage activity.
     *
     * @param context context
     */
    public static void openHiCloudSwitchPage(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.huawei.hicloud.action.EXTERNAL_LOGIN");
        intent.setPackage("com.huawei.hidisk");
        intent.putExtra("module", "notepad");
        // need_guide is passed as the string "true", not a boolean extra, so the receiver has to
        // read it as a string.
        intent.putExtra("need_guide", "true");
        // The new-task flag lets this start from a non-activity context, such as an application or
        // service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            HwNotePadLog.error("HwIdManager", "open hicloud activity start error");
        }
    }
}
