/*
 * Describes one detected camera movement, a numeric movement id, its probability and the time
 * intervals in which it occurs, and converts itself to and from a Bundle using VideoKey names.
 * Each interval is stored as a nested Bundle inside a Parcelable array list, produced and read
 * through VideoTimeInterval's own toBundle and fromBundle.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;

public class CameraMovement {
    private static final String TAG = "CameraMovement";
    private int cameraMovementId;

    private float cameraMovementProbability;

    private static final int CAMERA_MOVEMENT = 0;

    /**
     * Starts empty and is never reassigned, so the getter returns this live list and
     * setVideoTimeIntervals appends to it.
     */
    private List<VideoTimeInterval> videoTimeIntervals = new ArrayList<VideoTimeInterval>();

    public int getCameraMovementId() {
        return cameraMovementId;
    }

    public float getCameraMovementProbability() {
        return cameraMovementProbability;
    }

    public List<VideoTimeInterval> getVideoTimeIntervals() {
        return videoTimeIntervals;
    }

    public void setCameraMovementId(int idTemp) {
        cameraMovementId = idTemp;
    }

    public void setCameraMovementProbability(float probability) {
        cameraMovementProbability = probability;
    }

    /**
     * Appends rather than replaces: calling twice with the same two-item list leaves four items;
     * null is ignored.
     */
    public void setVideoTimeIntervals(List<VideoTimeInterval> videoTimeIntervalsTemp) {
        if (videoTimeIntervalsTemp != null) {
            videoTimeIntervals.addAll(videoTimeIntervalsTemp);
        }
    }

    /**
     * fromBundle.
     *
     * @param bundle bundle
     * @return cameraMovement
     */
    public static CameraMovement fromBundle(Bundle bundle) {
        CameraMovement cameraMovement = new CameraMovement();
        if (bundle != null) {
            cameraMovement.setCameraMovementId(bundle.getInt(VideoKey.CAMERA_MOVE_TYPE));
            cameraMovement.setCameraMovementProbability(bundle.getFloat(VideoKey.CAMERA_MOVE_PROBABILITY));
            // If reading the list throws ArrayIndexOutOfBoundsException, the error is logged and
            // the movement keeps an empty interval list.
            ArrayList<Parcelable> arraylist = null;
            try {
                arraylist = bundle.getParcelableArrayList(VideoKey.VIDEO_TIME_INTERVAL);
            } catch (ArrayIndexOutOfBoundsException e) {
                HiAILog.e(TAG, "arraylist is null");
            }
            if (arraylist != null) {
                List<VideoTimeInterval> videoTimeIntervals = new ArrayList<VideoTimeInterval>(arraylist.size());
                for (Parcelable iterator : arraylist) {
                    // Each element must be a Bundle; any other Parcelable throws
                    // ClassCastException here.
                    VideoTimeInterval videoTimeInterval = VideoTimeInterval.fromBundle((Bundle) iterator);
                    videoTimeIntervals.add(videoTimeInterval);
                }
                cameraMovement.setVideoTimeIntervals(videoTimeIntervals);
            }
        }
        return cameraMovement;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(VideoKey.CAMERA_MOVE_TYPE, cameraMovementId);
        bundle.putFloat(VideoKey.CAMERA_MOVE_PROBABILITY, cameraMovementProbability);
        // Every interval is converted with its toBundle, so an empty list still writes an empty
        // array under the key.
        if (videoTimeIntervals != null) {
            ArrayList<Bundle> videoTimeIntervalBundle = new ArrayList<Bundle>(videoTimeIntervals.size());
            for (VideoTimeInterval videoTimeIntervalTmp : videoTimeIntervals) {
                videoTimeIntervalBundle.add(videoTimeIntervalTmp.toBundle());
            }
            bundle.putParcelableArrayList(VideoKey.VIDEO_TIME_INTERVAL, videoTimeIntervalBundle);
        }
        return bundle;
    }
}
