package com.huawei.hiai.vision.visionkit.video;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * The intermediate result is held in a static field, so it is shared by every instance and every
 * builder.
 */
public class VideoSemanticConfiguration extends VisionConfiguration {
    private static VideoSemantic intermediateResults;

    public static class Builder extends com.huawei.hiai.vision.visionkit.common.VisionConfiguration.Builder<Builder> {
        public Builder() {
            this.mProcessMode = 0;
        }

        public VideoSemanticConfiguration build() {
            return new VideoSemanticConfiguration(this);
        }

        /**
         * Setting this on any builder changes what getIntermediate returns for configurations that
         * were already built.
         */
        public Builder setIntermidate(VideoSemantic intermidate) {
            VideoSemanticConfiguration.intermediateResults = intermidate;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }
    }

    public VideoSemanticConfiguration(Builder builder) {
        super(builder);
    }

    public VideoSemantic getIntermediate() {
        return intermediateResults;
    }
}
