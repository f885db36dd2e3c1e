/*
 * Holds the options for a multi-task video request: the task names, the human track types and an
 * accurate or fast mode. Each setter checks its input against a fixed allowed set. A rejected
 * input leaves the earlier value in place. Task list and track types stay null until set
 * successfully.
 */
package com.huawei.hiai.vision.visionkit.video;

import com.huawei.hiai.vision.visionkit.image.entity.BasicConfiguration;

import java.util.Arrays;
import java.util.List;

public class VideoMultiConfiguration extends BasicConfiguration {
    public static final int ACCURATE_MODE = 0;
    public static final int FAST_MODE = 1;
    /**
     * These are the only task names setTaskList accepts; names are compared case-sensitively by
     * equals.
     */
    private static final List<String> SUPPORT_TASKS = Arrays.asList(new String[]{"faces", "facefeatures", "faceCluster", "aestheticsScoreList"});
    /**
     * These are the only track types setHumanTrackTypes accepts.
     */
    private static final List<Integer> SUPPORT_TYPES = Arrays.asList(new Integer[]{0, 1});
    private List<Integer> mTargetHumanTrackTypes;
    private List<String> mTaskList;
    private int mMode = 0;

    public List<Integer> getHumanTrackTypes() {
        return this.mTargetHumanTrackTypes;
    }

    public int getMode() {
        return this.mMode;
    }

    public List<String> getTaskList() {
        return this.mTaskList;
    }

    /**
     * Returns false for null, empty, or any unsupported entry. Example: [0, 2] is rejected as a
     * whole, not partly applied.
     */
    public boolean setHumanTrackTypes(List<Integer> humanTrackTypes) {
        if (humanTrackTypes == null || humanTrackTypes.size() == 0) {
            return false;
        }
        for (Integer type : humanTrackTypes) {
            if (!SUPPORT_TYPES.contains(type)) {
                return false;
            }
        }
        this.mTargetHumanTrackTypes = humanTrackTypes;
        return true;
    }

    /**
     * An out-of-range mode such as 2 is silently ignored, so the mode stays at its previous value,
     * 0 by default.
     */
    public void setMode(int mode) {
        if (isValidMode(mode)) {
            this.mMode = mode;
        }
    }

    /**
     * Reports success as 0 and rejection as -1. A single unknown name rejects the whole list, and
     * the accepted list is stored by reference.
     */
    public int setTaskList(List<String> taskList) {
        if (taskList == null || taskList.size() == 0) {
            return -1;
        }
        for (String task : taskList) {
            if (!SUPPORT_TASKS.contains(task)) {
                return -1;
            }
        }
        this.mTaskList = taskList;
        return 0;
    }

    private boolean isValidMode(int mode) {
        return mode == 1 || mode == 0;
    }
}
