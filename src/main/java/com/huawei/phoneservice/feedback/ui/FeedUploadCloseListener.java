/*
 * Click handler that simply finishes the upload activity, with no double-click check and no dialog
 * handling.
 */
package com.huawei.phoneservice.feedback.ui;

import android.view.View;

class FeedUploadCloseListener implements View.OnClickListener {
    final FeedUploadActivity activity;

    FeedUploadCloseListener(FeedUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
