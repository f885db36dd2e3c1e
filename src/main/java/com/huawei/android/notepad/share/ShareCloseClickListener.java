/*
 * Close button handler for the share activity: it reports event 571 through
 * NotePadUtils.reportOnceEventCount with the application context, then finishes the activity.
 */
package com.huawei.android.notepad.share;

import android.view.View;

import app.config.NotePadUtils;

public final class ShareCloseClickListener implements View.OnClickListener {

    public final NotePadShareActivity activity;

    @Override
    public final void onClick(View view) {
        NotePadShareActivity notePadShareActivity = this.activity;
        NotePadUtils.reportOnceEventCount(notePadShareActivity.getApplicationContext(), 571);
        notePadShareActivity.finish();
    }

    public ShareCloseClickListener(NotePadShareActivity notePadShareActivity) {
        this.activity = notePadShareActivity;
    }
}
