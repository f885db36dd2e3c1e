package com.huawei.hiai.pdk.dataupload.bean;

/**
 * Stand-in for the AI platform SDK's cache entry: a file's description and its bytes.
 */
public class DataCacheBean {
    private final DataContentBean dataContentBean;

    private final byte[] dataValue;

    public DataCacheBean(DataContentBean dataContentBean, byte[] dataValue) {
        this.dataContentBean = dataContentBean;
        this.dataValue = dataValue == null ? new byte[0] : dataValue.clone();
    }

    public DataContentBean getDataContentBean() {
        return dataContentBean;
    }

    public byte[] getDataValue() {
        return dataValue.clone();
    }
}
