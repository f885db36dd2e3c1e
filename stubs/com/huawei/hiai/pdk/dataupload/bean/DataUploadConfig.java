package com.huawei.hiai.pdk.dataupload.bean;

/**
 * Stand-in for the AI platform SDK's upload settings: when cached data may be uploaded.
 */
public class DataUploadConfig {
    private UploadMode uploadMode = UploadMode.POWER_CONSUMPTION;

    /**
     * Upload policy: as soon as possible, or only when it costs little power.
     */
    public enum UploadMode {
        EFFICIENCY,
        POWER_CONSUMPTION
    }

    public UploadMode getUploadMode() {
        return uploadMode;
    }

    public void setUploadMode(UploadMode uploadMode) {
        this.uploadMode = uploadMode;
    }
}
