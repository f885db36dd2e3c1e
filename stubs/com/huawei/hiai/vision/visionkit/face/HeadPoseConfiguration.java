package com.huawei.hiai.vision.visionkit.face;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Stand-in for the vision SDK's HeadPoseConfiguration: settings its detector sends (as JSON) with each request.
 */
public class HeadPoseConfiguration extends VisionConfiguration {
    protected HeadPoseConfiguration(Builder builder) {
        super(builder);
    }

    /**
     * Builder of HeadPoseConfiguration.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public Builder() {
            mProcessMode = 1;
        }

        @Override
        public HeadPoseConfiguration build() {
            return new HeadPoseConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
