/*
 * Holds the clustering output: group info (face count and center feature) by group id, group type
 * by group id, and group id by face index. getFromBundle and putToBundle move these through a
 * Bundle under four keys. Reading a bundle adds groups into the existing group map, replacing
 * those with the same id, but replaces the type and face-id maps wholesale. Getters and map
 * setters pass references, not copies.
 */
package com.huawei.hiai.vision.visionkit.face;

import android.os.Bundle;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 算法输出的结果数据类型。<br>
 * 提供获取算法输出的所有数据接口,包括人脸分组、每个人脸对应的分组号
 */
public class FaceClusterResultDim256 implements Serializable {
    public static final String TAG = "FaceClusterResult";

    private static final String GROUP_FACE_NUM = "groupfacenum";

    private static final String FACE_GROUP_ID = "facegroupid";

    private static final String CENTER_FEATURE = "centerfeature";

    private static final String GROUP_TYPE = "grouptype";

    /**
     * Maps a group id to its group type.
     */
    private HashMap<Integer, Integer> groupType = new HashMap<>();

    /**
     * Maps a face index to the id of the group it was placed in.
     */
    private HashMap<Integer, Integer> faceGroupId = new HashMap<>();

    /**
     * Maps a group id to its face count and center feature.
     */
    private HashMap<Integer, FaceGroupInfo> groupInfo = new HashMap<>();

    /**
     * 清除存储的算法输出结果
     */
    public void clearGroup() {
        // The type and face-id maps are checked for null because their setters accept any
        // reference, including null.
        if (groupType != null) {
            groupType.clear();
        }

        // Each group is cleaned before the map is emptied.
        for (Map.Entry<Integer, FaceGroupInfo> entry : groupInfo.entrySet()) {
            FaceGroupInfo faceGroupInfo = entry.getValue();
            faceGroupInfo.cleanGroup();
        }
        groupInfo.clear();

        if (faceGroupId != null) {
            faceGroupId.clear();
        }
    }

    /**
     * 获取所有人脸对应的分组号
     *
     * @return 分组集合
     */

    public HashMap<Integer, Integer> getFaceGroupId() {
        return faceGroupId;
    }

    /**
     * 将bundle中存储的算法输出结果转化为算法数据类型
     *
     * @param data bundle数据
     */
    public void getFromBundle(Bundle data) {
        HiAILog.d(TAG, "get result from bundle");

        // A null bundle leaves all current results unchanged.
        if (data == null) {
            HiAILog.e(TAG, "input bundle is null");
            return;
        }

        Serializable centerFeature = data.getSerializable(CENTER_FEATURE);
        HashMap<Integer, ArrayList<Float>> centerFeatureBundle = new HashMap<>();
        // Anything other than a HashMap falls back to an empty map. The cast is unchecked, so
        // contents are not verified.
        if (centerFeature != null && centerFeature instanceof HashMap<?, ?>) {
            centerFeatureBundle = (HashMap<Integer, ArrayList<Float>>) centerFeature;
        }

        Serializable groupFaceNum = data.getSerializable(GROUP_FACE_NUM);
        HashMap<Integer, Integer> groupFaceNumBundle = new HashMap<>();
        if (groupFaceNum != null && groupFaceNum instanceof HashMap<?, ?>) {
            groupFaceNumBundle = (HashMap<Integer, Integer>) groupFaceNum;
        }

        // Unlike the input side, the center feature's length is not checked here. A group with no
        // center feature is still stored with its face count.
        for (Map.Entry<Integer, Integer> entry : groupFaceNumBundle.entrySet()) {
            FaceGroupInfo faceGroupInfo = new FaceGroupInfo();
            faceGroupInfo.setGroupId(entry.getKey());
            faceGroupInfo.setFaceNum(entry.getValue());
            ArrayList<Float> arrayList = centerFeatureBundle.get(entry.getKey());
            if (arrayList != null) {
                faceGroupInfo.setCenterFeature(arrayList);
            }

            setGroup(entry.getKey(), faceGroupInfo);
        }

        Serializable groupType = data.getSerializable(GROUP_TYPE);
        HashMap<Integer, Integer> groupTypeBundle = new HashMap<>();
        if (groupType != null && groupType instanceof HashMap<?, ?>) {
            groupTypeBundle = (HashMap<Integer, Integer>) groupType;
        }

        Serializable faceGroupId = data.getSerializable(FACE_GROUP_ID);
        HashMap<Integer, Integer> faceGroupIdBundle = new HashMap<>();
        if (faceGroupId != null && faceGroupId instanceof HashMap<?, ?>) {
            faceGroupIdBundle = (HashMap<Integer, Integer>) faceGroupId;
        }
        // Missing or unreadable entries install empty maps, which wipes the previous type and
        // face-id data.
        setGroupType(groupTypeBundle);
        setFaceGroupId(faceGroupIdBundle);
    }

    /**
     * 根据分组号获取指定分组信息
     *
     * @param groupIndex 分组号
     * @return 聚类分组信息
     */

    public FaceGroupInfo getGroup(int groupIndex) {
        return groupInfo.get(groupIndex);
    }

    /**
     * 获取所有分组信息
     *
     * @return 分组信息集合
     */
    public HashMap<Integer, FaceGroupInfo> getGroupAll() {
        return groupInfo;
    }

    /**
     * 获取所有算法输出结果的分组类型
     *
     * @return 分组类型集合
     */
    public HashMap<Integer, Integer> getGroupType() {
        return groupType;
    }

    /**
     * 将算法数据类型存储到bundle中
     *
     * @param result 原始bundle
     * @return 存储有算法输出结果的bundle
     */

    public Bundle putToBundle(Bundle result) {
        Bundle data = new Bundle();
        // Entries are copied into a new Bundle, so the one passed in stays unchanged. Keys already
        // present in it are overwritten.
        data.putAll(result);

        HiAILog.d(TAG, "put result to bundle");

        HashMap<Integer, Integer> faceNum = new HashMap<>();
        HashMap<Integer, ArrayList<Float>> centerFeature = new HashMap<>();
        for (Map.Entry<Integer, FaceGroupInfo> entry : groupInfo.entrySet()) {
            faceNum.put(entry.getKey(), (entry.getValue()).getFaceNum());
            centerFeature.put(entry.getKey(), (entry.getValue()).getCenterFeature());
        }

        data.putSerializable(GROUP_FACE_NUM, faceNum);
        // The live maps are stored, not copies.
        data.putSerializable(FACE_GROUP_ID, getFaceGroupId());
        data.putSerializable(CENTER_FEATURE, centerFeature);
        data.putSerializable(GROUP_TYPE, getGroupType());

        return data;
    }

    /**
     * 设置所有人脸对应的分组号
     *
     * @param faceGroupIdAll 存储人脸与聚类分组关系的hashmap
     */
    public void setFaceGroupId(HashMap<Integer, Integer> faceGroupIdAll) {
        // Keeps the passed map itself, so later changes to it by the caller show up here.
        this.faceGroupId = faceGroupIdAll;
    }

    /**
     * 设置分组信息
     *
     * @param groupAll 分组信息
     */

    public void setGroup(HashMap<Integer, FaceGroupInfo> groupAll) {
        // Replaces the whole group map with the caller's map, which is not cleaned or copied.
        this.groupInfo = groupAll;
    }

    /**
     * 设置算法输出结果的分组类型
     *
     * @param groupTypeAll 聚类分组号所属分组类型的hashmap
     */
    public void setGroupType(HashMap<Integer, Integer> groupTypeAll) {
        this.groupType = groupTypeAll;
    }

    /**
     * 根据人脸编号获取分组号
     *
     * @param faceIndex 人脸编号
     * @return 分组号
     */
    public int getFaceGroupId(int faceIndex) {
        // A face index with no entry makes get return null, and unboxing that to int throws
        // NullPointerException.
        return faceGroupId.get(faceIndex);
    }

    /**
     * 根据分组号获取分组类型
     *
     * @param faceGroupId 人脸所属的分组号
     * @return 分组类型
     */
    public int getGroupType(int faceGroupId) {
        // A group id with no type throws NullPointerException on unboxing, for the same reason.
        return groupType.get(faceGroupId);
    }

    /**
     * 存储分组号和人脸编号的对应关系
     *
     * @param faceIndex 人脸编号
     * @param groupId 分组号
     */
    public void setFaceGroupId(int faceIndex, int groupId) {
        faceGroupId.put(faceIndex, groupId);
    }

    /**
     * 存储分组号和对应的分组信息
     *
     * @param groupId 分组号
     * @param faceGroupInfo 分组信息
     */
    public void setGroup(int groupId, FaceGroupInfo faceGroupInfo) {
        // A group already stored under this id is replaced, not cleaned.
        groupInfo.put(groupId, faceGroupInfo);
    }

    /**
     * 存储分组号和对应的分组类型
     *
     * @param groupId 分组号
     * @param type 分组类型
     */
    public void setGroupType(int groupId, int type) {
        groupType.put(groupId, type);
    }
}
