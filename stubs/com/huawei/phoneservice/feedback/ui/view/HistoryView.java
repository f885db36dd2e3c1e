package com.huawei.phoneservice.feedback.ui.view;

import java.util.List;

import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.feedback.mvp.base.BaseView;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;

/**
 * Stand-in for the feedback SDK's history screen contract: the history, or why it could not be
 * loaded.
 */
public interface HistoryView extends BaseView {
    void showHistory(List<FeedBackResponse.ProblemEnity> page, List<FeedBackResponse.ProblemEnity> shown);

    void setThrowableView(Throwable throwable);

    void setErrorView(FaqConstants.FaqErrorCode errorCode);
}
