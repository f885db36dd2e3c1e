package com.huawei.hiai.vision.visionkit.face;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Configuration for human attribute detection.
 *
 */
public class HumanAttributeConfiguration extends VisionConfiguration {
    // Max face number.
    public static final int MAX_FACE_NUM = 5;

    // It indicates whether to perform disposition detection.
    private boolean isDisSwitchOn = true;

    // It indicates whether to perform age analysis.
    private boolean isAgeSwitchOn = true;

    // The maximum number of faces to be detected.
    private int maxFaceNum = MAX_FACE_NUM;

    /**
     * Copies the builder values once, so later builder changes do not affect a built
     * configuration.
     */
    private HumanAttributeConfiguration(Builder builder) {
        super(builder);
        isDisSwitchOn = builder.isDisSwitchOnB;
        isAgeSwitchOn = builder.isAgeSwitchOnB;
        maxFaceNum = builder.maxFaceNumB;
    }

    /**
     * Builder for HumanAttributeConfiguration.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        // Max face number.
        public static final int MAX_FACE_NUM = 5;

        // It indicates whether to perform disposition detection.
        private boolean isDisSwitchOnB = true;

        // It indicates whether to perform age analysis.
        private boolean isAgeSwitchOnB = true;

        // The maximum number of faces to be detected.
        private int maxFaceNumB = MAX_FACE_NUM;

        /**
         * Constructor.
         */
        public Builder() {
            // Defaults this detector to process mode 1, which the caller may still override
            // through the inherited builder setters.
            mProcessMode = 1;
        }

        public HumanAttributeConfiguration build() {
            return new HumanAttributeConfiguration(this);
        }

        /**
         * Set the age analysis switch status. If it is {@code true}, age analysis is performed.
         *
         * @param isAgeSwitchOnB Age analysis switch status.
         * @return Builder.
         */
        public Builder setAgeSwitchStatus(boolean isAgeSwitchOnB) {
            this.isAgeSwitchOnB = isAgeSwitchOnB;
            return this;
        }

        /**
         * Set the disposition detection switch status. If it is {@code true}, disposition detection is performed.
         *
         * @param isDisSwitchOnB Disposition detection switch status.
         * @return Builder.
         */
        public Builder setDisSwitchStatus(boolean isDisSwitchOnB) {
            this.isDisSwitchOnB = isDisSwitchOnB;
            return this;
        }

        /**
         * Set the maximum number of detected faces.
         *
         * @param maxFaceNumB The maximum number of detected faces.
         * @return Builder.
         */
        public Builder setMaxFaceNum(int maxFaceNumB) {
            // The value is stored as given, with no clamping to MAX_FACE_NUM and no check against
            // zero or negative input.
            this.maxFaceNumB = maxFaceNumB;
            return this;
        }

        /**
         * Returns the concrete Builder so inherited setters chain without casts.
         */
        @Override
        protected Builder self() {
            return this;
        }
    }

    /**
     * Obtains ageSwitchStatus.
     *
     * @return ageSwitchStatus.
     */
    public boolean getAgeSwitchStatus() {
        return isAgeSwitchOn;
    }

    /**
     * Obtains disSwitchStatus.
     *
     * @return disSwitchStatus.
     */
    public boolean getDisSwitchStatus() {
        return isDisSwitchOn;
    }

    /**
     * Obtains maxFaceNum.
     *
     * @return maxFaceNum.
     */
    public int getMaxFaceNum() {
        return maxFaceNum;
    }
}
