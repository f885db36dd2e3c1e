package com.huawei.hiai.pdk.dataupload.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AI platform SDK's upload request: the zipped data (sent as a separate part) and
 * the descriptions of the files in it (sent as JSON).
 */
public class DataUploadBean {
    private final byte[] dataValue;

    @Expose
    private final List<DataContentBean> dataContentList;

    @Expose
    private final int uploadGroupCount;

    private DataUploadBean(Builder builder) {
        dataValue = builder.dataValue;
        dataContentList = builder.dataContentList;
        uploadGroupCount = builder.uploadGroupCount;
    }

    public byte[] getDataValue() {
        return dataValue.clone();
    }

    public List<DataContentBean> getDataContentList() {
        return dataContentList;
    }

    public int getUploadGroupCount() {
        return uploadGroupCount;
    }

    /**
     * Builder of the upload request.
     */
    public static class Builder {
        private byte[] dataValue = new byte[0];

        private List<DataContentBean> dataContentList = new ArrayList<>();

        private int uploadGroupCount;

        public Builder setDataValue(byte[] dataValue) {
            this.dataValue = dataValue == null ? new byte[0] : dataValue.clone();
            return this;
        }

        public Builder setDataContentList(List<DataContentBean> dataContentList) {
            this.dataContentList = dataContentList;
            return this;
        }

        public Builder setUploadGroupCount(int uploadGroupCount) {
            this.uploadGroupCount = uploadGroupCount;
            return this;
        }

        public DataUploadBean build() {
            return new DataUploadBean(this);
        }
    }
}
