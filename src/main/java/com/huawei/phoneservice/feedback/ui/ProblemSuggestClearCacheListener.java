/*
 * Clears the saved draft and hands the problem-suggest activity to its static handleSubmit.
 */
package com.huawei.phoneservice.feedback.ui;

import android.view.View;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;

class ProblemSuggestClearCacheListener implements View.OnClickListener {
    final ProblemSuggestActivity activity;

    ProblemSuggestClearCacheListener(ProblemSuggestActivity problemSuggestActivity) {
        this.activity = problemSuggestActivity;
    }

    @Override
    public void onClick(View view) {
        if (NoDoubleClickUtil.isDoubleClick(view)) {
            return;
        }
        // With no feedback bean nothing happens, not even the cache removal.
        if (this.activity.feedbackBean == null) {
            return;
        }
        if (this.activity.cache != null) {
            this.activity.cache.remove("feedBackCache");
        }
        // This step still runs when cache is null; only the removal is skipped.
        ProblemSuggestActivity.handleSubmit(this.activity);
    }
}
