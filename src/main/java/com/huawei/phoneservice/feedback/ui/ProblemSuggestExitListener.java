/*
 * Exit handler that discards the draft. It removes the feedBackCache entry, dismisses the dialog
 * and finishes the problem-suggest activity.
 */
package com.huawei.phoneservice.feedback.ui;

import android.view.View;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;

class ProblemSuggestExitListener implements View.OnClickListener {
    final ProblemSuggestActivity activity;

    ProblemSuggestExitListener(ProblemSuggestActivity problemSuggestActivity) {
        this.activity = problemSuggestActivity;
    }

    @Override
    public void onClick(View view) {
        if (!NoDoubleClickUtil.isDoubleClick(view)) {
            // The entry is removed before finish is called. A null cache skips only this step, and
            // the activity still closes.
            if (this.activity.cache != null) {
                this.activity.cache.remove("feedBackCache");
            }
            if (this.activity.dialog != null) {
                this.activity.dialog.dismiss();
            }
            this.activity.finish();
        }
    }
}
