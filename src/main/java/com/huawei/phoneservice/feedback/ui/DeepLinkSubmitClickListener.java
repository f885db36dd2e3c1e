/*
 * Submit handler for the deep-link activity that closes its prompt and then opens the feedback
 * screen.
 */
package com.huawei.phoneservice.feedback.ui;

import android.view.View;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;

class DeepLinkSubmitClickListener implements View.OnClickListener {
    final ProblemSuggestForDeepLinkActivity activity;

    DeepLinkSubmitClickListener(ProblemSuggestForDeepLinkActivity problemSuggestForDeepLinkActivity) {
        this.activity = problemSuggestForDeepLinkActivity;
    }

    @Override
    public void onClick(View view) {
        // Taps the utility reports as double clicks do nothing, so a quick second tap does not
        // close the prompt and open feedback a second time.
        if (!NoDoubleClickUtil.isDoubleClick(view)) {
            this.activity.closePrompt();
            this.activity.openFeedback();
        }
    }
}
