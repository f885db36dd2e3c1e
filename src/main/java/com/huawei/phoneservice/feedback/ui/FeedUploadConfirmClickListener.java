/*
 * Confirm handler for the upload activity. After a tap passes the double-click check, it dismisses
 * any shown dialog and calls confirmSubmit.
 */
package com.huawei.phoneservice.feedback.ui;

import android.view.View;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;

class FeedUploadConfirmClickListener implements View.OnClickListener {
    final FeedUploadActivity activity;

    FeedUploadConfirmClickListener(FeedUploadActivity feedUploadActivity) {
        this.activity = feedUploadActivity;
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtil.isDoubleClick(v)) {
            if (this.activity.dialog != null) {
                this.activity.dialog.dismiss();
            }
            // The dialog is closed before confirmSubmit runs, so the confirm step starts with no
            // dialog left on screen.
            this.activity.confirmSubmit();
        }
    }
}
