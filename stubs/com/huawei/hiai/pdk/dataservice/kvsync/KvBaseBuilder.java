package com.huawei.hiai.pdk.dataservice.kvsync;

import com.huawei.hiai.pdk.dataservice.BaseOperation;
import com.huawei.hiai.pdk.dataservice.IdsCommonData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AI platform SDK's key-value request builder base: the table, the method and the
 * values (single or batch) of one request.
 *
 * @param <T> concrete builder type
 */
public abstract class KvBaseBuilder<T extends KvBaseBuilder<T>> {
    private final IdsCommonData idsCommonData = new IdsCommonData();

    private final Map<String, Object> values = new HashMap<>();

    protected List<Map<String, Object>> mBatchValues;

    private String method;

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

    public List<Map<String, Object>> getBatchValues() {
        return mBatchValues;
    }

    public T setBatchValues(List<Map<String, Object>> batchValues) {
        this.mBatchValues = batchValues;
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

    public T setTableName(String tableName) {
        idsCommonData.setTableName(tableName);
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
