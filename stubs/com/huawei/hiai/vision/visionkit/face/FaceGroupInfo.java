package com.huawei.hiai.vision.visionkit.face;

import java.util.ArrayList;

/**
 * Stand-in for the vision SDK's face group summary: group id, face count and the group's centre feature.
 */
public class FaceGroupInfo {
    private ArrayList<Float> centerFeature;

    private Integer faceNum;

    private Integer groupId;

    /**
     * Empties the group: no faces, no centre feature.
     */
    public void cleanGroup() {
        faceNum = 0;
        centerFeature = null;
    }

    public ArrayList<Float> getCenterFeature() {
        return centerFeature;
    }

    public void setCenterFeature(ArrayList<Float> centerFeature) {
        this.centerFeature = centerFeature;
    }

    public Integer getFaceNum() {
        return faceNum;
    }

    public void setFaceNum(Integer faceNum) {
        this.faceNum = faceNum;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }
}
