/*
 * Holds a span of video as begin and end timestamps plus begin and end frame numbers, and converts
 * it to and from a Bundle. fromBundle and toBundle use the same four keys. VideoLabelContents and
 * VideoShotType use it for their interval lists.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

public class VideoTimeInterval {
    /**
     * All four values are ints defaulting to 0, and no check keeps begin at or before end.
     */
    @SerializedName("beginFrame")
    private int beginFrame = 0;
    @SerializedName("beginTimeStamp")
    private int beginTimeStamp = 0;
    @SerializedName("endFrame")
    private int endFrame = 0;
    @SerializedName("endTimeStamp")
    private int endTimeStamp = 0;

    /**
     * Returns an all-zero interval for null input; a Bundle missing any key also gives 0 for that
     * field.
     */
    public static VideoTimeInterval fromBundle(Bundle bundle) {
        VideoTimeInterval videoTimeInterval = new VideoTimeInterval();
        if (bundle == null) {
            return videoTimeInterval;
        }
        videoTimeInterval.setBeginTimeStamp(bundle.getInt("begin_time_stamp"));
        videoTimeInterval.setEndTimeStamp(bundle.getInt("end_time_stamp"));
        videoTimeInterval.setBeginFrame(bundle.getInt("begin_frame"));
        videoTimeInterval.setEndFrame(bundle.getInt("end_frame"));
        return videoTimeInterval;
    }

    public int getBeginFrame() {
        return this.beginFrame;
    }

    public int getBeginTimeStamp() {
        return this.beginTimeStamp;
    }

    public int getEndFrame() {
        return this.endFrame;
    }

    public int getEndTimeStamp() {
        return this.endTimeStamp;
    }

    public void setBeginFrame(int beginFrame) {
        this.beginFrame = beginFrame;
    }

    public void setBeginTimeStamp(int beginTimeStamp) {
        this.beginTimeStamp = beginTimeStamp;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public void setEndTimeStamp(int endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    /**
     * Writes every field, so fromBundle on this Bundle restores all four values.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("begin_time_stamp", this.beginTimeStamp);
        bundle.putInt("end_time_stamp", this.endTimeStamp);
        bundle.putInt("begin_frame", this.beginFrame);
        bundle.putInt("end_frame", this.endFrame);
        return bundle;
    }
}
