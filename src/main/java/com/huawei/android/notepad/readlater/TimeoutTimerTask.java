/*
 * Fires on the Timer's background thread, so it only posts LoadTimeoutRunnable to the UI thread,
 * where the WebView may be touched.
 */
package com.huawei.android.notepad.readlater;

import java.util.TimerTask;

// 页面超时调度任务
class TimeoutTimerTask extends TimerTask {
    final ReadLaterDetailActivity activity;

    TimeoutTimerTask(final ReadLaterDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new LoadTimeoutRunnable(this));
    }
}
