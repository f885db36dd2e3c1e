package com.huawei.hiai.vision.visionkit.face;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vision SDK's face group handed to clustering: a group id and its face feature entries.
 */
public class FaceInfoGroup {
    private int groupId;

    private List<Object> faceInfos = new ArrayList<>();

    public FaceInfoGroup() {
    }

    public FaceInfoGroup(int groupId, List<Object> faceInfos) {
        this.groupId = groupId;
        this.faceInfos = faceInfos;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public List<Object> getFaceInfos() {
        return faceInfos;
    }

    public void setFaceInfos(List<Object> faceInfos) {
        this.faceInfos = faceInfos;
    }

    public int getFaceInfoSize() {
        return faceInfos == null ? 0 : faceInfos.size();
    }

    /**
     * Drops the face entries.
     */
    public void release() {
        if (faceInfos != null) {
            faceInfos.clear();
        }
    }
}
