/*
 * Handles the response of the feedback list request that ListTokenUpdateRequest resends with a
 * refreshed access token, reaching the view through the token request's original ListCallback and
 * its presenter.
 */
package com.huawei.phoneservice.feedback.presenter;

import android.app.Activity;

import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;

/**
 * Shows the result of the feedback list request that was repeated with a new access token.
 */
class FeedBackListCallback extends FaqCallback {
    final ListTokenUpdateRequest tokenRequest;

    FeedBackListCallback(ListTokenUpdateRequest tokenRequest, Class type, Activity context) {
        super(type, context);
        this.tokenRequest = tokenRequest;
    }

    @Override
    public void onResult(Throwable throwable, Object response) {
        FeedBackResponse result = (FeedBackResponse) response;
        // There is no 401 check here, so a second token failure ends in the list error view rather
        // than in another refresh round.
        if (throwable != null || result == null) {
            tokenRequest.callback.presenter.view.showListError();
        } else {
            tokenRequest.callback.presenter.view.showFeedbackList(result.getDataList());
        }
    }
}
