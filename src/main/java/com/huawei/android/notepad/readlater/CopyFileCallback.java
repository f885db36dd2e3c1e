/*
 * Bridges a finished file copy back to the page: onCompleted may be called off the UI thread, so
 * it posts a PageRefreshRunnable that re-chooses the load source and reloads there.
 */
package com.huawei.android.notepad.readlater;

import app.log.HwNotePadLog;

// 文件复制完成后的回调，在主线程中重新选择加载源并加载页面
class CopyFileCallback implements ReadLaterDetailActivity.DetailCallback {
    final ReadLaterDetailActivity activity;

    CopyFileCallback(final ReadLaterDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        // 文件复制完成后
        HwNotePadLog.info("ReadLaterDetailActivity", "copy file success");
        activity.runOnUiThread(new PageRefreshRunnable(this));
    }
}
