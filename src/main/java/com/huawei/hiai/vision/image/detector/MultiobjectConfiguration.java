/*
 * Adds an input mode to the base VisionConfiguration and puts it into the parameter bundle;
 * instances come only from Builder, which starts from process mode 0 and single-image input.
 */
package com.huawei.hiai.vision.image.detector;

import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class MultiobjectConfiguration extends VisionConfiguration {
    public static final int INPUT_STREAM = 0;
    public static final int INPUT_SINGLE_IMAGE = 1;
    private int mInputMode = INPUT_SINGLE_IMAGE;

    /**
     * Gets Input mode.
     *
     * @return int value of input mode.
     */
    public int getInputMode() {
        return mInputMode;
    }

    @Override
    public Bundle getParam() {
        Bundle parameters = super.getParam();
        // The mode reaches the engine under "multiobject_input_mode" in the bundle built by the
        // base class.
        parameters.putInt("multiobject_input_mode", mInputMode);
        return parameters;
    }

    /**
     * constructor of MultiobjectConfiguration.
     *
     * @param builder Builder class of MultiobjectConfiguration
     */
    private MultiobjectConfiguration(Builder builder) {
        super(builder);
        mInputMode = builder.mInputMode;
    }

    /**
     * Builder of MultiobjectConfiguration.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        private int mInputMode = INPUT_SINGLE_IMAGE;

        /**
         * Constructor of the Multiobject Configuration builder.
         */
        public Builder() {
            mProcessMode = 0;
        }

        @Override
        protected Builder self() {
            return this;
        }

        public MultiobjectConfiguration build() {
            return new MultiobjectConfiguration(this);
        }

        /**
         * The value is stored without checking it against INPUT_STREAM or INPUT_SINGLE_IMAGE.
         */
        public Builder setInputMode(int inputMode) {
            this.mInputMode = inputMode;
            return self();
        }
    }
}
