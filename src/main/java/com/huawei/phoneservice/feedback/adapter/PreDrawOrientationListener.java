/*
 * One-shot pre-draw hook that stacks the evaluation content vertically when the answer text wraps
 * to three or more lines and lays it out horizontally otherwise.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class PreDrawOrientationListener implements ViewTreeObserver.OnPreDrawListener {
    final FeedDetailViewHolder holder;

    PreDrawOrientationListener(FeedDetailViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first makes it run once per registration; getLineCount is only
        // meaningful after layout, which is why this runs before drawing rather than at bind time.
        holder.answerView.getViewTreeObserver().removeOnPreDrawListener(this);
        int lineCount = holder.answerView.getLineCount();
        LinearLayout mHorizontalLayout = holder.evaluationContentLayout;
        if (lineCount >= 3) {
            mHorizontalLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            mHorizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        // Returning false cancels this draw pass, so the frame is drawn again with the new
        // orientation.
        return false;
    }
}
