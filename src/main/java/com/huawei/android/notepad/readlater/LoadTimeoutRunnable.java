/*
 * Handles the page-load timeout on the UI thread after TimeoutTimerTask fires: if the WebView
 * still exists and has not reached full progress, it stops loading and cancels the activity's
 * timer.
 */
package com.huawei.android.notepad.readlater;

import android.webkit.WebView;

import app.log.HwNotePadLog;

import java.util.Objects;

public final class LoadTimeoutRunnable implements Runnable {
    public final TimeoutTimerTask owner;

    public LoadTimeoutRunnable(final TimeoutTimerTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final TimeoutTimerTask owner1 = owner;
        final ReadLaterDetailActivity activity = owner1.activity;
        Objects.requireNonNull(activity);
        HwNotePadLog.info("ReadLaterDetailActivity", "load url dealViewOvertime");
        final WebView webView = activity.webView;
        // WebView progress runs 0–100, so a page at 60 against maxProgress 100 is stopped, while
        // one that already reached 100 is left alone; a null WebView skips everything.
        if ((webView != null) && (webView.getProgress() < activity.maxProgress)) {
            activity.webView.stopLoading();
            activity.cancelTimeSchedule();
        }
    }
}
