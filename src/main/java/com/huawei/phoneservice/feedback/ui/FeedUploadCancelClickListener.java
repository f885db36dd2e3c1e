/*
 * Cancel handler for the upload activity. After a tap passes the double-click check, it dismisses
 * the current dialog if there is one and cancels the running upload through the activity's
 * uploader.
 */
package com.huawei.phoneservice.feedback.ui;

import android.view.View;

import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;

class FeedUploadCancelClickListener implements View.OnClickListener {
    final FeedUploadActivity activity;

    FeedUploadCancelClickListener(FeedUploadActivity feedUploadActivity) {
        this.activity = feedUploadActivity;
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtil.isDoubleClick(v)) {
            if (this.activity.dialog != null) {
                this.activity.dialog.dismiss();
            }
            this.activity.uploader.cancelUpload();
            // The click is reported to the SDK after the cancel, under the activity's class name
            // with the label Cancel and the current feedback bean.
            FaqSdk.getISdk().onClick(this.activity.getClass().getName(), "Cancel", this.activity.feedbackBean);
        }
    }
}
