package com.huawei.hiai.vision.visionkit.text.config;

import android.graphics.Rect;
import android.os.Bundle;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * Text recognition options. Each field is copied from the Builder at build time and written by
 * getParam under fixed keys that fromBundle reads back.
 */
public class VisionTextConfiguration extends VisionConfiguration {

    public static final int TEXT_SHAPE_STRAIGHT = 0;
    public static final int TEXT_SHAPE_CURVE = 1;
    /**
     * The TEXT_LEVAL_ constants carry the same values as the TEXT_LEVEL_ ones, so either set can
     * be passed to setLevel.
     */
    public static final int TEXT_LEVAL_BLOCK = 0;
    public static final int TEXT_LEVAL_LINE = 1;
    public static final int TEXT_LEVAL_CHAR = 2;
    public static final int TEXT_LEVEL_BLOCK = 0;
    public static final int TEXT_LEVEL_LINE = 1;
    public static final int TEXT_LEVEL_CHAR = 2;

    // Languages supported for text processing
    public static final int AUTO = 0;
    public static final int CHINESE = 1;
    public static final int SPANISH = 2;
    public static final int ENGLISH = 3;
    public static final int PORTUGUESE = 4;
    public static final int ITALIAN = 5;
    public static final int GERMAN = 6;
    public static final int FRENCH = 7;
    public static final int RUSSIAN = 8;
    public static final int JAPANESE = 9;
    public static final int KOREAN = 10;
    public static final int ARABIC = 11;

    // Where text detection runs: automatic, local only or cloud only
    public static final int TEXT_DETECT_END_CLOUD_MODE_AUTO = 0;
    public static final int TEXT_DETECT_END_CLOUD_MODE_LOCAL = 1;
    public static final int TEXT_DETECT_END_CLOUD_MODE_CLOUD = 2;

    // Detect and recognize the style
    public static final int TEXT_RECOG = 0;
    public static final int TEXT_DETECT = 1;
    private static final String TAG = "VisionTextConfiguration";
    // region of interest
    private Rect mRoi = null;
    // Text processing levels: character, line, and block
    private int mLevel = TEXT_LEVEL_BLOCK;
    // Text processing styles
    private int mDetectType = 196609;
    // Text processing language
    private int mLanguage = AUTO;
    // Text processing method
    private int mDetectMode = TEXT_RECOG;
    // Supported text shapes
    private int mTextShape = TEXT_SHAPE_STRAIGHT;
    // is tracking service
    private int mIsTracking = 0;
    // Where text detection runs
    private int mDetectEndCloudMode = 0;

    public VisionTextConfiguration(Builder builder) {
        super(builder);
        mRoi = builder.mRoi;
        mLevel = builder.mLevel;
        mDetectType = builder.mDetectType;
        mLanguage = builder.mLanguage;
        mDetectMode = builder.mDetectMode;
        mTextShape = builder.mTextShape;
        mIsTracking = builder.isTracking;
        mDetectEndCloudMode = builder.mDetectEndCloudMode;
    }

    /**
     * Extract VisionTextConfiguration from a data package(Bundle).
     *
     * @param bundle the data package of TextConfiguration
     * @return the rebuilt TextConfiguration
     */
    public static VisionTextConfiguration fromBundle(Bundle bundle) {
        if (bundle != null) {
            // Missing keys read as 0, not as the builder defaults; a bundle without "detect_type"
            // gives 0 rather than 196609. The roi goes through setROI, so an invalid region in the
            // bundle ends up null. A non-Rect value throws ClassCastException.
            VisionTextConfiguration config = new Builder()
                    .setAppType(bundle.getInt("app_type"))
                    .setProcessMode(bundle.getInt("process_mode"))
                    .setClientPkgName(bundle.getString("client_pkg_name"))
                    .setClientState(bundle.getInt("client_state"))
                    .setClientVersion(bundle.getString("client_version"))
                    .setROI((Rect) bundle.getParcelable("roi"))
                    .setLevel(bundle.getInt("level"))
                    .setDetectType(bundle.getInt("detect_type"))
                    .setLanguage(bundle.getInt("language"))
                    .setTextShape(bundle.getInt("curve_support"))
                    .setDetectMode(bundle.getInt("detect_mode"))
                    .setIsTracking(bundle.getInt("vision_tracker_ocr_tracking_flag"))
                    .setDetectEndCloudMode(bundle.getInt("detect_end_cloud_mode"))
                    .build();
            HiAILog.i(TAG, "fromBundle isTracking:" + config.getIsTracking()); // record istracking
            return config;
        } else {
            return new Builder().build();
        }
    }

    /**
     * Extract VisionTextConfiguration from TextConfiguration.
     *
     * @param textConfig the old text config
     * @return the rebuilt VisionTextConfiguration
     */
    public static VisionTextConfiguration fromTextConfiguration(TextConfiguration textConfig) {
        if (textConfig != null) {
            // Only roi, level, engine type and language carry over, and the engine type becomes
            // the detect type. Detect mode, shape, tracking and cloud mode keep the builder
            // defaults.
            return new Builder()
                    .setROI(textConfig.getROI())
                    .setLevel(textConfig.getLevel())
                    .setDetectType(textConfig.getEngineType())
                    .setLanguage(textConfig.getLanguage())
                    .build();
        } else {
            return new Builder().build();
        }
    }

    /**
     * Change VisionTextConfiguration to TextConfiguration.
     *
     * @param config VisionTextConfiguration configary
     * @return old text configration for compatible
     */
    public static TextConfiguration toTextConfiguration(VisionTextConfiguration config) {
        TextConfiguration textConfiguration = new TextConfiguration();
        if (config != null) {
            // Fields are read directly, so the roi is not checked again. Detect mode, shape,
            // tracking and cloud mode are dropped.
            textConfiguration.setROI(config.mRoi);
            textConfiguration.setLevel(config.mLevel);
            textConfiguration.setEngineType(config.mDetectType);
            textConfiguration.setLanguage(config.mLanguage);
        }

        return textConfiguration;
    }

    /**
     * Returns the value given to setDetectEndCloudMode, expected to be one of the
     * TEXT_DETECT_END_CLOUD_MODE_ constants.
     */
    public int getDetectEndCloudModel() {
        return mDetectEndCloudMode;
    }

    public int getDetectMode() {
        return mDetectMode;
    }

    /**
     * Obtain the OCR type.
     *
     * @return Text processing type
     */
    public int getDetectType() {
        return mDetectType;
    }

    public int getIsTracking() {
        return mIsTracking;
    }

    /**
     * The value is one of the language constants of VisionTextConfiguration.
     *
     * @return detected language type
     */
    public int getLanguage() {
        return mLanguage;
    }

    /**
     * The level of OCR word recognition result.
     *
     * @return detected result level
     */
    public int getLevel() {
        return mLevel;
    }

    /**
     * Save VisionTextConfiguration settings to a data packet(Bundle).
     *
     * @return the package packaged by data
     */
    @Override
    public Bundle getParam() {
        HiAILog.i(TAG, "istracking: " + mIsTracking); // record istracking
        Bundle bundle = super.getParam();
        // A null roi is written as null, and fromBundle then leaves the region unset.
        bundle.putParcelable("roi", mRoi);
        bundle.putInt("level", mLevel);
        bundle.putInt("detect_type", mDetectType);
        bundle.putInt("language", mLanguage);
        bundle.putInt("detect_mode", mDetectMode);
        bundle.putInt("curve_support", mTextShape);
        // These keys must match the ones read in fromBundle: "curve_support" carries the text
        // shape, and "vision_tracker_ocr_tracking_flag" carries the tracking flag.
        bundle.putInt("vision_tracker_ocr_tracking_flag", mIsTracking);
        bundle.putInt("detect_end_cloud_mode", mDetectEndCloudMode);
        return bundle;
    }

    /**
     * Return the input image valid region of VisionTextConfiguration.
     *
     * @return affective region
     */
    public Rect getROI() {
        return mRoi;
    }

    /**
     * Returns the text shape of VisionTextConfiguration.
     *
     * @return text shape
     */
    public int getTextShape() {
        return mTextShape;
    }

    /**
     * Only setROI checks its input. Level, language, detect type, shape, mode and tracking are
     * stored as given.
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        private Rect mRoi = null;
        // Text processing levels: character, line, block
        private int mLevel = TEXT_LEVEL_BLOCK;
        // Text processing styles
        private int mDetectType = 196609;
        // Text processing language
        private int mLanguage = AUTO;
        // Text processing method
        private int mDetectMode = TEXT_RECOG;
        // Text shapes which are supported
        private int mTextShape = TEXT_SHAPE_STRAIGHT;
        // is tracking service
        private int isTracking = 0;
        // Where text detection runs
        private int mDetectEndCloudMode = 0;

        /**
         * These defaults equal the configuration's own field defaults; detect type 196609 equals
         * TextDetectType.TYPE_TEXT_DETECT_SCREEN_SHOT.
         */
        public Builder() {
            mProcessMode = 0;
        }

        /**
         * Construct a HiAI VisionText configuration.
         *
         * @return OCR configuration object
         */
        public VisionTextConfiguration build() {
            return new VisionTextConfiguration(this);
        }

        public Builder setDetectEndCloudMode(int detectEndCloudMode) {
            mDetectEndCloudMode = detectEndCloudMode;
            return self();
        }

        public Builder setDetectMode(int detectMode) {
            mDetectMode = detectMode;
            return self();
        }

        /**
         * Set the specific text type.
         *
         * @param type value is one style of the constants starting with TYPE_TEXT_DETECT of TextDetectType
         * @return this builder
         */
        public Builder setDetectType(int type) {
            mDetectType = type;
            return self();
        }

        public Builder setIsTracking(int isTracking) {
            this.isTracking = isTracking;
            return self();
        }

        /**
         * Sets the OCR detection language.
         * The value is one of the language constants of VisionTextConfiguration.
         *
         * @param language the language of the setting detection
         * @return this builder
         */
        public Builder setLanguage(int language) {
            mLanguage = language;
            return self();
        }

        /**
         * Set word recognition level.
         *
         * @param level value is one of the constants starting with TEXT_LEVEL of VisionTextConfiguration
         * @return this builder
         */
        public Builder setLevel(int level) {
            mLevel = level;
            return self();
        }

        /**
         * Sets the valid region of input image; an invalid region is ignored.
         *
         * @param roi the effective area of the input picture
         * @return this builder
         */
        public Builder setROI(Rect roi) {
            // An invalid region is only logged, and any roi set earlier is kept. Passing null
            // clears the region, because null counts as valid.
            if (checkInvalidRoi(roi)) {
                HiAILog.w(TAG, "roi is invalid.");
            } else {
                mRoi = roi;
            }
            return self();
        }

        /**
         * Sets the text shape.
         *
         * @param shape text shape. use constants TEXT_SHAPE_xxx of VisionTextConfiguration
         * @return this builder
         */
        public Builder setTextShape(int shape) {
            mTextShape = shape;
            return self();
        }

        @Override
        protected Builder self() {
            return this;
        }

        /**
         * Check for a wrong roi; a null roi counts as valid.
         *
         * @param roi input value
         * @return true if Invalid
         */
        private boolean checkInvalidRoi(Rect roi) {
            if (roi != null) {
                // Left and top must be non-negative, and width and height strictly positive.
                // Example: Rect(0, 0, 100, 50) is valid. Rect(10, 0, 10, 50) is invalid because
                // right equals left, and Rect(-1, 0, 5, 5) is invalid. No bound against the image
                // size is checked.
                if (roi.left >= 0 && roi.right > roi.left && roi.top >= 0 && roi.bottom > roi.top) {
                    return false;
                } else {
                    return true;
                }
            }
            return false;
        }
    }
}
