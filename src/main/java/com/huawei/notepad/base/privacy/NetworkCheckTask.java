/*
 * Runnable that checks connectivity with the callback's outer activity's application context and
 * calls showNetErrLayout only when there is no connection; when connected it does nothing.
 */
package com.huawei.notepad.base.privacy;

import com.huawei.haf.common.utils.network.NetworkUtil;

/**
 * Shows the network error layout when the network is not connected.
 *
 */
public final class NetworkCheckTask implements Runnable {
    public final PrivacyBaseActivity.VersionQueryCallback activity;

    public NetworkCheckTask(PrivacyBaseActivity.VersionQueryCallback activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final PrivacyBaseActivity.VersionQueryCallback activity = this.activity;
        if (!NetworkUtil.isConnected(activity.outer.getApplicationContext())) {
            activity.outer.showNetErrLayout();
        }
    }
}
