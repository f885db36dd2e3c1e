package com.huawei.hiai.vision.visionkit.face;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Stand-in for the vision SDK's FaceParsingConfiguration: settings its detector sends (as JSON) with each request.
 */
public class FaceParsingConfiguration extends VisionConfiguration {
    protected FaceParsingConfiguration(Builder builder) {
        super(builder);
    }

    /**
     * Builder of FaceParsingConfiguration.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public Builder() {
            mProcessMode = 1;
        }

        @Override
        public FaceParsingConfiguration build() {
            return new FaceParsingConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
