/*
 * Reset handler for the upload activity that throws away the cached upload and starts over with a
 * blank feedback bean. It closes the dialog, removes the lastSubmitzip cache entry, fills the
 * description field from the new bean, clears fromCache and refreshes the screen.
 */
package com.huawei.phoneservice.feedback.ui;

import android.view.View;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedback.entity.FeedbackBean;

class FeedUploadResetClickListener implements View.OnClickListener {
    final FeedUploadActivity activity;

    FeedUploadResetClickListener(FeedUploadActivity feedUploadActivity) {
        this.activity = feedUploadActivity;
    }

    @Override
    public void onClick(View view) {
        if (!NoDoubleClickUtil.isDoubleClick(view)) {
            if (this.activity.dialog != null) {
                this.activity.dialog.dismiss();
            }
            if (this.activity.cache != null) {
                this.activity.cache.remove("lastSubmitzip");
            }
            this.activity.feedbackBean = new FeedbackBean();
            this.activity.descriptionEdit.setText(this.activity.feedbackBean.getProblemDesc());
            // The cursor goes after the last character, so its index equals the length of the new
            // description.
            this.activity.descriptionEdit.setSelection(this.activity.feedbackBean.getProblemDesc().length());
            this.activity.fromCache = false;
            this.activity.refresh();
        }
    }
}
