package com.huawei.hiai.vision.visionkit.text.config;

/**
 * Stand-in for the vision SDK's TemplateConfiguration: settings its detector sends (as JSON) with each request.
 */
public class TemplateConfiguration {
    private int engineType;

    public int getEngineType() {
        return engineType;
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }
}
