/*
 * Refresh handler for the upload activity that closes any shown dialog and then calls refresh.
 */
package com.huawei.phoneservice.feedback.ui;

import android.view.View;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;

class FeedUploadRefreshClickListener implements View.OnClickListener {
    final FeedUploadActivity activity;

    FeedUploadRefreshClickListener(FeedUploadActivity feedUploadActivity) {
        this.activity = feedUploadActivity;
    }

    @Override
    public void onClick(View view) {
        if (!NoDoubleClickUtil.isDoubleClick(view)) {
            if (this.activity.dialog != null) {
                this.activity.dialog.dismiss();
            }
            // The refresh runs after the dismiss, and only for taps the utility does not report as
            // double clicks.
            this.activity.refresh();
        }
    }
}
