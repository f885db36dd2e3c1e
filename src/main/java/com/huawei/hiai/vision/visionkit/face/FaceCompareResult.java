/*
 * Holds the outcome of comparing faces: whether they are the same person, plus a similarity score.
 * fromBundle and toBundle convert it using the keys "face_cmp_same_person" and "face_cmp_score".
 */
package com.huawei.hiai.vision.visionkit.face;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;

/**
 * 存储人脸比较结果
 *
 */
public class FaceCompareResult {

    private static final String TAG = "FaceCompareResult";

    /**
     * return true 表示图片中的人是同一个人，false 表示图片中的人不是同一个人
     */
    @SerializedName("isSamePerson")
    private boolean isSamePerson;

    /**
     * return similarity score
     */
    @SerializedName("score")
    private float mScore;

    /**
     * 从Bundle中获取结果
     *
     * @param faceCompareResult 结果Bundle
     * @return 结果对象
     */
    public static FaceCompareResult fromBundle(Bundle faceCompareResult) {
        // A null bundle gives a default result: false and a score of 0.0.
        if (faceCompareResult == null) {
            HiAILog.e(TAG, "Get bundle from Bundle Failed.");
            return new FaceCompareResult();
        }
        FaceCompareResult result = new FaceCompareResult();
        // Missing keys fall back to the Bundle defaults, false and 0.0f.
        result.setSamePerson(faceCompareResult.getBoolean("face_cmp_same_person"));
        result.setSocre(faceCompareResult.getFloat("face_cmp_score"));
        return result;
    }

    /**
     * 获取相似度分数
     *
     * @return 相似度分数
     */
    public float getSocre() {
        return mScore;
    }

    /**
     * 获取比较结果
     *
     * @return true 表示图片中的人是同一个人，false 表示图片中的人不是同一个人
     */
    public boolean isSamePerson() {
        return isSamePerson;
    }

    /**
     * 设置比较结果
     *
     * @param samePerson true 表示图片中的人是同一个人，false 表示图片中的人不是同一个人
     */
    public void setSamePerson(boolean samePerson) {
        isSamePerson = samePerson;
    }

    /**
     * 设置相似度分数
     *
     * @param score 相似度分数
     */
    public void setSocre(float score) {
        mScore = score;
    }

    /**
     * 导出成Bundle
     * @return bundle
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Uses the same keys as fromBundle, so a result survives a toBundle then fromBundle round
        // trip.
        bundle.putBoolean("face_cmp_same_person",isSamePerson);
        bundle.putFloat("face_cmp_score",mScore);
        return bundle;
    }

    /**
     * The score stays at its default of 0.0f.
     */
    public FaceCompareResult(boolean isSamePerson) {
        this.isSamePerson = isSamePerson;
    }

    public FaceCompareResult(boolean isSamePerson, float mScore) {
        this.isSamePerson = isSamePerson;
        this.mScore = mScore;
    }

    public FaceCompareResult() {
    }
}
