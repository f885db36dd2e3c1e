package com.huawei.phoneservice.feedback.presenter;

import android.app.Activity;

import com.huawei.phoneservice.faq.base.util.BaseSdkUpdateRequest;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;
import com.huawei.phoneservice.feedbackcommon.utils.FeedbackCommonManager;

/**
 * Stand-in for the feedback SDK's detail reload after a token refresh: when the host gives a new
 * access token, it asks for the feedback item again with the same answer handler.
 */
class ProblemDetailTokenUpdateRequest extends BaseSdkUpdateRequest<FeedBackRequest> {
    final FeedbackPresenter.DetailCallback callback;

    ProblemDetailTokenUpdateRequest(FeedbackPresenter.DetailCallback callback, FeedBackRequest request) {
        super(request);
        this.callback = callback;
    }

    @Override
    public void onCallback(String key, String oldValue, String newValue, FeedBackRequest request) {
        if (!"accessToken".equals(key)) {
            return;
        }
        FaqSdk.getISdk().unregisterUpdateListener(this);
        FeedBackRequest reload = request != null ? request : getRequest();
        reload.setAccessToken(newValue);
        Activity activity = callback.presenter.context instanceof Activity
                ? (Activity) callback.presenter.context : null;
        FeedbackCommonManager.INSTANCE.getDataFromDetail(activity, reload, callback);
    }
}
