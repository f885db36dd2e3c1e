/*
 * Holds one shot-type result with its probability and the VideoTimeInterval list it covers. It
 * converts this to and from a Bundle with matching keys for fromBundle and toBundle. Each interval
 * is converted by VideoTimeInterval's own Bundle methods. VideoShotTypeResult builds and writes a
 * list of these.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;

public class VideoShotType {
    private static final String TAG = "VideoShotType";
    /**
     * The initial value 32 is kept only when fromBundle gets null. A Bundle without
     * "video_shot_type" gives 0, because getInt defaults to 0.
     */
    private int shotType = 32;
    private float shotTypeProbability = 0.0f;
    private List<VideoTimeInterval> videoTimeIntervals = new ArrayList<>();

    /**
     * Never returns null; a null Bundle yields the default instance.
     */
    public static VideoShotType fromBundle(Bundle bundle) {
        VideoShotType videoShotType = new VideoShotType();
        if (bundle == null) {
            return videoShotType;
        }
        videoShotType.setVideoShotType(bundle.getInt("video_shot_type"));
        videoShotType.setShotTypeProbability(bundle.getFloat("video_shot_probability"));
        // If an ArrayIndexOutOfBoundsException occurs while reading, it is logged and list stays
        // null, so the empty interval list remains.
        ArrayList list = null;
        try {
            list = bundle.getParcelableArrayList("video_time_interval");
        } catch (ArrayIndexOutOfBoundsException e) {
            HiAILog.e(TAG, "list is null");
        }
        if (list != null) {
            List<VideoTimeInterval> tempInterval = new ArrayList<>(list.size());
            // Each entry is cast to Bundle and converted in order.
            for (Object parcelable : list) {
                tempInterval.add(VideoTimeInterval.fromBundle((Bundle) parcelable));
            }
            videoShotType.setVideoTimeIntervals(tempInterval);
        }
        return videoShotType;
    }

    public float getShotTypeProbability() {
        return this.shotTypeProbability;
    }

    public int getVideoShotType() {
        return this.shotType;
    }

    public List<VideoTimeInterval> getVideoTimeIntervals() {
        return this.videoTimeIntervals;
    }

    public void setShotTypeProbability(float shotTypeProbability) {
        this.shotTypeProbability = shotTypeProbability;
    }

    public void setVideoShotType(int shottype) {
        this.shotType = shottype;
    }

    /**
     * Refuses null so the interval list is never replaced by null here. The given list is kept by
     * reference.
     */
    public void setVideoTimeIntervals(List<VideoTimeInterval> videoTimeIntervals) {
        if (videoTimeIntervals != null) {
            this.videoTimeIntervals = videoTimeIntervals;
        }
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("video_shot_type", this.shotType);
        bundle.putFloat("video_shot_probability", this.shotTypeProbability);
        // Intervals go out under the same key that fromBundle reads.
        if (this.videoTimeIntervals != null) {
            ArrayList<Bundle> list = new ArrayList<>(this.videoTimeIntervals.size());
            for (VideoTimeInterval interval : this.videoTimeIntervals) {
                list.add(interval.toBundle());
            }
            bundle.putParcelableArrayList("video_time_interval", list);
        }
        return bundle;
    }
}
