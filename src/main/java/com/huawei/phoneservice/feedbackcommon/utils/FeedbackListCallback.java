/*
 * Handles a feedback-list response for a request resent after an access-token refresh. It filters
 * the page through the loader, moves to the next page, or delivers data or errors to the loader's
 * listener. Unlike the loader's own ListCallback, it does not gather full pages, and every
 * failure, including a 401, goes straight to handleError.
 */
package com.huawei.phoneservice.feedbackcommon.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.util.FaqCommonUtils;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;

import java.util.ArrayList;
import java.util.List;

class FeedbackListCallback extends FaqCallback {
    final FeedbackHistoryLoader owner;
    final String startWith;
    final FeedBackRequest request;

    @Override
    public void onResult(Throwable err, Object response) {
        FeedBackResponse feedBackResponse = (FeedBackResponse) response;
        if (err == null) {
            // filterProblems also advances owner.startWith, which the empty-first-page branch then
            // uses as the next cursor.
            List<FeedBackResponse.ProblemEnity> list = owner.filterProblems(feedBackResponse.getDataList());
            if (FaqCommonUtils.isEmpty(list)) {
                // An empty first page moves to the next page; an empty continuation delivers the
                // items gathered so far, or reports EMPTY_DATA_ERROR when there are none.
                if (TextUtils.isEmpty(startWith)) {
                    request.setStartWith(owner.startWith);
                    owner.fetchPage(request);
                } else if (!FaqCommonUtils.isEmpty(owner.problemList)) {
                    FeedbackHistoryLoader.notifyData(owner, feedBackResponse.getDataList(), new ArrayList<>(owner.problemList));
                } else {
                    owner.showError(FaqConstants.FaqErrorCode.EMPTY_DATA_ERROR);
                }
            } else {
                // Items gathered earlier in owner.problemList are not added here; only this page's
                // filtered items are shown.
                FeedbackHistoryLoader.notifyData(owner, feedBackResponse.getDataList(), list);
            }
        } else {
            FeedbackHistoryLoader.handleError(owner, err);
        }
    }

    FeedbackListCallback(FeedbackHistoryLoader feedbackHistoryLoader, Class type, Activity context, String startWith, FeedBackRequest request) {
        super(type, context);
        this.owner = feedbackHistoryLoader;
        this.startWith = startWith;
        this.request = request;
    }
}
