/*
 * Sends one DDS operation to the provider. The constructor copies the common data, value map,
 * method name and store id from a DdsBaseBuilder. call rejects the request when checkBasicInfo
 * fails or the store id is null or empty. Otherwise it wraps the values and store id into an
 * IdsDdsCommonData parcel and passes it to callProvider.
 */
package com.huawei.hiai.pdk.dataservice.dds;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.AbsCallImpl;
import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;
import com.huawei.hiai.pdk.dataservice.IdsDdsCommonData;
import com.huawei.hiai.pdk.dataservice.util.GenerateResponse;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.Map;
import java.util.Optional;

/**
 * Implement Dds call
 */
public class DdsCallImpl extends AbsCallImpl {
    private static final String TAG = "DdsCallImpl";
    private String mStoreId;

    /**
     * Key/value pairs gathered by the builder; for get and delete builders the keys hold
     * empty-string values.
     */
    private Map<String, Object> mValues;

    public DdsCallImpl(DdsBaseBuilder builder) {
        // With a null builder every field stays null, so call still returns a parameter-invalid
        // response at the store-id check even if the basic check passes.
        if (builder != null) {
            this.mIdsCommonData = builder.getIdsCommonData();
            this.mValues = builder.getValues();
            this.mMethod = builder.getMethod();
            this.mStoreId = builder.getStoreId();
        }
    }

    @Override
    public Optional<IdsCommonResponseData> call(Context context) {
        HiAILog.i(TAG, "DdsCallImpl call");
        if (!checkBasicInfo(context)) {
            return Optional.of(GenerateResponse.paramInvalidResponse());
        }
        // A null or empty store id is rejected before any Bundle is built, so no provider call is
        // made.
        if (TextUtils.isEmpty(this.mStoreId)) {
            HiAILog.e(TAG, "StoreId is null or empty");
            return Optional.of(GenerateResponse.paramInvalidResponse());
        }

        HiAILog.i(TAG, new StringBuilder().append("RequestId:").append(mIdsCommonData.getRequestId()).toString());

        IdsDdsCommonData idsDdsCommonData = new IdsDdsCommonData.Builder().setIdsCommonData(this.mIdsCommonData)
            .setValues(mValues)
            .setStoreId(this.mStoreId)
            .build();
        Bundle bundle = new Bundle();
        // The common data, values and store id go to the provider as a single parcel under
        // "idsddscommondata".
        bundle.putParcelable("idsddscommondata", idsDdsCommonData);
        return callProvider(context, bundle);
    }
}
