/*
 * Leave handler that keeps the draft. It saves the draft through the activity's static saveDraft,
 * then closes the dialog and finishes the activity.
 */
package com.huawei.phoneservice.feedback.ui;

import android.view.View;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;

class ProblemSuggestLeaveListener implements View.OnClickListener {
    final ProblemSuggestActivity activity;

    ProblemSuggestLeaveListener(ProblemSuggestActivity problemSuggestActivity) {
        this.activity = problemSuggestActivity;
    }

    @Override
    public void onClick(View view) {
        if (!NoDoubleClickUtil.isDoubleClick(view)) {
            // The save happens before finish is called, while the activity and its form are still
            // in place.
            ProblemSuggestActivity.saveDraft(this.activity);
            if (this.activity.dialog != null) {
                this.activity.dialog.dismiss();
            }
            this.activity.finish();
        }
    }
}
