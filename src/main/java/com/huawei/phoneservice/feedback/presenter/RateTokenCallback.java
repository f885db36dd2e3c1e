/*
 * Shows the outcome of the rating request resent with a new access token, reusing the flag and
 * evaluation kept by the original RateCallback.
 */
package com.huawei.phoneservice.feedback.presenter;

import android.app.Activity;

import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.feedback.entity.FeedBackRateResponse;

/**
 * Shows the result of the rating request that was repeated with a new access token.
 */
class RateTokenCallback extends FaqCallback {

    final RateTokenUpdateRequest tokenRequest;

    RateTokenCallback(RateTokenUpdateRequest tokenRequest, Class type, Activity context) {
        super(type, context);
        this.tokenRequest = tokenRequest;
    }

    @Override
    public void onResult(Throwable throwable, Object response) {
        FeedBackRateResponse result = (FeedBackRateResponse) response;

        // Any throwable, including another 401, goes straight to showRateFailure, so this path
        // does not start a further token refresh.
        if (throwable == null) {
            tokenRequest.callback.presenter.view.showRateSuccess(
                    tokenRequest.callback.flag, tokenRequest.callback.evaluation);
        } else {
            tokenRequest.callback.presenter.view.showRateFailure(tokenRequest.callback.evaluation);
        }
    }
}
