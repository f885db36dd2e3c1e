/*
 * Selection handler for the problem-type adapter. It writes the chosen type into the
 * problem-suggest activity's bean and shows its name in the label.
 */
package com.huawei.phoneservice.feedback.ui;

import com.huawei.phoneservice.feedback.adapter.ProblemTypeAdapter;
import com.huawei.phoneservice.feedback.entity.ProblemTypeItem;

import java.util.List;

class ProblemTypeSelectListener implements ProblemTypeAdapter.OnItemSelectListener {
    final ProblemSuggestActivity activity;
    final List list;

    ProblemTypeSelectListener(ProblemSuggestActivity problemSuggestActivity, List list) {
        this.activity = problemSuggestActivity;
        this.list = list;
    }

    @Override
    public void onItemSelect(int position) {
        // A negative position clears both the type and the label.
        if (position < 0) {
            this.activity.feedbackBean.setProblemType(null, null);
            this.activity.problemTypeText.setText("");
            return;
        }
        // Non-negative positions are not bounds-checked here, so they must be valid indices into
        // the list given at construction.
        ProblemTypeItem problemType = (ProblemTypeItem) this.list.get(position);
        this.activity.feedbackBean.setProblemType(problemType.id, null);
        this.activity.problemTypeText.setText(problemType.name);
    }
}
