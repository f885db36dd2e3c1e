/*
 * Closes the problem-suggest activity's dialog on click and does nothing when none is set. Unlike
 * its sibling handler, it applies no double-click check.
 */
package com.huawei.phoneservice.feedback.ui;

import android.view.View;

class ProblemSuggestDismissListener implements View.OnClickListener {
    final ProblemSuggestActivity activity;

    @Override
    public void onClick(View v) {
        if (this.activity.dialog != null) {
            this.activity.dialog.dismiss();
        }
    }

    ProblemSuggestDismissListener(ProblemSuggestActivity problemSuggestActivity) {
        this.activity = problemSuggestActivity;
    }
}
