package com.huawei.hiai.vision.visionkit.text.config;

import android.os.Bundle;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.DocRefineConfiguration;
import com.huawei.hiai.vision.visionkit.image.sr.TxtImageSuperResolutionConfiguration;

/**
 * configuration information for DocConverter.
 */
public class DocConverterConfiguration extends VisionConfiguration {
    /**
     * current doc_converter docdetect state.
     */
    public static final int DOC_CONVERT_STATE_DOCDETECT = 1;
    /**
     * current doc_converter docrefine state.
     */
    public static final int DOC_CONVERT_STATE_DOCREFINE = 2;
    /**
     * current doc_converter textsr state.
     */
    public static final int DOC_CONVERT_STATE_TXTSR = 3;
    /**
     * current doc_converter focusocr state.
     */
    public static final int DOC_CONVERT_STATE_FOCUSOCR = 4;

    private DocRefineConfiguration mDocrefineConfig;
    private TxtImageSuperResolutionConfiguration mTxtsrConfig;
    private VisionTextConfiguration mTextConfig;

    /**
     * Only the base fields come from the builder. The refine, super resolution and text
     * configurations are attached afterwards through the setters.
     */
    private DocConverterConfiguration(Builder builder) {
        super(builder);
    }

    /**
     * Return the important algorithm parameters of the service request.
     *
     * @return the important algorithm parameters of the service request.
     */
    @Override
    public Bundle getParam() {
        // Text parameters are added on top of the base parameters. Without a text configuration,
        // fixed defaults are written; 196611 equals TextDetectType.TYPE_TEXT_DETECT_FOCUS_SHOOT.
        // The "fix_width" and "fix_height" keys are written only in this fallback branch.
        Bundle bundle = super.getParam();
        if (mTextConfig != null) {
            bundle.putParcelable("roi", mTextConfig.getROI());
            bundle.putInt("level", mTextConfig.getLevel());
            bundle.putInt("detect_type", mTextConfig.getDetectType());
            bundle.putInt("language", mTextConfig.getLanguage());
        } else {
            bundle.putParcelable("roi", null);
            bundle.putInt("level", 0);
            bundle.putInt("fix_width", 0);
            bundle.putInt("fix_height", 0);
            bundle.putInt("detect_type", 196611);
            bundle.putInt("language", 0);
        }
        return bundle;
    }

    /**
     * Set DocRefineConfiguration.
     *
     * @param docrefineConfig the abnormal document correction parameter setting for doc converter
     */
    public void setDocrefineConfig(DocRefineConfiguration docrefineConfig) {
        this.mDocrefineConfig = docrefineConfig;
    }

    /**
     * Set VisionTextConfiguration.
     *
     * @param textConfig text processing configuration parameter setting for doc converter
     */
    public void setTextConfig(VisionTextConfiguration textConfig) {
        this.mTextConfig = textConfig;
    }

    /**
     * Set TxtImageSuperResolutionConfiguration.
     *
     * @param txtsrConfig picture superresolution parameter setting for doc converter
     */
    public void setTxtsrConfig(TxtImageSuperResolutionConfiguration txtsrConfig) {
        this.mTxtsrConfig = txtsrConfig;
    }

    /**
     * definiton for Builder of DocConverterConfiguration.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public Builder() {
            // The process mode is pinned to 1 here and again in setProcessMode, so a built
            // configuration always carries 1.
            mProcessMode = 1;
        }

        /**
         * Construct update DocConverterConfiguration with Builder.
         *
         * @return DocConverterConfiguration with Builder.
         */
        public DocConverterConfiguration build() {
            return new DocConverterConfiguration(this);
        }

        /**
         * The given mode is ignored; the process mode always stays 1.
         *
         * @param mode no use.
         * @return Builder.
         */
        @Override
        public Builder setProcessMode(int mode) {
            mProcessMode = 1;
            return self();
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
