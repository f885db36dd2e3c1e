/*
 * Dialog-click handler for choosing a top-level problem type on the problem-suggest activity. A
 * valid position picks an item from the list. An item with subtypes opens a second choice through
 * showSubProblemTypes. An item without subtypes toggles the bean's type: choosing the current
 * parent clears it, and any other choice sets it along with the label.
 */
package com.huawei.phoneservice.feedback.ui;

import android.content.DialogInterface;

import com.huawei.phoneservice.feedback.entity.ProblemTypeItem;

import java.util.List;

class ProblemTypeDialogClickListener implements DialogInterface.OnClickListener {
    final ProblemSuggestActivity activity;
    final List list;

    ProblemTypeDialogClickListener(ProblemSuggestActivity problemSuggestActivity, List list) {
        this.activity = problemSuggestActivity;
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        // A null list or an out-of-range position is ignored, and the dialog then stays open.
        if (this.list != null && position >= 0 && position < this.list.size()) {
            boolean isNewType;
            ProblemTypeItem problemType = (ProblemTypeItem) this.list.get(position);
            // Matching the bean's parent id means the same type was chosen again.
            if (problemType.id.equals(this.activity.feedbackBean.getParentId())) {
                isNewType = false;
            } else {
                isNewType = true;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            List subTypes = problemType.subTypes;
            // For example, an item with id A, no subtypes and a bean parent id of A gives
            // isNewType false, so the type and label are cleared. An item B gives true, so it sets
            // B and shows B's name.
            if (subTypes == null || subTypes.size() <= 0) {
                if (isNewType) {
                    this.activity.feedbackBean.setProblemType(problemType.id, null);
                    this.activity.problemTypeText.setText(problemType.name);
                    return;
                }
                this.activity.feedbackBean.setProblemType(null, null);
                this.activity.problemTypeText.setText("");
                return;
            }
            this.activity.showSubProblemTypes(problemType);
        }
    }
}
