/*
 * Configuration for face detection. It carries face framing ratios (top 22.3, face 54.7, aspect
 * 1.0 by default), a rating flag and a detection type. The Builder sets only the process mode, to
 * 1. The other values start at their defaults and are changed through setters after build.
 */
package com.huawei.hiai.vision.visionkit.face;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

/**
 * 人脸检测配置类
 *
 */
public class FaceDetectConfiguration extends VisionConfiguration {
    /**
     * 默认的面部顶部的比率
     */
    private static final float DEFAULT_TOP = 22.3f;

    /**
     * 默认的面部的比率
     */
    private static final float DEFAULT_FACE = 54.7f;

    /**
     * 人脸检测，普通的人脸检测算法，无分值、姿态评估
     */
    public static final int TYPE_FACE_DETECT = 0;

    /**
     * 人脸评估，评估人脸质量、分值、姿态
     */
    public static final int TYPE_FACE_RATING = 1;

    /**
     * These values are not taken from the Builder; they keep their defaults until a setter changes
     * them.
     */
    private float faceTopRatio = DEFAULT_TOP;
    private float faceRatio = DEFAULT_FACE;
    private float aspectRatio = 1.0f;
    private boolean isNeedRating = false;

    /**
     * typeFace人脸检测类型（0：普通的人脸检测算法无分值、姿态评估；1：评估人脸质量分值和姿态）
     */
    private int typeFace = 0;


    private FaceDetectConfiguration(Builder builder) {
        super(builder);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public float getFaceRatio() {
        return faceRatio;
    }

    public float getFaceTopRatio() {
        return faceTopRatio;
    }

    public int getFaceType() {
        return typeFace;
    }

    public boolean getIsNeedRating() {
        return isNeedRating;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setFaceRatio(float faceRatio) {
        this.faceRatio = faceRatio;
    }

    public void setFaceTopRatio(float faceTopRatio) {
        this.faceTopRatio = faceTopRatio;
    }

    public void setFaceType(int typeFace) {
        this.typeFace = typeFace;
    }

    public void setIsNeedRating(boolean needRating) {
        isNeedRating = needRating;
    }

    /**
     * <p>人脸功能配置类Builder，进一步配置人脸算法参数</p>
     *
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        public Builder() {
            // Process mode 1 is used for detection, while the compare Builder starts at 0.
            mProcessMode = 1;
        }

        @Override
        public FaceDetectConfiguration build() {
            return new FaceDetectConfiguration(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
