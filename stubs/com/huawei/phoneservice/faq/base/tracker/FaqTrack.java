package com.huawei.phoneservice.faq.base.tracker;

import android.app.Application;

import app.log.HwNotePadLog;

/**
 * Stand-in for the FAQ SDK's event tracker set-up: no analytics are collected or sent here, so
 * it only logs.
 */
public final class FaqTrack {
    private static final String TAG = "FaqTrack";

    private FaqTrack() {
    }

    public static void init(Application application, boolean isDebug) {
        HwNotePadLog.debug(TAG, "tracking not available, debug=", isDebug);
    }
}
