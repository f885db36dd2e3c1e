package com.huawei.phoneservice.feedbackcommon.utils;

import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.util.BaseSdkUpdateRequest;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.feedbackcommon.entity.SdkRequest;
import com.huawei.phoneservice.feedbackcommon.entity.SubmitResponse;

/**
 * Stand-in for the feedback SDK's SubmitUpdateRequest: a submit waiting for a fresh access
 * token; when the host gives one it sends the submit again with the same answer handler.
 */
public class SubmitUpdateRequest extends BaseSdkUpdateRequest<SdkRequest> {
    private final FaqCallback<SubmitResponse> mCallback;

    public SubmitUpdateRequest(FaqCallback<SubmitResponse> callback, SdkRequest request) {
        super(request);
        mCallback = callback;
    }

    @Override
    public void onCallback(String key, String oldValue, String newValue, SdkRequest request) {
        if (!"accessToken".equals(key)) {
            return;
        }
        FaqSdk.getISdk().unregisterUpdateListener(this);
        SdkRequest resend = request != null ? request : getRequest();
        resend.setAccessToken(newValue);
        FeedbackCommonManager.INSTANCE.callFeedBackService(mCallback.getContext(), resend, mCallback);
    }
}
