/*
 * Scheduled retry that hops to the UI thread, makes the network error icon clickable again, clears
 * the forced-local state set after a network error, and then chooses a source and loads the page.
 */
package com.huawei.android.notepad.readlater;

import java.util.TimerTask;

class ReloadTimerTask extends TimerTask {
    final ReadLaterDetailActivity activity;

    ReloadTimerTask(final ReadLaterDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.networkErrorIcon.setClickable(true);
                // mForceLocal is cleared before chooseLoadSource runs, so the retry does not start
                // from the forced-local state left by onReceivedError.
                activity.mForceLocal = false;
                // 根据网络状态选择加载页
                activity.chooseLoadSource();
                // 加载页面
                activity.loadPage();
            }
        });
    }
}
