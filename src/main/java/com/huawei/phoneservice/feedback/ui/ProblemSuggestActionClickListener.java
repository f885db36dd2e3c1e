/*
 * Action handler for the problem-suggest activity. It dismisses the current dialog if there is one
 * and then calls submitFeedback. Taps that the double-click utility rejects are ignored.
 */
package com.huawei.phoneservice.feedback.ui;

import android.view.View;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;

class ProblemSuggestActionClickListener implements View.OnClickListener {
    final ProblemSuggestActivity activity;

    ProblemSuggestActionClickListener(ProblemSuggestActivity problemSuggestActivity) {
        this.activity = problemSuggestActivity;
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtil.isDoubleClick(v)) {
            if (this.activity.dialog != null) {
                this.activity.dialog.dismiss();
            }
            this.activity.submitFeedback();
        }
    }
}
