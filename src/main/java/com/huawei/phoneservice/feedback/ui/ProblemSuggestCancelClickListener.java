/*
 * Cancel handler for a submission on the problem-suggest activity. It dismisses the dialog, calls
 * cancelSubmit on the submit helper, and reports a Cancel click to the SDK with the current
 * feedback bean.
 */
package com.huawei.phoneservice.feedback.ui;

import android.view.View;

import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;

class ProblemSuggestCancelClickListener implements View.OnClickListener {
    final ProblemSuggestActivity activity;

    ProblemSuggestCancelClickListener(ProblemSuggestActivity problemSuggestActivity) {
        this.activity = problemSuggestActivity;
    }

    @Override
    public void onClick(View view) {
        if (!NoDoubleClickUtil.isDoubleClick(view)) {
            if (this.activity.dialog != null) {
                this.activity.dialog.dismiss();
            }
            // Only taps that pass the double-click check reach this cancel.
            this.activity.submitHelper.cancelSubmit();
            FaqSdk.getISdk().onClick(this.activity.getClass().getName(), "Cancel", this.activity.feedbackBean);
        }
    }
}
