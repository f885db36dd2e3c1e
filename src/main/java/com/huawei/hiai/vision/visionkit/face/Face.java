/*
 * Holds one detected face: its bounding box, landmarks, pose angles (yaw, pitch, roll) and several
 * scores, with Gson names for mapping each field to JSON. Numeric fields start at -1, or at 0 for
 * the detection score, and object fields start at null, so an unset value can be told apart from a
 * real one. doScale enlarges the box and every landmark with the same factor, so they stay
 * aligned. clone returns an Optional holding a copy whose box and landmark list are cloned rather
 * than shared with this face; it is empty only if cloning fails.
 */
package com.huawei.hiai.vision.visionkit.face;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.visionkit.common.BoundingBox;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 人脸基本信息，包括位置、概率、姿态信息等，其中位置信息是必备的
 *
 */
public class Face implements Cloneable {

    /**
     * Default for the detection score. It is 0, unlike the -1 used as the unset value for the
     * other numeric fields.
     */
    private static final float M_SCORE_VALUE0 = 0.0f;

    /**
     * Log tag, used only when clone fails.
     */
    private static final String TAG = "Face";

    /**
     * 无效数值
     */
    private static final int INVALID = -1;

    /**
     * 人脸ID
     */
    @SerializedName("id")
    private int mId = INVALID;

    /**
     * 输出人脸的可信度
     */
    @SerializedName("probability")
    private float mProbability = -1f;

    /**
     * 人脸打分
     */
    @SerializedName("qualityScore")
    private float mQualityScore = -1f;

    /**
     * 人脸区域的矩形框
     */
    @SerializedName("faceRect")
    private BoundingBox mFaceRect = null;

    /**
     * 人脸关键点信息
     */
    @SerializedName("landmarks")
    private List<FaceLandmark> mLandmarks = null;

    /**
     * 输出人脸偏航角
     * 是Yaw计算的是人脸的偏航角度。当人脸向右或向左偏转时，Yaw数值会发生变化。
     */
    @SerializedName("yaw")
    private float mYaw = -1f;

    /**
     * 输出人脸俯仰角
     */
    @SerializedName("pitch")
    private float mPitch = -1f;

    /**
     * 输出人脸翻滚角
     */
    @SerializedName("roll")
    private float mRoll = -1f;

    /**
     * 人脸区域矩形框
     */
    @SerializedName("faceRectBeauty")
    private Rect mFaceRectBeauty = null;

    /**
     * 人脸检测分值
     */
    @SerializedName("score")
    private float mScore = M_SCORE_VALUE0;

    /**
     * 放大人脸坐标
     *
     * @param scaleValue 缩放值，放大的比列
     */
    public void doScale(float scaleValue) {
        // A null box or landmark list is skipped, so a face that has only one of them can still be
        // scaled. The work is handed to BoundingBox.doScale.
        if (mFaceRect != null) {
            mFaceRect.doScale(scaleValue);
        }
        if (mLandmarks != null) {
            // Each landmark gets the same factor as the box, so the points stay in step with it.
            for (FaceLandmark landmark : mLandmarks) {
                landmark.doScale(scaleValue);
            }
        }
    }

    /**
     * 获取面部边框
     *
     * @return 返回面部边框
     */
    public BoundingBox getFaceRect() {
        // Returns the stored object, not a copy, so changes made through it show up in this face.
        return mFaceRect;
    }

    /**
     * 获取面部区域
     *
     * @return 人脸检测结果
     */
    public Rect getFaceRectBeauty() {
        return mFaceRectBeauty;
    }

    /**
     * 获取人脸ID
     *
     * @return 人脸ID
     */
    public int getId() {
        return mId;
    }

    /**
     * 获取人脸关键点信息
     *
     * @return 人脸关键点信息
     */
    public List<FaceLandmark> getLandmarks() {
        // Returns the live list; adding to it or removing from it changes this face.
        return mLandmarks;
    }

    /**
     * 获取人脸俯仰角
     *
     * @return 人脸俯仰角
     */
    public float getPitch() {
        return mPitch;
    }

    /**
     * 获取人脸概率
     *
     * @return 人脸概率
     */
    public float getProbability() {
        return mProbability;
    }

    /**
     * 获取人脸质量分
     *
     * @return 人脸质量分
     */
    public float getQualityScore() {
        return mQualityScore;
    }

    /**
     * 获取人脸翻滚角
     *
     * @return 人脸翻滚角
     */
    public float getRoll() {
        return mRoll;
    }

    /**
     * 获取人脸分数
     *
     * @return 人脸分数
     */
    public float getScore() {
        return mScore;
    }

    /**
     * 获取人脸偏航角
     *
     * @return 人脸偏航角
     */
    public float getYaw() {
        return mYaw;
    }

    /**
     * 设置人脸边框
     *
     * @param faceRect 人脸边框
     */
    public void setFaceRect(BoundingBox faceRect) {
        mFaceRect = faceRect;
    }

    /**
     * 设置人脸区域
     *
     * @param faceRectBeauty 人脸检测结果
     */
    public void setFaceRectBeauty(Rect faceRectBeauty) {
        mFaceRectBeauty = faceRectBeauty;
    }

    /**
     * 设置人脸ID
     *
     * @param id 人脸ID
     */
    public void setId(int id) {
        mId = id;
    }

    /**
     * 设置人脸关键点信息
     *
     * @param landmarks 人脸关键点信息
     */
    public void setLandmarks(List<FaceLandmark> landmarks) {
        mLandmarks = landmarks;
    }

    /**
     * 设置人脸俯仰角
     *
     * @param pitch 人脸俯仰角
     */
    public void setPitch(float pitch) {
        mPitch = pitch;
    }

    /**
     * 设置人脸概率
     *
     * @param probability 人脸概率
     */
    public void setProbability(float probability) {
        mProbability = probability;
    }

    /**
     * 设置人脸质量分
     *
     * @param qualityScore 人脸质量分
     */
    public void setQualityScore(float qualityScore) {
        mQualityScore = qualityScore;
    }

    /**
     * 设置人脸翻滚角
     *
     * @param roll 人脸翻滚角
     */
    public void setRoll(float roll) {
        mRoll = roll;
    }

    /**
     * 设置人脸分数
     *
     * @param score 人脸分数
     */
    public void setScore(float score) {
        mScore = score;
    }

    /**
     * 设置人脸偏航角
     *
     * @param yaw 人脸偏航角
     */
    public void setYaw(float yaw) {
        mYaw = yaw;
    }

    /**
     * 对象克隆
     *
     * @return 克隆过后的对象
     */
    @Override
    @NonNull
    public Optional<Face> clone() {
        try {
            // Object.clone copies every field shallowly. The beauty Rect is not replaced
            // afterwards, so the copy and this face share that Rect.
            Face face = (Face) super.clone();
            // The box is replaced by its own clone. BoundingBox.clone returns an Optional, and an
            // empty one becomes null here.
            face.mFaceRect = Optional.ofNullable(mFaceRect).isPresent() ?
                    mFaceRect.clone().orElse(null) : null;
            // A new list is built by passing each landmark through
            // FaceLandmarkCloneFunction.INSTANCE. A null list stays null in the copy.
            face.mLandmarks = Optional.ofNullable(mLandmarks).isPresent() ?
                    mLandmarks.stream().map(FaceLandmarkCloneFunction.INSTANCE)
                            .collect(Collectors.toList()) :
                    null;
            return Optional.ofNullable(face);
        } catch (CloneNotSupportedException exception) {
            // Face implements Cloneable, so this branch logs and returns an empty Optional only if
            // Object.clone still refuses.
            HiAILog.e(TAG, "Face clone error");
            return Optional.empty();
        }
    }
}
