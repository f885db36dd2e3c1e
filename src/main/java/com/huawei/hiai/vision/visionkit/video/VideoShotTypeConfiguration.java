/*
 * Holds the settings for a shot-type detection request. It adds, on top of the common vision
 * settings, a video-or-image flag and optional intermediate results for each kind. Values are
 * collected on the nested Builder and copied into a new configuration by build(). After that the
 * configuration has no setters, so later builder changes do not affect it.
 */
package com.huawei.hiai.vision.visionkit.video;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.ImageShotTypeResult;

/**
 * All three fields are per instance: each configuration keeps the values its builder held at
 * build time.
 */
public class VideoShotTypeConfiguration extends VisionConfiguration {
    /**
     * Null unless setImageIntermidate was called before build.
     */
    private ImageShotTypeResult imageShotIntermediateResults;
    /**
     * Defaults to true unless setDetectType changes it.
     */
    private boolean isVideoType = true;
    /**
     * Null unless setVideoIntermidate was called before build.
     */
    private VideoShotTypeResult videoShotIntermediateResults;

    /**
     * Builder setters return this, so calls can be chained before build().
     */
    public static class Builder extends com.huawei.hiai.vision.visionkit.common.VisionConfiguration.Builder<Builder> {
        private ImageShotTypeResult imageShotIntermediateResults;
        private boolean isVideoType = true;
        private VideoShotTypeResult videoShotIntermediateResults;

        public Builder() {
            // Starts process mode at 0; setProcessMode can change it before build.
            this.mProcessMode = 0;
        }

        public VideoShotTypeConfiguration build() {
            return new VideoShotTypeConfiguration(this);
        }

        /**
         * Passing false switches the configuration to image detection; true is the default.
         */
        public Builder setDetectType(boolean isVideodetect) {
            this.isVideoType = isVideodetect;
            return this;
        }

        /**
         * Keeps the reference; the result object is not copied.
         */
        public Builder setImageIntermidate(ImageShotTypeResult intermidate) {
            this.imageShotIntermediateResults = intermidate;
            return this;
        }

        /**
         * Keeps the reference; the result object is not copied.
         */
        public Builder setVideoIntermidate(VideoShotTypeResult intermidate) {
            this.videoShotIntermediateResults = intermidate;
            return this;
        }

        /**
         * Overridden to write the inherited mProcessMode field directly and return this Builder
         * type for chaining.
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

    /**
     * super(builder) runs first, so the inherited settings are copied before the three shot-type
     * fields.
     */
    public VideoShotTypeConfiguration(Builder builder) {
        super(builder);
        this.imageShotIntermediateResults = builder.imageShotIntermediateResults;
        this.isVideoType = builder.isVideoType;
        this.videoShotIntermediateResults = builder.videoShotIntermediateResults;
    }

    public ImageShotTypeResult getImageIntermediate() {
        return imageShotIntermediateResults;
    }

    /**
     * Returns the detect type copied from the builder, true unless setDetectType(false) was used.
     */
    public boolean getType() {
        return isVideoType;
    }

    public VideoShotTypeResult getVideoIntermediate() {
        return videoShotIntermediateResults;
    }
}
