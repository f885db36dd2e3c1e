/*
 * Closes the problem-suggest activity's dialog on click. It does this only when the tap passes the
 * double-click check and a dialog is set; otherwise it does nothing.
 */
package com.huawei.phoneservice.feedback.ui;

import android.view.View;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;

class ProblemSuggestDialogDismissListener implements View.OnClickListener {
    final ProblemSuggestActivity activity;

    ProblemSuggestDialogDismissListener(ProblemSuggestActivity problemSuggestActivity) {
        this.activity = problemSuggestActivity;
    }

    @Override
    public void onClick(View view) {
        if (!NoDoubleClickUtil.isDoubleClick(view) && this.activity.dialog != null) {
            this.activity.dialog.dismiss();
        }
    }
}
