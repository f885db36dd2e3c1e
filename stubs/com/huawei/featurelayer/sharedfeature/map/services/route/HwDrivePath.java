package com.huawei.featurelayer.sharedfeature.map.services.route;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map feature's HwDrivePath: one driving path (its duration in seconds and its
 * steps), held as given.
 */
public class HwDrivePath {
    private final long mDuration;

    private final List<HwDriveStep> mSteps;

    public HwDrivePath(long durationSeconds, List<HwDriveStep> steps) {
        mDuration = durationSeconds;
        mSteps = steps == null ? new ArrayList<>() : steps;
    }

    /**
     * Duration in seconds.
     */
    public long getDuration() {
        return mDuration;
    }

    public List<HwDriveStep> getSteps() {
        return mSteps;
    }
}
