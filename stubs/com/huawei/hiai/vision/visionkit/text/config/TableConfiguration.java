package com.huawei.hiai.vision.visionkit.text.config;

/**
 * Stand-in for the vision SDK's TableConfiguration: settings its detector sends (as JSON) with each request.
 */
public class TableConfiguration {
    private int engineType;

    public int getEngineType() {
        return engineType;
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }
}
