package com.huawei.hiai.vision.visionkit.common;

/**
 * Stand-in for the vision SDK's engine description: holds the engine version.
 */
public class EngineInfo {
    private int mVersion;

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }
}
