package com.huawei.hiai.asr.bean;

import com.huawei.hiai.asr.cloud.AsrRecognizeParam;

import java.util.Optional;

/**
 * Stand-in for the speech SDK's delete-user-data request parameters, taken from a recognition request.
 */
public class DeleteUserDataParam {
    private String appId;

    private String appName;

    private String businessType;

    private String deviceCategory;

    private String deviceId;

    private int engineType;

    private String packageName;

    /**
     * Takes the parameters from a recognition request.
     *
     * @param param recognition request, may be null
     * @return the parameters, empty for null
     */
    public static Optional<DeleteUserDataParam> from(AsrRecognizeParam param) {
        if (param == null) {
            return Optional.empty();
        }
        DeleteUserDataParam result = new DeleteUserDataParam();
        result.appId = param.getAppId();
        result.appName = param.getAppLabel();
        result.businessType = param.getBusinessType();
        result.deviceCategory = param.getDeviceCategory();
        result.deviceId = param.getDeviceId();
        result.engineType = param.getEngineType();
        result.packageName = param.getAppPackageName();
        return Optional.of(result);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getEngineType() {
        return engineType;
    }

    public String getPackageName() {
        return packageName;
    }
}
