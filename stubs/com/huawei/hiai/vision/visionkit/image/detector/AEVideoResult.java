package com.huawei.hiai.vision.visionkit.image.detector;

import android.util.Pair;

import com.huawei.hiai.vision.visionkit.image.detector.aestheticsmodel.AestheticVideoSummerization;

import java.util.List;

/**
 * Stand-in for the vision SDK's video cover result: the static cover frame time, the live cover
 * range and the summary clips.
 */
public class AEVideoResult {
    private int resultCode;

    private Long videoStaticCover;

    private Pair<Long, Long> videoLiveCover;

    private List<AestheticVideoSummerization> videoSummerization;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Long getVideoStaticCover() {
        return videoStaticCover;
    }

    public void setVideoStaticCover(Long videoStaticCover) {
        this.videoStaticCover = videoStaticCover;
    }

    public Pair<Long, Long> getVideoLiveCover() {
        return videoLiveCover;
    }

    public void setVideoLiveCover(Pair<Long, Long> videoLiveCover) {
        this.videoLiveCover = videoLiveCover;
    }

    public List<AestheticVideoSummerization> getVideoSummerization() {
        return videoSummerization;
    }

    public void setVideoSummerization(List<AestheticVideoSummerization> videoSummerization) {
        this.videoSummerization = videoSummerization;
    }
}
