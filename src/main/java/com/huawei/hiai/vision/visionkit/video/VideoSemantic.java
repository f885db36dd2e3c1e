/*
 * Holds the result of a video semantic pass and converts it to and from a Bundle. The result is an
 * interval, a timestamp, raw char and short arrays, and a list of VideoLabel. fromBundle reads the
 * keys that toBundle writes, and VideoLabel.fromBundle and toBundle handle the nested labels. The
 * label list starts empty and its setter ignores null. The three arrays have no default and may be
 * null.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;

public class VideoSemantic {
    private static final String TAG = "VideoSemantic";

    /**
     * Stays null until set. Bundle.getShortArray returns null for a missing key, so fromBundle can
     * leave it null.
     */
    @SerializedName("featureMap")
    private short[] featureMap;

    @SerializedName("interval")
    private int interval = 0;

    /**
     * Like midScore and featureMap, this array is passed through as-is, with no length or content
     * checks.
     */
    @SerializedName("midResult")
    private char[] midResult;

    @SerializedName("midScore")
    private char[] midScore;

    @SerializedName("timeStamp")
    private long timeStamp = 0;

    @SerializedName("videoLabels")
    private ArrayList<VideoLabel> videoLabels = new ArrayList<>();

    /**
     * Returns a default instance for null input; a Bundle without a key gives 0 for interval and
     * timestamp.
     */
    public static VideoSemantic fromBundle(Bundle bundle) {
        VideoSemantic videoSemantic = new VideoSemantic();
        if (bundle == null) {
            return videoSemantic;
        }
        videoSemantic.setInterval(bundle.getInt("interval"));
        videoSemantic.setTimeStamp(bundle.getLong("time_stamp"));
        // getCharArray returns null when the key is absent, so midResult and midScore may be null
        // afterwards.
        videoSemantic.setMidResult(bundle.getCharArray("mid_result"));
        videoSemantic.setMidScore(bundle.getCharArray("mid_score"));
        videoSemantic.setFeatureMap(bundle.getShortArray("feature_map"));
        // An ArrayIndexOutOfBoundsException here is logged and treated as no label list, leaving
        // the empty default.
        ArrayList list = null;
        try {
            list = bundle.getParcelableArrayList("video_label");
        } catch (ArrayIndexOutOfBoundsException e) {
            HiAILog.e(TAG, "list is null");
        }
        if (list != null) {
            ArrayList<VideoLabel> tempLable = new ArrayList<>(list.size());
            for (Object element : list) {
                // Only Bundle entries are converted and others are dropped. Example: three entries
                // with one non-Bundle yield two labels.
                if (element instanceof Bundle) {
                    tempLable.add(VideoLabel.fromBundle((Bundle) element));
                }
            }
            videoSemantic.setVideoLabels(tempLable);
        }
        return videoSemantic;
    }

    public short[] getFeatureMap() {
        return this.featureMap;
    }

    public int getInterval() {
        return this.interval;
    }

    public char[] getMidResult() {
        return this.midResult;
    }

    public char[] getMidScore() {
        return this.midScore;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public ArrayList<VideoLabel> getVideoLabels() {
        return this.videoLabels;
    }

    public void setFeatureMap(short[] featureMap) {
        this.featureMap = featureMap;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setMidResult(char[] midResult) {
        this.midResult = midResult;
    }

    public void setMidScore(char[] midScore) {
        this.midScore = midScore;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Null is ignored; a non-null list is stored by reference, not copied.
     */
    public void setVideoLabels(ArrayList<VideoLabel> videoLabels) {
        if (videoLabels != null) {
            this.videoLabels = videoLabels;
        }
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("interval", this.interval);
        bundle.putLong("time_stamp", this.timeStamp);
        // The arrays are written even when null, so a round trip keeps them null.
        bundle.putCharArray("mid_result", this.midResult);
        bundle.putCharArray("mid_score", this.midScore);
        bundle.putShortArray("feature_map", this.featureMap);
        if (this.videoLabels != null) {
            ArrayList<Bundle> list = new ArrayList<>(this.videoLabels.size());
            for (VideoLabel videoLabel : this.videoLabels) {
                list.add(videoLabel.toBundle());
            }
            bundle.putParcelableArrayList("video_label", list);
        }
        return bundle;
    }
}
