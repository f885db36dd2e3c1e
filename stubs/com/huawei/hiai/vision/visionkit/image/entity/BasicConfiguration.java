package com.huawei.hiai.vision.visionkit.image.entity;

/**
 * Stand-in for the vision SDK's plain configuration base: settings a detector sends (as JSON) with each request.
 */
public class BasicConfiguration {
    /**
     * Whether the configuration is complete enough to send; subclasses narrow this.
     *
     * @return true here
     */
    public boolean isValid() {
        return true;
    }
}
