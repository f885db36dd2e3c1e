/*
 * Holds one label inside a video label result and converts it to and from a Bundle. The label is
 * an id, a type, a probability and the VideoTimeInterval list where it applies. fromBundle reads
 * the same keys that toBundle writes. Each interval is converted by VideoTimeInterval.fromBundle
 * or toBundle, one Bundle per interval. VideoLabel calls these two methods for each of its
 * contents.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;

public class VideoLabelContents {
    /**
     * Both id and type start at -1, but only a null Bundle keeps that value. A Bundle missing
     * "label_id" or "label_type" gives 0, since getInt defaults to 0.
     */
    private static final int LABEL_UNKNOWN = -1;
    private static final String TAG = "VideoLabelContents";
    private static final int VIDEO_LABEL_TYPE_DYNAMIC = 0;
    private static final int VIDEO_LABEL_TYPE_HIGHTLIGHT = 2;
    private static final int VIDEO_LABEL_TYPE_STILL = 1;

    @SerializedName("labelId")
    private int labelId = LABEL_UNKNOWN;

    @SerializedName("labelType")
    private int labelType = LABEL_UNKNOWN;

    @SerializedName("probability")
    private float probability = 0.0f;

    @SerializedName("videoTimeIntervals")
    private List<VideoTimeInterval> videoTimeIntervals = new ArrayList<>();

    /**
     * Returns a default instance for null input, never null.
     */
    public static VideoLabelContents fromBundle(Bundle bundle) {
        VideoLabelContents videoLabelContents = new VideoLabelContents();
        if (bundle == null) {
            return videoLabelContents;
        }
        videoLabelContents.setLabelId(bundle.getInt("label_id"));
        videoLabelContents.setLabelType(bundle.getInt("label_type"));
        videoLabelContents.setProbability(bundle.getFloat("probability"));
        // An ArrayIndexOutOfBoundsException while reading the intervals is logged and treated as
        // no list. The existing empty interval list is then left unchanged.
        ArrayList list = null;
        try {
            list = bundle.getParcelableArrayList("video_time_interval");
        } catch (ArrayIndexOutOfBoundsException e) {
            HiAILog.e(TAG, "list is null");
        }
        if (list != null) {
            List<VideoTimeInterval> tempInterval = new ArrayList<>(list.size());
            // Each entry is cast to Bundle and converted in order. Example: three interval Bundles
            // yield three VideoTimeInterval objects in the same order.
            for (Object parcelable : list) {
                tempInterval.add(VideoTimeInterval.fromBundle((Bundle) parcelable));
            }
            videoLabelContents.setVideoTimeIntervals(tempInterval);
        }
        return videoLabelContents;
    }

    public int getLabelId() {
        return this.labelId;
    }

    public int getLabelType() {
        return this.labelType;
    }

    public float getProbability() {
        return this.probability;
    }

    public List<VideoTimeInterval> getVideoTimeIntervals() {
        return this.videoTimeIntervals;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public void setProbability(float probability) {
        this.probability = probability;
    }

    /**
     * Ignores null and keeps the given list itself rather than a copy.
     */
    public void setVideoTimeIntervals(List<VideoTimeInterval> videoTimeIntervals) {
        if (videoTimeIntervals != null) {
            this.videoTimeIntervals = videoTimeIntervals;
        }
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("label_id", this.labelId);
        bundle.putInt("label_type", this.labelType);
        bundle.putFloat("probability", this.probability);
        // Intervals are written under "video_time_interval", the key fromBundle reads.
        // VideoShotType uses the same key for its own intervals.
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
