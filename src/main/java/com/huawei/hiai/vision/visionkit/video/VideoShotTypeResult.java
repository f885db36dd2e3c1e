/*
 * Holds a video shot-type result, an interval plus a list of VideoShotType, and converts it to and
 * from a Bundle. fromBundle rebuilds each list entry through VideoShotType.fromBundle, and
 * toBundle writes each through VideoShotType.toBundle. The same keys are used in both directions.
 * Instances come from the no-argument constructor, the two-argument constructor or fromBundle.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;

public class VideoShotTypeResult {
    private static final String TAG = "VideoShotTypeResult";
    private int interval = 0;
    private ArrayList<VideoShotType> videoShotTypes = new ArrayList<>();

    /**
     * Leaves interval 0 and an empty shot-type list.
     */
    public VideoShotTypeResult() {
    }

    /**
     * Returns the default instance for a null Bundle; a missing interval key reads as 0.
     */
    public static VideoShotTypeResult fromBundle(Bundle bundle) {
        VideoShotTypeResult videoShotTypeResult = new VideoShotTypeResult();
        if (bundle == null) {
            return videoShotTypeResult;
        }
        videoShotTypeResult.setInterval(bundle.getInt("interval"));
        ArrayList list = null;
        try {
            list = bundle.getParcelableArrayList("video_shot_type_list");
        } catch (ArrayIndexOutOfBoundsException e) {
            HiAILog.e(TAG, "list is null");
        }
        if (list != null) {
            ArrayList<VideoShotType> tempShotType = new ArrayList<>(list.size());
            for (Object element : list) {
                // Each element is cast to Bundle and converted in order.
                tempShotType.add(VideoShotType.fromBundle((Bundle) element));
            }
            videoShotTypeResult.setVideoShotTypes(tempShotType);
        }
        return videoShotTypeResult;
    }

    public int getInterval() {
        return this.interval;
    }

    public ArrayList<VideoShotType> getVideoShotTypes() {
        return this.videoShotTypes;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Does not change this instance. It returns a new result with the given result's interval and
     * the same list object, not a copy.
     */
    public VideoShotTypeResult setVideoShotTypeResult(VideoShotTypeResult intermediateResult) {
        return new VideoShotTypeResult(intermediateResult.getInterval(), intermediateResult.getVideoShotTypes());
    }

    /**
     * Null is ignored; a non-null list is stored by reference.
     */
    public void setVideoShotTypes(ArrayList<VideoShotType> videoShotTypes) {
        if (videoShotTypes != null) {
            this.videoShotTypes = videoShotTypes;
        }
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("interval", this.interval);
        // The list can be null when the two-argument constructor received null; the shot-type key
        // is then left out of the Bundle.
        if (this.videoShotTypes != null) {
            ArrayList<Bundle> list = new ArrayList<>(this.videoShotTypes.size());
            for (VideoShotType videoShotType : this.videoShotTypes) {
                list.add(videoShotType.toBundle());
            }
            bundle.putParcelableArrayList("video_shot_type_list", list);
        }
        return bundle;
    }

    /**
     * Unlike setVideoShotTypes, this stores the list as given, null included.
     */
    public VideoShotTypeResult(int interval, ArrayList<VideoShotType> videoShotTypes) {
        this.interval = interval;
        this.videoShotTypes = videoShotTypes;
    }
}
