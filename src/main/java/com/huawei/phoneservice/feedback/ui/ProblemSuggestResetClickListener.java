/*
 * Reset handler that discards the cached last submission and restarts the problem-suggest form. It
 * removes the cache entry that matches whether an SR code is set and replaces the feedback bean,
 * keeping the SR code and problem fields when one is present. It then restores the default log
 * choice, refreshes the submit state and restarts log collection if logs are wanted.
 */
package com.huawei.phoneservice.feedback.ui;

import android.text.TextUtils;
import android.view.View;

import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedback.entity.FeedbackBean;

class ProblemSuggestResetClickListener implements View.OnClickListener {
    final ProblemSuggestActivity activity;

    @Override
    public void onClick(View view) {
        if (!NoDoubleClickUtil.isDoubleClick(view)) {
            if (this.activity.dialog != null) {
                this.activity.dialog.dismiss();
            }
            // The SR code is read from the old bean before that bean is replaced. The same code
            // picks the cache key and later decides how the new bean is built.
            String srCode = this.activity.feedbackBean.getSrCode();
            if (this.activity.cache != null) {
                // A null or empty SR code removes lastSubmit; any other code removes
                // lastSubmit_srCode.
                this.activity.cache.remove(TextUtils.isEmpty(srCode) ? "lastSubmit" : "lastSubmit_srCode");
            }
            // The checkbox is synced to the old bean's log flag only when the log option is
            // visible. The default log choice applied below overwrites this sync in every case.
            if (this.activity.logOptionLayout.getVisibility() == View.VISIBLE) {
                if (this.activity.feedbackBean.getShowLog()) {
                    this.activity.logCheckBox.setChecked(true);
                } else {
                    this.activity.logCheckBox.setChecked(false);
                }
            }
            // Without an SR code, the type selection is cleared (-1 means no adapter position) and
            // the bean starts blank. With a code, the new bean keeps the code, the problem id, the
            // type and the name.
            if (TextUtils.isEmpty(this.activity.feedbackBean.getSrCode())) {
                if (this.activity.problemTypeAdapter != null) {
                    this.activity.problemTypeAdapter.setSelectedPosition(-1);
                }
                this.activity.problemTypeText.setText("");
                this.activity.feedbackBean = new FeedbackBean();
            } else {
                String problemId = this.activity.feedbackBean.getProblemId();
                String problemType = this.activity.feedbackBean.getProblemType();
                String problemName = this.activity.feedbackBean.getProblemName();
                this.activity.feedbackBean = new FeedbackBean(srCode, problemId, problemType, problemType, problemName);
            }
            // Both the bean and the checkbox take defaultShowLog, so the reset always ends on the
            // default log choice.
            this.activity.feedbackBean.setShowLog(this.activity.defaultShowLog);
            this.activity.logCheckBox.setChecked(this.activity.defaultShowLog);
            FaqLogger.d("ProblemSuggestActivity_", "break cancel " + this.activity.feedbackBean.getLogsSize() + " " + this.activity.feedbackBean.getShowLog() + " " + this.activity.logState);
            // The submit button state is recomputed from the helper's current state, and fromCache
            // is cleared.
            this.activity.updateSubmitState(this.activity.submitHelper.getSubmitState());
            this.activity.fromCache = false;
            // Log collection restarts only when the default asks for logs.
            if (this.activity.feedbackBean.getShowLog()) {
                this.activity.startLogCollection();
            }
        }
    }

    ProblemSuggestResetClickListener(ProblemSuggestActivity problemSuggestActivity) {
        this.activity = problemSuggestActivity;
    }
}
