package com.huawei.hiai.vision.visionkit.image.detector;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Stand-in for the vision SDK's ChannelConfiguration: settings its detector sends (as JSON) with each request.
 */
public class ChannelConfiguration extends VisionConfiguration {
    protected ChannelConfiguration(Builder builder) {
        super(builder);
    }

    /**
     * Builder of ChannelConfiguration.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public Builder() {
            mProcessMode = 1;
        }

        @Override
        public ChannelConfiguration build() {
            return new ChannelConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
