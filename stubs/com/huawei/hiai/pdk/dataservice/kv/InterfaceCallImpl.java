package com.huawei.hiai.pdk.dataservice.kv;

import android.content.Context;
import android.os.IInterface;

import com.huawei.hiai.pdk.dataservice.IdsEntitiesMetadata;
import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.IdsResponseData;
import com.huawei.hiai.pdk.dataservice.util.GenerateResponse;

import java.util.Optional;

import app.log.HwNotePadLog;

/**
 * Stand-in for the AI platform SDK's query call. The data service is not on this device, so every
 * call answers "data service not available" with no values.
 */
public class InterfaceCallImpl {
    private static final String TAG = "InterfaceCallImpl";

    private final IdsMainData idsMainData;

    private final IdsEntitiesMetadata idsEntitiesMetadata;

    private final IInterface callback;

    public InterfaceCallImpl(IdsMainData idsMainData, IdsEntitiesMetadata idsEntitiesMetadata, IInterface callback) {
        this.idsMainData = idsMainData;
        this.idsEntitiesMetadata = idsEntitiesMetadata;
        this.callback = callback;
    }

    public IdsMainData getIdsMainData() {
        return idsMainData;
    }

    public IdsEntitiesMetadata getIdsEntitiesMetadata() {
        return idsEntitiesMetadata;
    }

    public IInterface getCallback() {
        return callback;
    }

    /**
     * Sends the query.
     *
     * @param context context
     * @return "data service not available"
     */
    public Optional<IdsResponseData> call(Context context) {
        HwNotePadLog.warn(TAG, "call: data service not available");
        return Optional.of(new IdsResponseData(GenerateResponse.SERVICE_NOT_AVAILABLE,
                "data service not available", null));
    }
}
