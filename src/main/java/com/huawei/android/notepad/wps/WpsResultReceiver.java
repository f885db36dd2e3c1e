/*
 * Accepts a broadcast reporting a document conversion result and stores it in static fields shared
 * across receiver instances. A broadcast is accepted only when its "broadcast_source" extra names
 * the expected package, that package's signing certificate passes WpsSignCheck, and the action is
 * the convert action. An accepted broadcast sets the received flag and stores the result code and
 * file path. Callers read these through synchronized static getters and clear the flag with
 * setReceived(false).
 */
package com.huawei.android.notepad.wps;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;


import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.log.HwNotePadLog;
public class WpsResultReceiver extends BroadcastReceiver {
    private static final String TAG = "WpsResultReceiver";

    /**
     * Set true by each accepted convert broadcast; only setReceived can clear it.
     */
    private static boolean received = false;

    private static String convertFilePath = "";

    /**
     * Stays -1 until a result arrives, and is also the value stored when the broadcast lacks the
     * "convert_result" extra.
     */
    private static int convertResult = -1;

    public static synchronized boolean isReceived() {
        return received;
    }

    public static synchronized String getConvertFilePath() {
        return convertFilePath;
    }

    public static synchronized int getConvertResult() {
        return convertResult;
    }

    public static synchronized void setReceived(boolean received) {
        WpsResultReceiver.received = received;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String source;
        if (intent == null || context == null) {
            HwNotePadLog.error(TAG, "receive intent or context is null");
            return;
        }
        source = AppUtils.getSafeStringExtra(intent, "broadcast_source");
        // The double negation means this branch runs only when the source is non-empty and exactly
        // equals the package name; a null or different source falls to the final else and is
        // logged.
        if (!(TextUtils.isEmpty(source) || !TextUtils.equals(source, "cn.wps.moffice_eng"))) {
            // The source extra is only a claim made by the sender, so the installed package's
            // certificate is checked before any state changes.
            if (!WpsSignCheck.checkWpsSignature(context)) {
                HwNotePadLog.error(TAG, "receive check wps sign error");
            } else if ("com.huawei.notepad.action.convertwps".equals(intent.getAction())) {
                setReceived(true);
                int result = AppUtils.getSafeIntExtra(intent, "convert_result", -1);
                // This takes the class monitor, the same lock the static synchronized getters use,
                // so a reader never sees a half-written value.
                synchronized (WpsResultReceiver.class) {
                    convertResult = result;
                }
                String path = AppUtils.getSafeStringExtra(intent, "convert_filepath");
                synchronized (WpsResultReceiver.class) {
                    convertFilePath = path;
                }
                HwNotePadLog.info(TAG, "receive wps convert result = " + getConvertResult());
            } else {
                HwNotePadLog.error(TAG, CommonUtils.concatThreeStrings("receive action:", intent.getAction(), " is error"));
            }
        } else {
            HwNotePadLog.error(TAG, CommonUtils.concatThreeStrings("receive source:", source, " is error"));
        }
    }
}
