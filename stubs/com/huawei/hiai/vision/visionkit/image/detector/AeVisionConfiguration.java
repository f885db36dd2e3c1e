package com.huawei.hiai.vision.visionkit.image.detector;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Stand-in for the vision SDK's AeVisionConfiguration: settings its detector sends (as JSON) with each request.
 */
public class AeVisionConfiguration extends VisionConfiguration {
    protected AeVisionConfiguration(Builder builder) {
        super(builder);
    }

    /**
     * Builder of AeVisionConfiguration.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public Builder() {
            mProcessMode = 1;
        }

        @Override
        public AeVisionConfiguration build() {
            return new AeVisionConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
