/*
 * Holds the input for clustering: earlier groups (id, face count and a 256-float center feature)
 * and per-face features keyed by face index. getFromBundle and putToBundle move this data in and
 * out of a Bundle under three keys. Stored faces plus stored groups are capped at 10000 in total.
 * Every setter checks that cap and returns 0 on success or -1 when the data would go over it.
 */
package com.huawei.hiai.vision.visionkit.face;

import android.os.Bundle;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 对外暴露的算法数据类型。其主要作用是包含输入数据及算法输出数据。
 */
public class FaceClusterData implements Serializable {
    private static final int SUCCESS_CODE = 0;

    private static final int SIZE_TOO_LARGE_CODE = -1;

    /**
     * The cap counts feature entries and group entries together, not the number of faces inside
     * the groups.
     */
    public static final int MAX_FACE_INFO_SIZE = 10000;

    private static final String TAG = "FaceClusterData";

    private static final String GROUP_FEATURE = "groupfeature";

    private static final String GROUP_FACE_NUM = "groupfacenum";

    private static final String FACE_FEATURE = "facefeature";

    /**
     * A group from a bundle is kept only if its center feature has exactly this many floats.
     */
    private static final int FEATURE_DIM = 256;

    private ArrayList<FaceGroupInfo> oldGroup = new ArrayList<>();

    private HashMap<Integer, ArrayList<Float>> faceFeature = new HashMap<>();

    /**
     * 清除存储的数据
     */
    public void clearData() {
        // Each group is cleaned before the list is emptied.
        for (FaceGroupInfo faceGroupInfo : oldGroup) {
            faceGroupInfo.cleanGroup();
        }

        oldGroup.clear();

        if (faceFeature != null) {
            faceFeature.clear();
        }
    }

    /**
     * 获取存储的人脸特征
     *
     * @return 人脸特征map
     */
    public HashMap<Integer, ArrayList<Float>> getFaceFeature() {
        // Returns the live map; changes made through it bypass the cap check.
        return faceFeature;
    }

    /**
     * 将bundle中存储的数据转化为算法数据类型
     *
     * @param data bundle数据
     * @return 成功返回{@link #SUCCESS_CODE}；失败返回{@link #SIZE_TOO_LARGE_CODE}
     */
    public int getFromBundle(Bundle data) {
        // The bundle must not be null, because it is read here without a check.
        HiAILog.d(TAG, "get input data from bundle");

        Serializable groupFeature = data.getSerializable(GROUP_FEATURE);
        HashMap<Integer, ArrayList<Float>> groupFeatureBundle = new HashMap<>();
        // Anything other than a HashMap falls back to an empty map. The cast is unchecked, so key
        // and value types are not verified.
        if (groupFeature != null && groupFeature instanceof HashMap<?, ?>) {
            groupFeatureBundle = (HashMap<Integer, ArrayList<Float>>) groupFeature;
        }

        Serializable groupFaceNum = data.getSerializable(GROUP_FACE_NUM);
        HashMap<Integer, Integer> groupFaceNumBundle = new HashMap<>();
        if (groupFaceNum != null && groupFaceNum instanceof HashMap<?, ?>) {
            groupFaceNumBundle = (HashMap<Integer, Integer>) groupFaceNum;
        }

        // One group is made for each face-count entry. Groups whose center feature is missing or
        // not 256 long are skipped. setGroup's result is ignored, so groups past the cap are
        // dropped without any signal.
        for (Map.Entry<Integer, Integer> entry : groupFaceNumBundle.entrySet()) {
            FaceGroupInfo faceGroupInfo = new FaceGroupInfo();
            faceGroupInfo.setGroupId(entry.getKey());
            faceGroupInfo.setFaceNum(entry.getValue());
            ArrayList<Float> arrayList = groupFeatureBundle.get(entry.getKey());
            if (arrayList != null && arrayList.size() == FEATURE_DIM) {
                faceGroupInfo.setCenterFeature(arrayList);
                setGroup(faceGroupInfo);
            }
        }

        // Face features are read after the groups, so the cap check in setFaceFeature counts the
        // groups just added.
        Serializable faceFeature = data.getSerializable(FACE_FEATURE);
        HashMap<Integer, ArrayList<Float>> faceFeatureBundle = new HashMap<>();
        if (faceFeature != null && faceFeature instanceof HashMap<?, ?>) {
            faceFeatureBundle = (HashMap<Integer, ArrayList<Float>>) faceFeature;
        }

        // Only the face-feature step reports a code, so dropped groups never turn the result into
        // a failure.
        return setFaceFeature(faceFeatureBundle);
    }

    /**
     * 获取聚类的所有分组信息
     *
     * @return 所有分组信息
     */
    public ArrayList<FaceGroupInfo> getGroupAll() {
        return oldGroup;
    }

    /**
     * 将算法数据类型存储到bundle中
     *
     * @param result 原始bundle
     * @return 存储有算法数据类型的bundle
     */
    public Bundle putToBundle(Bundle result) {
        HiAILog.d(TAG, "put input data to bundle");
        // Entries are copied into a new Bundle, so the one passed in stays unchanged. Keys already
        // present in it are overwritten.
        Bundle data = new Bundle();
        data.putAll(result);

        HashMap<Integer, Integer> groupFaceNumBundle = new HashMap<>();
        HashMap<Integer, ArrayList<Float>> groupFeatureBundle = new HashMap<>();
        // If two groups share an id, the later one wins in both maps.
        for (FaceGroupInfo faceGroupInfo : oldGroup) {
            groupFaceNumBundle.put(faceGroupInfo.getGroupId(), faceGroupInfo.getFaceNum());
            groupFeatureBundle.put(faceGroupInfo.getGroupId(), faceGroupInfo.getCenterFeature());
        }

        data.putSerializable(GROUP_FACE_NUM, groupFaceNumBundle);
        // The live face-feature map goes in as it is, not as a copy.
        data.putSerializable(FACE_FEATURE, faceFeature);
        data.putSerializable(GROUP_FEATURE, groupFeatureBundle);

        return data;
    }

    /**
     * 设置存入算法的所有人脸特征
     *
     * @param faceFeatureAll 所有人脸特征
     * @return 成功返回{@link #SUCCESS_CODE}；失败返回{@link #SIZE_TOO_LARGE_CODE}
     */
    public int setFaceFeature(HashMap<Integer, ArrayList<Float>> faceFeatureAll) {
        int faceSize = faceFeatureAll.size();
        int groupSize = oldGroup.size();
        // The test is strict, so a total of exactly 10000 is allowed. For example, 9990 groups
        // plus 10 faces passes, while 11 faces fail.
        if (faceSize + groupSize > MAX_FACE_INFO_SIZE) {
            return SIZE_TOO_LARGE_CODE;
        }

        // Clears the old map before swapping it out, unless the same map is passed back; any caller
        // still holding a different old map sees it empty.
        if (faceFeature != faceFeatureAll) {
            faceFeature.clear();
        }
        faceFeature = faceFeatureAll;

        return SUCCESS_CODE;
    }

    /**
     * 设置存入算法的聚类分组信息
     *
     * @param faceGroupInfo 聚类分组信息的集合
     * @return 成功返回{@link #SUCCESS_CODE}；失败返回{@link #SIZE_TOO_LARGE_CODE}
     */
    public int setGroup(FaceGroupInfo faceGroupInfo) {
        int faceSize = faceFeature.size();
        int groupSize = oldGroup.size();
        // Uses >= because one more group is about to be added. With 9000 faces and 999 groups the
        // total is 9999, so the group is added and the total reaches 10000.
        if (faceSize + groupSize >= MAX_FACE_INFO_SIZE) {
            return SIZE_TOO_LARGE_CODE;
        }

        oldGroup.add(faceGroupInfo);

        return SUCCESS_CODE;
    }

    /**
     * 设置存入算法的聚类分组信息
     *
     * @param faceGroupInfoAll 聚类分组信息的集合
     * @return 成功返回{@link #SUCCESS_CODE}；失败返回{@link #SIZE_TOO_LARGE_CODE}
     */
    public int setGroupAll(ArrayList<FaceGroupInfo> faceGroupInfoAll) {
        // The check sums the size of the incoming list and the number of stored face features.
        int faceSize = faceGroupInfoAll.size();
        int groupSize = faceFeature.size();
        // Groups replace the old list; a different old list is cleared first, so references obtained
        // earlier see it empty.
        if (faceSize + groupSize > MAX_FACE_INFO_SIZE) {
            return SIZE_TOO_LARGE_CODE;
        }

        if (this.oldGroup != faceGroupInfoAll) {
            this.oldGroup.clear();
        }
        this.oldGroup = faceGroupInfoAll;

        return SUCCESS_CODE;
    }

    /**
     * 获取存储的指定人脸的特征
     *
     * @param faceId 人脸编号
     * @return 人脸特征
     */
    public ArrayList<Float> getFaceFeature(int faceId) {
        // Returns null for an index that has no feature.
        return faceFeature.get(faceId);
    }

    /**
     * 设置存入算法的每个人脸特征
     *
     * @param faceIndex 人脸编号
     * @param face 单个人脸特征
     * @return 成功返回{@link #SUCCESS_CODE}；失败返回{@link #SIZE_TOO_LARGE_CODE}
     */
    public int setFaceFeature(int faceIndex, ArrayList<Float> face) {
        int faceSize = faceFeature.size();
        int groupSize = oldGroup.size();
        // The check also applies when the index already exists, so replacing a feature is refused
        // once the cap is reached.
        if (faceSize + groupSize >= MAX_FACE_INFO_SIZE) {
            return SIZE_TOO_LARGE_CODE;
        }

        // An existing index keeps its slot and gets the new feature.
        faceFeature.put(faceIndex, face);

        return SUCCESS_CODE;
    }
}
