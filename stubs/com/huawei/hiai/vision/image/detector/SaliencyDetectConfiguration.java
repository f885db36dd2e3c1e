package com.huawei.hiai.vision.image.detector;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Stand-in for the vision SDK's SaliencyDetectConfiguration: settings its detector sends (as JSON) with each request.
 */
public class SaliencyDetectConfiguration extends VisionConfiguration {
    protected SaliencyDetectConfiguration(Builder builder) {
        super(builder);
    }

    /**
     * Builder of SaliencyDetectConfiguration.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public Builder() {
            mProcessMode = 1;
        }

        @Override
        public SaliencyDetectConfiguration build() {
            return new SaliencyDetectConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
