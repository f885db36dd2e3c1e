package com.huawei.hiai.vision.visionkit.face;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Stand-in for the vision SDK's FaceAttributeConfiguration: settings its detector sends (as JSON) with each request.
 */
public class FaceAttributeConfiguration extends VisionConfiguration {
    protected FaceAttributeConfiguration(Builder builder) {
        super(builder);
    }

    /**
     * Builder of FaceAttributeConfiguration.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public Builder() {
            mProcessMode = 1;
        }

        @Override
        public FaceAttributeConfiguration build() {
            return new FaceAttributeConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
