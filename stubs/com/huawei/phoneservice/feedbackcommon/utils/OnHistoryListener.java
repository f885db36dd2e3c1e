package com.huawei.phoneservice.feedbackcommon.utils;

import java.util.List;

import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;

/**
 * Stand-in for the feedback SDK's OnHistoryListener: receives the user's feedback history or
 * why it could not be loaded.
 */
public interface OnHistoryListener {
    void setErrorView(FaqConstants.FaqErrorCode errorCode);

    void setThrowableView(Throwable throwable);

    /**
     * The page as the server gave it, and the items to show.
     */
    void showData(List<FeedBackResponse.ProblemEnity> page, List<FeedBackResponse.ProblemEnity> shown);
}
