/*
 * Waits for the SDK to report a new access token after a 401 on the feedback list request, then
 * resends that request with the new token and hands the result to FeedBackListCallback.
 */
package com.huawei.phoneservice.feedback.presenter;

import android.app.Activity;

import com.huawei.phoneservice.faq.base.util.BaseSdkUpdateRequest;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;
import com.huawei.phoneservice.feedbackcommon.utils.FeedbackCommonManager;

/**
 * Repeats the feedback list request once a new access token arrives.
 */
class ListTokenUpdateRequest extends BaseSdkUpdateRequest {
    final FeedbackPresenter.ListCallback callback;

    ListTokenUpdateRequest(FeedbackPresenter.ListCallback callback, FeedBackRequest request) {
        super(request);
        this.callback = callback;
    }

    @Override
    public void onCallback(String key, String oldValue, String newValue, Object originalRequest) {
        FeedBackRequest request = (FeedBackRequest) originalRequest;
        // Other keys are ignored and leave the listener registered; on accessToken it unregisters
        // itself first, so a later token update does not resend the list again.
        if ("accessToken".equals(key)) {
            FaqSdk.getISdk().unregisterUpdateListener(this);
            request.setAccessToken(newValue);
            FeedbackCommonManager.INSTANCE.getFeedBackList(
                    (Activity) callback.presenter.context,
                    request,
                    new FeedBackListCallback(
                            this, FeedBackResponse.class, (Activity) callback.presenter.context));
        }
    }
}
