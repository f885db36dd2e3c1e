/*
 * Resumes a submission on the problem-suggest activity after its dialog is closed. It sets
 * resumeSubmit and logs the log size, the log flag and the log state. It then either starts log
 * collection or, when logs are not requested, submits the feedback directly.
 */
package com.huawei.phoneservice.feedback.ui;

import android.view.View;

import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;

class ProblemSuggestBreakSubmitListener implements View.OnClickListener {
    final ProblemSuggestActivity activity;

    ProblemSuggestBreakSubmitListener(ProblemSuggestActivity problemSuggestActivity) {
        this.activity = problemSuggestActivity;
    }

    @Override
    public void onClick(View view) {
        if (!NoDoubleClickUtil.isDoubleClick(view)) {
            if (this.activity.dialog != null) {
                this.activity.dialog.dismiss();
            }
            this.activity.resumeSubmit = true;
            FaqLogger.d("ProblemSuggestActivity_", new StringBuilder("break submit ").append(this.activity.feedbackBean.getLogsSize()).append(" ").append(this.activity.feedbackBean.getShowLog()).append(" ").append(this.activity.logState).toString());
            // When the bean asks for logs, startLogCollection is called instead of submitFeedback,
            // and the progress layout is made visible just before it.
            if (this.activity.feedbackBean.getShowLog()) {
                this.activity.progressLayout.setVisibility(View.VISIBLE);
                this.activity.startLogCollection();
            } else {
                this.activity.submitFeedback();
            }
        }
    }
}
