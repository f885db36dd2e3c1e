/*
 * Holds the segmentation settings that the Builder produces. ImageSegmentation reads the
 * segmentation type to pick engine and API id, and getParam adds the output type to the request
 * Bundle. A type that was never set stays -1.
 */
package com.huawei.hiai.vision.image.segmentation;

import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class SegConfiguration extends VisionConfiguration {
    public static final int DEFAULT_SEGTYPE = -1;
    public static final int OUTPUT_TYPE_ARGB_BITMAP = 1;
    public static final int OUTPUT_TYPE_BINARY_IMAGE = 0;
    public static final int OUTPUT_TYPE_BYTEARRAY = 2;
    public static final int TYPE_PORTRAIT = 0;
    public static final int TYPE_PORTRAIT_SEGMENTATION_VIDEO = 2;
    public static final int TYPE_SEMANTIC = 1;
    /**
     * The constructor overwrites both initialisers, so a built configuration takes the builder's
     * output type, which defaults to 0, not 1.
     */
    private int mOutputType = 1;
    private int mSegmentationType = -1;

    private SegConfiguration(Builder builder) {
        super(builder);
        this.mSegmentationType = builder.mSegmentationType;
        this.mOutputType = builder.mOutputType;
    }

    public int getSegmentationType() {
        return this.mSegmentationType;
    }

    @Override
    public Bundle getParam() {
        Bundle options = super.getParam();
        options.putInt("output_type", this.mOutputType);
        return options;
    }

    /**
     * Defaults are process mode 0, output type 0 and segmentation type -1. setSegmentationType
     * stores any value unchecked, and ImageSegmentation rejects values outside 0 to 2 later.
     */
    public static class Builder extends com.huawei.hiai.vision.visionkit.common.VisionConfiguration.Builder<Builder> {
        private int mOutputType = 0;
        private int mSegmentationType = -1;

        public Builder() {
            this.mProcessMode = 0;
        }

        @Override
        protected Builder self() {
            return this;
        }

        public Builder setSegmentationType(int segmentationType) {
            this.mSegmentationType = segmentationType;
            return this;
        }

        public Builder setOutputType(int outputType) {
            // Values outside 0 to 2 become 1 rather than being rejected; for example,
            // setOutputType(5) stores 1.
            if (outputType == 0 || outputType == 1 || outputType == 2) {
                this.mOutputType = outputType;
            } else {
                this.mOutputType = 1;
            }
            return this;
        }

        public SegConfiguration build() {
            return new SegConfiguration(this);
        }
    }
}
