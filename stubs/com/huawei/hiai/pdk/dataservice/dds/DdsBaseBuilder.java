package com.huawei.hiai.pdk.dataservice.dds;

import com.huawei.hiai.pdk.dataservice.BaseOperation;
import com.huawei.hiai.pdk.dataservice.IdsCommonData;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AI platform SDK's distributed-store request builder base: the store, the method
 * and the values of one request.
 *
 * @param <T> concrete builder type
 */
public abstract class DdsBaseBuilder<T extends DdsBaseBuilder<T>> {
    private final IdsCommonData idsCommonData = new IdsCommonData();

    private final Map<String, Object> values = new HashMap<>();

    private String method;

    private String storeId;

    public IdsCommonData getIdsCommonData() {
        return idsCommonData;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    /**
     * Adds all given values.
     *
     * @param newValues values
     * @return this builder
     */
    public T setValues(Map<String, Object> newValues) {
        if (newValues != null) {
            values.putAll(newValues);
        }
        return self();
    }

    public String getMethod() {
        return method;
    }

    public T setMethod(String method) {
        this.method = method;
        idsCommonData.setMethod(method);
        return self();
    }

    public String getStoreId() {
        return storeId;
    }

    public T setStoreId(String storeId) {
        this.storeId = storeId;
        return self();
    }

    /**
     * Builds the operation.
     *
     * @return operation
     */
    public abstract BaseOperation build();

    protected abstract T self();
}
