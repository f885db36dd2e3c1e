package com.huawei.hiai.vision.image.detector.imageclassifier;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Stand-in for the vision SDK's ImageClassifierConfiguration: settings its detector sends (as JSON) with each request.
 */
public class ImageClassifierConfiguration extends VisionConfiguration {
    protected ImageClassifierConfiguration(Builder builder) {
        super(builder);
    }

    /**
     * Builder of ImageClassifierConfiguration.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public Builder() {
            mProcessMode = 1;
        }

        @Override
        public ImageClassifierConfiguration build() {
            return new ImageClassifierConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
