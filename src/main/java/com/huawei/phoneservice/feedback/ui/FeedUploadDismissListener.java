/*
 * Dismisses the upload activity's dialog on click and does nothing when no dialog is set. Unlike
 * its sibling handlers, it has no double-click check.
 */
package com.huawei.phoneservice.feedback.ui;

import android.view.View;

class FeedUploadDismissListener implements View.OnClickListener {
    final FeedUploadActivity activity;

    FeedUploadDismissListener(FeedUploadActivity feedUploadActivity) {
        this.activity = feedUploadActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
        }
    }
}
