package com.huawei.hiai.pdk.unifiedaccess;

import android.content.Context;

import java.util.Optional;

import app.log.HwNotePadLog;

/**
 * Stand-in for the AI platform SDK's connection warm-up task. Warming up a connection to the access
 * server is only an optimisation; here no connection is opened.
 */
public class PreConnectTask implements Runnable {
    private static final String TAG = "PreConnectTask";

    private final Optional<String> url;

    public PreConnectTask(Context context, Optional<String> url) {
        this.url = url;
    }

    @Override
    public void run() {
        HwNotePadLog.debug(TAG, "pre-connect skipped, url present: " + url.isPresent());
    }
}
