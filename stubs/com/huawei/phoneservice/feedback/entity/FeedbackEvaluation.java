package com.huawei.phoneservice.feedback.entity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stand-in for the feedback SDK's FeedbackEvaluation: one "was this answer useful" tap (the
 * item, its list position, the score "1"/"0" and the views to update), held as given.
 */
public class FeedbackEvaluation {
    private String problemId;

    private int position;

    private String score;

    private ImageView usefulView;

    private ImageView uselessView;

    private TextView evaluationTextView;

    private View evaluationResultLayout;

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public ImageView getUsefulView() {
        return usefulView;
    }

    public void setUsefulView(ImageView usefulView) {
        this.usefulView = usefulView;
    }

    public ImageView getUselessView() {
        return uselessView;
    }

    public void setUselessView(ImageView uselessView) {
        this.uselessView = uselessView;
    }

    public TextView getEvaluationTextView() {
        return evaluationTextView;
    }

    public void setEvaluationTextView(TextView evaluationTextView) {
        this.evaluationTextView = evaluationTextView;
    }

    public View getEvaluationResultLayout() {
        return evaluationResultLayout;
    }

    public void setEvaluationResultLayout(View evaluationResultLayout) {
        this.evaluationResultLayout = evaluationResultLayout;
    }
}
