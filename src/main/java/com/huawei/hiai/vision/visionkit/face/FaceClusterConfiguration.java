/*
 * Collects face groups for a clustering request in a map keyed by group id and keeps a running
 * count of all faces, capped at 9000. A group with id -1 is also stored as the unclustered group.
 * isValid requires that group to exist and hold at least one face. clearGroups releases every
 * group, empties the map and resets the count to zero.
 */
package com.huawei.hiai.vision.visionkit.face;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.visionkit.image.entity.BasicConfiguration;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 人脸聚类参数类
 *
 */
public class FaceClusterConfiguration extends BasicConfiguration implements Serializable {
    /**
     * 参数错误
     *
     * <p>参数错误
     */
    public static final int CODE_PARAMETER_ERROR = -1;

    /**
     * 人脸数量超过限制
     */
    public static final int CODE_SIZE_TOO_LARGE = -2;

    /**
     * 成功
     */
    public static final int CODE_SUCCESS = 0;

    /**
     * 聚类中允许传入的人脸的最大数量
     */
    public static final int MAX_FACE_INFO_SIZE = 9000;

    private static final String TAG = "FaceClusterConfig";

    /** 已被聚类的人脸信息, map存储[分组id, 人脸] */
    private final Map<Integer, FaceInfoGroup> mFaceInfoGroups = new HashMap<>();

    /** 未聚类的人脸信息 */
    private FaceInfoGroup mUnclusteredGroup;

    /** 当前人脸总数 */
    private int mFaceInfoSize = 0;

    /**
     * 添加人脸信息组
     *
     * @param group 人脸信息数据组
     * @return 是否添加成功。 {@link #CODE_SUCCESS} 成功 {@link #CODE_PARAMETER_ERROR} 参数无效 {@link
     *     #CODE_SIZE_TOO_LARGE} 人脸数量过多
     */
    public int addFaceInfoGroup(FaceInfoGroup group) {
        if (group == null) {
            HiAILog.w(TAG, "addFaceInfoGroup group is null.");
            return CODE_PARAMETER_ERROR;
        }

        // The cap is checked before any state changes, so a rejected group leaves everything as it
        // was. For example, 8990 stored faces plus a 20-face group gives 9010, which returns
        // CODE_SIZE_TOO_LARGE. A total of exactly 9000 is accepted.
        int newTotalFaceNumbers = mFaceInfoSize + group.getFaceInfoSize();
        if (newTotalFaceNumbers > MAX_FACE_INFO_SIZE) {
            HiAILog.w(TAG, "addFaceInfoGroup total face size too large.");
            return CODE_SIZE_TOO_LARGE;
        }

        int groupId = group.getGroupId();
        FaceInfoGroup faceInfoGroup = mFaceInfoGroups.get(groupId);
        // If a usable group with the same id already exists, the new faces are appended to that
        // group's list and the passed object itself is not stored. Otherwise the passed object
        // takes the slot.
        if (faceInfoGroup == null || faceInfoGroup.getFaceInfos() == null) {
            mFaceInfoGroups.put(groupId, group);
        } else {
            faceInfoGroup.getFaceInfos().addAll(group.getFaceInfos());
        }

        mFaceInfoSize += group.getFaceInfoSize();
        // 分组号-1表示未聚类的人脸
        if (groupId == -1) {
            // Holds the passed object even when its faces were merged into an existing group for
            // id -1.
            mUnclusteredGroup = group;
        }
        return CODE_SUCCESS;
    }

    /** 清空所有数据 */
    public void clearGroups() {
        for (FaceInfoGroup group : mFaceInfoGroups.values()) {
            group.release();
        }
        mFaceInfoGroups.clear();
        if (mUnclusteredGroup != null) {
            mUnclusteredGroup.release();
        }
        mFaceInfoSize = 0;
    }

    /**
     * 获取所有人脸信息组
     *
     * @return 人脸信息组数据
     */
    public Map<Integer, FaceInfoGroup> getFaceGroups() {
        return mFaceInfoGroups;
    }

    /**
     * 获取所有人脸的总数
     *
     * @return 人脸总数
     */
    public int getFaceInfoSize() {
        return mFaceInfoSize;
    }

    @Override
    public boolean isValid() {
        // Valid only when there are unclustered faces left to assign.
        return mUnclusteredGroup != null && mUnclusteredGroup.getFaceInfoSize() > 0;
    }
}
