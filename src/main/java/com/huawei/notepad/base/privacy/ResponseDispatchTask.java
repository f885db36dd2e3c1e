/*
 * Runnable that forwards a stored VersionResponseBean to the outer activity of the given
 * VersionQueryCallback through handleResonseData, so the response is handled on whichever thread
 * runs this task.
 */
package com.huawei.notepad.base.privacy;

import com.huawei.notepad.base.privacy.bean.VersionResponseBean;

/**
 * Passes the version response to the activity.
 *
 */
public final class ResponseDispatchTask implements Runnable {
    public final PrivacyBaseActivity.VersionQueryCallback activity;
    public final VersionResponseBean response;

    public ResponseDispatchTask(PrivacyBaseActivity.VersionQueryCallback activity, VersionResponseBean response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public final void run() {
        final PrivacyBaseActivity.VersionQueryCallback activity = this.activity;

        final VersionResponseBean response = this.response;

        activity.outer.handleResonseData(response);
    }
}
