package com.huawei.hiai.vision.image.detector;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Stand-in for the vision SDK's ClothingConfiguration: settings its detector sends (as JSON) with each request.
 */
public class ClothingConfiguration extends VisionConfiguration {
    protected ClothingConfiguration(Builder builder) {
        super(builder);
    }

    /**
     * Builder of ClothingConfiguration.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public Builder() {
            mProcessMode = 1;
        }

        @Override
        public ClothingConfiguration build() {
            return new ClothingConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
