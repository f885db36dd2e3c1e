package com.huawei.hiai.vision.visionkit.image.detector;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Stand-in for the vision SDK's PeConfiguration: settings its detector sends (as JSON) with each request.
 */
public class PeConfiguration extends VisionConfiguration {
    private final int detectModel;

    private final int detectType;

    protected PeConfiguration(Builder builder) {
        super(builder);
        detectModel = builder.detectModel;
        detectType = builder.detectType;
    }

    public int getDetectType() {
        return detectType;
    }

    public int getDetectModel() {
        return detectModel;
    }

    /**
     * Builder of PeConfiguration.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        private int detectModel;

        private int detectType;

        public Builder() {
            mProcessMode = 1;
        }

        public Builder setDetectType(int detectType) {
            this.detectType = detectType;
            return this;
        }

        public Builder setDetectModel(int detectModel) {
            this.detectModel = detectModel;
            return this;
        }

        @Override
        public PeConfiguration build() {
            return new PeConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
