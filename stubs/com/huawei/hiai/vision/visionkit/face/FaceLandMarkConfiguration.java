package com.huawei.hiai.vision.visionkit.face;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Stand-in for the vision SDK's FaceLandMarkConfiguration: settings its detector sends (as JSON) with each request.
 */
public class FaceLandMarkConfiguration extends VisionConfiguration {
    protected FaceLandMarkConfiguration(Builder builder) {
        super(builder);
    }

    /**
     * Builder of FaceLandMarkConfiguration.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public Builder() {
            mProcessMode = 1;
        }

        @Override
        public FaceLandMarkConfiguration build() {
            return new FaceLandMarkConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
