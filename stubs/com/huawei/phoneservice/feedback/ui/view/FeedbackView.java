package com.huawei.phoneservice.feedback.ui.view;

import java.util.List;

import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.feedback.entity.FeedbackEvaluation;
import com.huawei.phoneservice.feedback.mvp.base.BaseView;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;

/**
 * Stand-in for the feedback SDK's feedback list/detail screen contract: what the feedback
 * presenter shows (the list, one item, the rating result, or why loading failed).
 */
public interface FeedbackView extends BaseView {
    void showFeedbackList(List<FeedBackResponse.ProblemEnity> list);

    void showListError();

    void showProblemDetail(FeedBackResponse.ProblemEnity problem);

    void showRateSuccess(boolean isUseful, FeedbackEvaluation evaluation);

    void showRateFailure(FeedbackEvaluation evaluation);

    void setThrowableView(Throwable throwable);

    void setErrorView(FaqConstants.FaqErrorCode errorCode);
}
