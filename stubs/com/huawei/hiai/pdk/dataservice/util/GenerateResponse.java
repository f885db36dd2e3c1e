package com.huawei.hiai.pdk.dataservice.util;

import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;

/**
 * Stand-in for the AI platform SDK's canned replies of the data service for local failures.
 */
public final class GenerateResponse {
    /** Return code: the parameters are invalid. */
    public static final int PARAM_INVALID = 1;

    /** Return code: the data service is not on this device. */
    public static final int SERVICE_NOT_AVAILABLE = 2;

    private GenerateResponse() {
    }

    public static IdsCommonResponseData paramInvalidResponse() {
        return new IdsCommonResponseData(PARAM_INVALID, "param invalid");
    }

    public static IdsCommonResponseData serviceUnavailableResponse() {
        return new IdsCommonResponseData(SERVICE_NOT_AVAILABLE, "data service not available");
    }
}
