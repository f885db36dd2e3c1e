package com.huawei.hiai.pdk.dataupload;

/**
 * Stand-in for the AI platform SDK's data upload result codes.
 */
public enum DataUploadResultCode {
    SUCCESS(0),
    ERROR_INVALID_PARAMETER(1),
    ERROR_SINGLE_IMAGE_TOO_LARGE(2),
    ERROR_TOTAL_IMAGE_TOO_LARGE(3),
    ERROR_CACHE_DATA_TOO_LARGE(4);

    private final int code;

    DataUploadResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
