/*
 * Turns a KV builder's state into a provider call. The constructor copies the builder's common
 * data, values, batch values and method. call() then checks that input, packs it into a Bundle and
 * passes the Bundle to the inherited callProvider.
 */
package com.huawei.hiai.pdk.dataservice.kvsync;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiai.pdk.dataservice.AbsCallImpl;
import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;
import com.huawei.hiai.pdk.dataservice.IdsKvCommonData;
import com.huawei.hiai.pdk.dataservice.util.GenerateResponse;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * IDS SERVICE 服务交互实现类
 */
public class KvCallImpl extends AbsCallImpl {
    private static final String TAG = "KvCallImpl";
    private Map<String, Object> mValues;
    private List<Map<String, Object>> mBatchValues;

    /**
     * A null builder leaves all four fields unset.
     */
    public KvCallImpl(KvBaseBuilder builder) {
        if (builder != null) {
            mIdsCommonData = builder.getIdsCommonData();
            mValues = builder.getValues();
            mBatchValues = builder.getBatchValues();
            mMethod = builder.getMethod();
        }
    }

    private boolean isBatchValuesEmpty() {
        // A single empty map makes the whole batch count as empty: [{k=1}, {}] is empty here,
        // while [{k=1}] is not.
        return mBatchValues == null || mBatchValues.isEmpty() || mBatchValues.stream().anyMatch(Map::isEmpty);
    }

    private boolean isValuesEmpty() {
        return mValues == null || mValues.isEmpty();
    }

    @Override
    public Optional<IdsCommonResponseData> call(Context context) {
        HiAILog.i(TAG, "KvCallImpl call");
        if (!checkBasicInfo(context)) {
            return Optional.of(GenerateResponse.paramInvalidResponse());
        }
        HiAILog.i(TAG, "RequestId:" + mIdsCommonData.getRequestId());

        // The request is rejected only when both inputs are empty. Values with no batch, or a
        // batch with no values, go through.
        if (isValuesEmpty() && isBatchValuesEmpty()) {
            HiAILog.e(TAG, "input values is null or empty");
            return Optional.of(GenerateResponse.paramInvalidResponse());
        }
        IdsKvCommonData idsKvCommonData = new IdsKvCommonData.Builder()
                .setIdsCommonData(mIdsCommonData)
                .setValues(mValues)
                .setBatchValues(mBatchValues).build();
        Bundle bundle = new Bundle();
        bundle.putParcelable("idskvcommondata", idsKvCommonData);
        // When a batch list is present, it is also sent as a Gson JSON string under its own key,
        // next to the parcelable that holds it.
        if (idsKvCommonData.getBatchValues() != null) {
            bundle.putString("idskvcommonbatchvalue",
                    GsonUtil.getGson().toJson(idsKvCommonData.getBatchValues()));
        }

        return callProvider(context, bundle);
    }
}
