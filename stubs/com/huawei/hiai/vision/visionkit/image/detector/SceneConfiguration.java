package com.huawei.hiai.vision.visionkit.image.detector;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Stand-in for the vision SDK's SceneConfiguration: settings its detector sends (as JSON) with each request.
 */
public class SceneConfiguration extends VisionConfiguration {
    protected SceneConfiguration(Builder builder) {
        super(builder);
    }

    /**
     * Builder of SceneConfiguration.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public Builder() {
            mProcessMode = 1;
        }

        @Override
        public SceneConfiguration build() {
            return new SceneConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
