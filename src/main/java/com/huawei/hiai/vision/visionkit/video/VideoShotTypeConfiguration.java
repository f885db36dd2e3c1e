package com.huawei.hiai.vision.visionkit.video;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.ImageShotTypeResult;

/**
 * All three fields are static: builder setters affect every instance, and values persist across
 * builds until overwritten.
 */
public class VideoShotTypeConfiguration extends VisionConfiguration {
    private static ImageShotTypeResult imageShotIntermediateResults;
    /**
     * Defaults to true until setDetectType changes it process-wide.
     */
    private static boolean isVideoType = true;
    private static VideoShotTypeResult videoShotIntermediateResults;

    public static class Builder extends com.huawei.hiai.vision.visionkit.common.VisionConfiguration.Builder<Builder> {
        public Builder() {
            this.mProcessMode = 0;
        }

        public VideoShotTypeConfiguration build() {
            return new VideoShotTypeConfiguration(this);
        }

        public Builder setDetectType(boolean isVideodetect) {
            VideoShotTypeConfiguration.isVideoType = isVideodetect;
            return this;
        }

        public Builder setImageIntermidate(ImageShotTypeResult intermidate) {
            VideoShotTypeConfiguration.imageShotIntermediateResults = intermidate;
            return this;
        }

        public Builder setVideoIntermidate(VideoShotTypeResult intermidate) {
            VideoShotTypeConfiguration.videoShotIntermediateResults = intermidate;
            return this;
        }

        /**
         * Overridden so the builder returns Builder for chaining, replacing the 0 default set in
         * the constructor.
         */
        @Override
        public Builder setProcessMode(int processMode) {
            this.mProcessMode = processMode;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }
    }

    public VideoShotTypeConfiguration(Builder builder) {
        super(builder);
    }

    public ImageShotTypeResult getImageIntermediate() {
        return imageShotIntermediateResults;
    }

    public boolean getType() {
        return isVideoType;
    }

    public VideoShotTypeResult getVideoIntermediate() {
        return videoShotIntermediateResults;
    }
}
