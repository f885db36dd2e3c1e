package com.huawei.hiai.vision.common;

/**
 * Size, rotation and format of raw image data. Instances come only from Builder and have no
 * setters.
 */
public class VisionImageMetadata {

    /**
     * yv12 image format.
     */
    public static final int IMAGE_FORMAT_YV12 = 0x32315659;

    /**
     * nv21 image format.
     */
    public static final int IMAGE_FORMAT_NV21 = 17;

    /**
     * 0 dgree.
     */
    public static final int ROTATION_0 = 0;

    /**
     * 90 dgree.
     */
    public static final int ROTATION_90 = 1;

    /**
     * 180 dgree.
     */
    public static final int ROTATION_180 = 2;

    /**
     * 270 dgree.
     */
    public static final int ROTATION_270 = 3;

    private static final int DEFAULT_FORMAT = IMAGE_FORMAT_NV21;

    /**
     * Width and height default to 0. Metadata built without setWidth and setHeight therefore fails
     * VisionImage's check, and its bytes never decode.
     */
    private static final int DEFAULT_HEIGHT = 0;

    private static final int DEFAULT_WIDTH = 0;

    private static final int DEFAULT_ROTATION = 0;

    private int mHeight = DEFAULT_HEIGHT;

    private int mWidth = DEFAULT_WIDTH;

    private int mRotation = DEFAULT_ROTATION;

    private int mFormat = DEFAULT_FORMAT;

    private VisionImageMetadata(Builder builder) {
        mHeight = builder.mHeight;
        mWidth = builder.mWidth;
        mRotation = builder.mRotation;
        mFormat = builder.mFormat;
    }

    /**
     * <p>
     * The helper for creating {@link VisionImageMetadata}.
     * </p>
     */
    public static class Builder {
        private int mHeight = DEFAULT_HEIGHT;

        private int mWidth = DEFAULT_WIDTH;

        private int mRotation = DEFAULT_ROTATION;

        private int mFormat = DEFAULT_FORMAT;

        /**
         * Each build copies the builder's current values, so later setter calls do not change
         * instances already built.
         */
        public VisionImageMetadata build() {
            return new VisionImageMetadata(this);
        }

        /**
         * Set {@link VisionImageMetadata} height.
         *
         * @param height height information for {@link VisionImageMetadata}
         * @return this builder
         */
        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }

        /**
         * Set {@link VisionImageMetadata} width.
         *
         * @param width width information for {@link VisionImageMetadata}
         * @return this builder
         */
        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        /**
         * Set {@link VisionImageMetadata} rotation.
         *
         * @param rotation rotation information for {@link VisionImageMetadata}
         * @return this builder
         */
        public Builder setRotation(int rotation) {
            mRotation = rotation;
            return this;
        }

        /**
         * Set {@link VisionImageMetadata} format.
         *
         * @param format format information for {@link VisionImageMetadata}
         * @return this builder
         */
        public Builder setFormat(int format) {
            // Any int is accepted. VisionImage only decodes IMAGE_FORMAT_NV21, which is also the
            // default.
            mFormat = format;
            return this;
        }
    }

    public int getFormat() {
        return mFormat;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Returns a ROTATION_* index from 0 to 3, not degrees. setRotation stores any int without
     * checking it.
     */
    public int getRotation() {
        return mRotation;
    }

    public int getWidth() {
        return mWidth;
    }
}
