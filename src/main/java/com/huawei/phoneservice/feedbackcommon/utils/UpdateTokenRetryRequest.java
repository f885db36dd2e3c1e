/*
 * Resends an SdkRequest after an access-token refresh. When the SDK reports a new accessToken, it
 * stops listening, clears the reference held in the outer object's deviceProtectedInstance, puts
 * the new token on the request and sends it again through the outer sendRequest.
 */
package com.huawei.phoneservice.feedbackcommon.utils;

import com.huawei.phoneservice.faq.base.util.BaseSdkUpdateRequest;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.feedbackcommon.entity.SdkRequest;

import java.lang.ref.WeakReference;

class UpdateTokenRetryRequest extends BaseSdkUpdateRequest {

    final UpdateCallback holder;

    @Override
    public void onCallback(String sdkName, String key, String value, Object originalRequest) {
        SdkRequest sdkRequest = (SdkRequest) originalRequest;
        // Updates for other SDK values are ignored, and the listener stays registered.
        if ("accessToken".equals(sdkName)) {
            FaqSdk.getISdk().unregisterUpdateListener(this);
            final WeakReference<BaseSdkUpdateRequest> weakReference = holder.outer.deviceProtectedInstance;
            if (weakReference != null) {
                weakReference.clear();
                holder.outer.deviceProtectedInstance = null;
            }
            sdkRequest.setAccessToken(value);
            holder.outer.sendRequest(sdkRequest);
        }
    }


    UpdateTokenRetryRequest(UpdateCallback callback, SdkRequest req) {
        super(req);
        this.holder = callback;
    }
}
