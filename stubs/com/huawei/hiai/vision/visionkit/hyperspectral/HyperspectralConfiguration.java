package com.huawei.hiai.vision.visionkit.hyperspectral;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Stand-in for the vision SDK's HyperspectralConfiguration: settings its detector sends (as JSON) with each request.
 */
public class HyperspectralConfiguration extends VisionConfiguration {
    protected HyperspectralConfiguration(Builder builder) {
        super(builder);
    }

    /**
     * Builder of HyperspectralConfiguration.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public Builder() {
            mProcessMode = 1;
        }

        @Override
        public HyperspectralConfiguration build() {
            return new HyperspectralConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
