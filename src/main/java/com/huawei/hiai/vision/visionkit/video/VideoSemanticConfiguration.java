package com.huawei.hiai.vision.visionkit.video;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * The intermediate result is held per instance and copied from the builder when the configuration
 * is built.
 */
public class VideoSemanticConfiguration extends VisionConfiguration {
    private VideoSemantic intermediateResults;

    public static class Builder extends com.huawei.hiai.vision.visionkit.common.VisionConfiguration.Builder<Builder> {
        private VideoSemantic intermediateResults;

        public Builder() {
            this.mProcessMode = 0;
        }

        public VideoSemanticConfiguration build() {
            return new VideoSemanticConfiguration(this);
        }

        /**
         * Sets the intermediate result used by configurations built afterwards from this builder.
         */
        public Builder setIntermidate(VideoSemantic intermidate) {
            this.intermediateResults = intermidate;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }
    }

    public VideoSemanticConfiguration(Builder builder) {
        super(builder);
        this.intermediateResults = builder.intermediateResults;
    }

    public VideoSemantic getIntermediate() {
        return intermediateResults;
    }
}
