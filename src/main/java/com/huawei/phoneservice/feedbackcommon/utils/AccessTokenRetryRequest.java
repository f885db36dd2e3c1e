/*
 * Resumes a feedback-list query after an access-token refresh: it is registered as an SDK update
 * listener after a 401, and when the token update arrives it puts the new token on the stored
 * request and sends the request again.
 */
package com.huawei.phoneservice.feedbackcommon.utils;

import com.huawei.phoneservice.faq.base.util.BaseSdkUpdateRequest;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;

class AccessTokenRetryRequest extends BaseSdkUpdateRequest {
    final FeedbackHistoryLoader.ListCallback holder;

    @Override
    public void onCallback(String sdkName, String key, String value, Object originalReq) {
        FeedBackRequest request = (FeedBackRequest) originalReq;
        if ("accessToken".equals(sdkName)) {
            // Unregistering first stops this listener from firing again on later updates.
            FaqSdk.getISdk().unregisterUpdateListener(this);
            request.setAccessToken(value);
            FeedbackHistoryLoader.requestList(holder.owner, request, holder.startWith);
        }
    }

    AccessTokenRetryRequest(FeedbackHistoryLoader.ListCallback holder, FeedBackRequest request) {
        super(request);
        this.holder = holder;
    }
}
