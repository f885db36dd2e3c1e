package com.huawei.hiai.vision.visionkit.image.detector;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Stand-in for the vision SDK's CloudPlaceLandMarkConfiguration: settings its detector sends (as JSON) with each request.
 */
public class CloudPlaceLandMarkConfiguration extends VisionConfiguration {
    protected CloudPlaceLandMarkConfiguration(Builder builder) {
        super(builder);
    }

    /**
     * Builder of CloudPlaceLandMarkConfiguration.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public Builder() {
            mProcessMode = 1;
        }

        @Override
        public CloudPlaceLandMarkConfiguration build() {
            return new CloudPlaceLandMarkConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
