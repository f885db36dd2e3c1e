/*
 * Click handler for quitting an upload. After filtering repeated clicks, it closes the activity's
 * alert dialog if one is present and tells the upload presenter to cancel. It then reports a
 * "Quit" click event to the SDK with the activity's class name and feedback key.
 */
package com.huawei.phoneservice.feedback.ui;

import android.app.AlertDialog;
import android.view.View;

import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;

class FeedUploadQuitListener implements View.OnClickListener {
    final FeedUploadActivity activity;

    FeedUploadQuitListener(FeedUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (NoDoubleClickUtil.isDoubleClick(view)) {
            return;
        }
        AlertDialog importantDialog = activity.alertDialog;
        if (importantDialog != null) {
            importantDialog.dismiss();
        }
        activity.uploadPresenter.cancelUpload();
        FaqSdk.getISdk().onClick(activity.getClass().getName(),
                "Quit",
                activity.feedbackKey);
    }
}
