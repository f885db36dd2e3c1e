/*
 * Holds the views of one feedback detail row, each found by its id once in the constructor and
 * kept in a final field for binding. The views are the question text and its time, two nested
 * lists for attachments and reply pictures, the answer and its time, and the rating area with its
 * useful and useless icons.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.widget.BaseViewHolder;

/**
 * Row of the feedback detail list: the question with its time and attachments, the answer with
 * its time and reply pictures, and the useful/useless rating controls.
 */
class FeedDetailViewHolder extends BaseViewHolder {
    final TextView descriptionView;

    final TextView timeView;

    final RecyclerView mediaListView;

    final RecyclerView pictureListView;

    final TextView answerTimeView;

    final TextView answerView;

    /**
     * From here to the icons are the rating views: the outer area, the layout holding the two
     * choices, and the result layout with its text.
     */
    final View evaluationLayout;

    final LinearLayout evaluationContentLayout;

    final View evaluationResultLayout;

    final TextView evaluationTextView;

    final ImageView usefulView;

    final ImageView uselessView;

    /**
     * Called once per created row. Every final field must be assigned here, or the class will not
     * compile.
     */
    FeedDetailViewHolder(View itemView) {
        super(itemView);
        descriptionView = getView(R.id.feedback_sdk_detail_description);
        timeView = getView(R.id.feedback_sdk_detail_time);
        mediaListView = getView(R.id.feedback_sdk_detail_media_list);
        pictureListView = getView(R.id.feedback_sdk_detail_picture_list);
        answerTimeView = getView(R.id.feedback_sdk_detail_answer_time);
        answerView = getView(R.id.feedback_sdk_detail_answer);
        evaluationLayout = getView(R.id.feedback_sdk_detail_evaluation);
        evaluationContentLayout = getView(R.id.feedback_sdk_detail_evaluation_content);
        evaluationResultLayout = getView(R.id.feedback_sdk_detail_evaluation_result);
        evaluationTextView = getView(R.id.feedback_sdk_detail_evaluation_text);
        usefulView = getView(R.id.feedback_sdk_detail_useful);
        uselessView = getView(R.id.feedback_sdk_detail_useless);
    }
}
