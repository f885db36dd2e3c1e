/*
 * Dialog click handler that records event 423 through NotePadUtils, then opens the market details
 * page for the package cn.wps.moffice_eng. It goes through the com.huawei.appmarket app when that
 * app is enabled, otherwise through any app that handles the market URI. A missing context or a
 * missing market activity is logged rather than thrown.
 */
package com.example.android.notepad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;


import app.config.NotePadUtils;

import com.huawei.haf.application.BaseApplication;

import app.log.HwNotePadLog;
/**
 * Opens the app market page of the office app.
 *
 */
public final class MarketLaunchClickListener implements DialogInterface.OnClickListener {

    /**
     * context
     */
    public final Context context;

    /**
     * Constructor
     *
     * @param context the context
     */
    public MarketLaunchClickListener(Context context) {
        this.context = context;
    }

    /**
     * onClick
     *
     * @param dialog dialog
     * @param which which
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The report call comes before the context check, so it runs even when context is null.
        NotePadUtils.reportOnceEventCount(context, 423);
        if (context != null && !TextUtils.isEmpty("cn.wps.moffice_eng")) {
            try {
                Uri uri = Uri.parse("market://details?id=cn.wps.moffice_eng");
                Intent intent;
                // Without the package set on the intent, the system picks any app registered for
                // market links.
                if (BaseApplication.isAppEnabled(context, "com.huawei.appmarket")) {
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.huawei.appmarket");
                    // NEW_TASK lets startActivity work from a context that is not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                }
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                HwNotePadLog.error("Utils",
                        "a ctivityn ot found exception happen update " + "cn.wps.moffice_eng"
                        + " in huawei app market");
            }
        } else {
            HwNotePadLog.error("Utils", "launch app market context or app name is null");
        }
    }
}
