package com.huawei.hiai.pdk.dataservice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.util.GenerateResponse;

import java.util.Optional;

import app.log.HwNotePadLog;

/**
 * Stand-in for the AI platform SDK's data-service call base. The data service itself is not on this
 * device: {@link #callProvider} answers "data service not available" for every request.
 */
public abstract class AbsCallImpl {
    private static final String TAG = "AbsCallImpl";

    protected IdsCommonData mIdsCommonData;

    protected String mMethod;

    /**
     * Sends the request.
     *
     * @param context context
     * @return the reply
     */
    public abstract Optional<IdsCommonResponseData> call(Context context);

    /**
     * Whether the context, the common data and the method are set.
     *
     * @param context context
     * @return true when the request can be sent
     */
    protected boolean checkBasicInfo(Context context) {
        return context != null && mIdsCommonData != null && !TextUtils.isEmpty(mMethod);
    }

    /**
     * Hands the request bundle to the data service; none is present.
     *
     * @param context context
     * @param bundle request
     * @return "data service not available"
     */
    protected Optional<IdsCommonResponseData> callProvider(Context context, Bundle bundle) {
        HwNotePadLog.warn(TAG, "callProvider: data service not available for " + mMethod);
        return Optional.of(GenerateResponse.serviceUnavailableResponse());
    }
}
