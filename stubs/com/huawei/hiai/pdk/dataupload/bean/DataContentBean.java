package com.huawei.hiai.pdk.dataupload.bean;

import com.google.gson.annotations.Expose;

/**
 * Stand-in for the AI platform SDK's description of one cached file: its name and data type.
 */
public class DataContentBean {
    @Expose
    private String fileName;

    @Expose
    private String dataType;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
