/*
 * Click handler that closes the prompt of the deep-link feedback activity and does nothing else,
 * so the activity stays open and no feedback screen opens.
 */
package com.huawei.phoneservice.feedback.ui;

import android.view.View;

class DeepLinkPrimaryClickListener implements View.OnClickListener {
    final ProblemSuggestForDeepLinkActivity activity;

    DeepLinkPrimaryClickListener(ProblemSuggestForDeepLinkActivity problemSuggestForDeepLinkActivity) {
        this.activity = problemSuggestForDeepLinkActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.closePrompt();
    }
}
