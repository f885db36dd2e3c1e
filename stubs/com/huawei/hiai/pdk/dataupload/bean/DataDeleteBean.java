package com.huawei.hiai.pdk.dataupload.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AI platform SDK's cloud delete request: the names of the files to delete (sent as JSON).
 */
public class DataDeleteBean {
    private List<String> fileNames = new ArrayList<>();

    public List<String> getFileNames() {
        return fileNames;
    }

    public void setFileNames(List<String> fileNames) {
        this.fileNames = fileNames;
    }
}
