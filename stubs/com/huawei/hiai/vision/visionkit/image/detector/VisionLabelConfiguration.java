package com.huawei.hiai.vision.visionkit.image.detector;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Stand-in for the vision SDK's VisionLabelConfiguration: settings its detector sends (as JSON) with each request.
 */
public class VisionLabelConfiguration extends VisionConfiguration {
    private final int detectType;

    protected VisionLabelConfiguration(Builder builder) {
        super(builder);
        detectType = builder.detectType;
    }

    public int getDetectType() {
        return detectType;
    }

    /**
     * Builder of VisionLabelConfiguration.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        private int detectType;

        public Builder() {
            mProcessMode = 1;
        }

        public Builder setDetectType(int detectType) {
            this.detectType = detectType;
            return this;
        }

        @Override
        public VisionLabelConfiguration build() {
            return new VisionLabelConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
