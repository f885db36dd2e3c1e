/*
 * Waits for the SDK to report a new access token after a 401 on a rating request, then posts the
 * same rating with the new token through RateTokenCallback.
 */
package com.huawei.phoneservice.feedback.presenter;

import android.app.Activity;

import com.huawei.phoneservice.faq.base.util.BaseSdkUpdateRequest;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.feedback.entity.FeedBackRateResponse;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRateRequest;
import com.huawei.phoneservice.feedbackcommon.utils.FeedbackCommonManager;

/**
 * Repeats the rating request once a new access token arrives.
 */
class RateTokenUpdateRequest extends BaseSdkUpdateRequest {
    final FeedbackPresenter.RateCallback callback;

    RateTokenUpdateRequest(FeedbackPresenter.RateCallback callback, FeedBackRateRequest request) {
        super(request);
        this.callback = callback;
    }

    @Override
    public void onCallback(String key, String oldValue, String newValue, Object originalRequest) {
        // The original request object is reused with its token overwritten, so the resent rating
        // carries the same content.
        FeedBackRateRequest request = (FeedBackRateRequest) originalRequest;
        // Only the accessToken key triggers the resend; unregistering before posting means a
        // second token update cannot post the rating twice.
        if ("accessToken".equals(key)) {
            FaqSdk.getISdk().unregisterUpdateListener(this);
            request.setAccessToken(newValue);
            FeedbackCommonManager.INSTANCE.postRate(
                    (Activity) callback.presenter.context,
                    request,
                    new RateTokenCallback(
                            this, FeedBackRateResponse.class, (Activity) callback.presenter.context));
        }
    }
}
