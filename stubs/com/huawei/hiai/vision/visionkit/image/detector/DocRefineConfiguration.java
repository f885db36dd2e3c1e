package com.huawei.hiai.vision.visionkit.image.detector;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Stand-in for the vision SDK's DocRefineConfiguration: settings its detector sends (as JSON) with each request.
 */
public class DocRefineConfiguration extends VisionConfiguration {
    protected DocRefineConfiguration(Builder builder) {
        super(builder);
    }

    /**
     * Builder of DocRefineConfiguration.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public Builder() {
            mProcessMode = 1;
        }

        @Override
        public DocRefineConfiguration build() {
            return new DocRefineConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
