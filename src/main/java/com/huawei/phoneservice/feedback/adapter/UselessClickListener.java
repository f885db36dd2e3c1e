/*
 * Sends a "useless" rating for an answered row: the row's rating views, problem id, position and
 * score "0" are packed into a FeedbackEvaluation and handed to onUseless, so the receiver can
 * submit it and update the same views. Score "0" is the value that onBindViewHolder later shows as
 * the gray useless icon.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.view.View;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedback.entity.FeedbackEvaluation;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;

class UselessClickListener implements View.OnClickListener {
    final FeedDetailAdapter adapter;
    final FeedDetailViewHolder holder;
    final FeedBackResponse.ProblemEnity entity;
    final int position;

    UselessClickListener(FeedDetailAdapter adapter, FeedDetailViewHolder holder, FeedBackResponse.ProblemEnity entity, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A repeated tap is ignored, and no rating is sent while the adapter has no listener.
        if (NoDoubleClickUtil.isDoubleClick(v)) {
            return;
        }
        if (adapter.listener != null) {
            FeedbackEvaluation feedbackEvaluation = new FeedbackEvaluation();
            feedbackEvaluation.setUsefulView(holder.usefulView);
            feedbackEvaluation.setUselessView(holder.uselessView);
            feedbackEvaluation.setEvaluationTextView(holder.evaluationTextView);
            feedbackEvaluation.setEvaluationResultLayout(holder.evaluationResultLayout);
            feedbackEvaluation.setProblemId(entity.getProblemId());
            feedbackEvaluation.setPosition(position);
            // Must match the "0" branch in FeedDetailAdapter.onBindViewHolder for the stored
            // rating to display.
            feedbackEvaluation.setScore("0");
            adapter.listener.onUseless(feedbackEvaluation);
        }
    }
}
