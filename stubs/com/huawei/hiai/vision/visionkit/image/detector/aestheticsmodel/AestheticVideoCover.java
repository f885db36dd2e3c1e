package com.huawei.hiai.vision.visionkit.image.detector.aestheticsmodel;

import java.util.List;

/**
 * Stand-in for the vision SDK's video cover answer: static cover, live cover and summary clips.
 */
public class AestheticVideoCover {
    private AestheticVideoStaticCover videoStaticCover;

    private AestheticVideoLiveCover videoLiveCover;

    private List<AestheticVideoSummerization> videoSummerizations;

    public AestheticVideoStaticCover getVideoStaticCover() {
        return videoStaticCover;
    }

    public void setVideoStaticCover(AestheticVideoStaticCover videoStaticCover) {
        this.videoStaticCover = videoStaticCover;
    }

    public AestheticVideoLiveCover getVideoLiveCover() {
        return videoLiveCover;
    }

    public void setVideoLiveCover(AestheticVideoLiveCover videoLiveCover) {
        this.videoLiveCover = videoLiveCover;
    }

    public List<AestheticVideoSummerization> getVideoSummerizations() {
        return videoSummerizations;
    }

    public void setVideoSummerization(List<AestheticVideoSummerization> videoSummerizations) {
        this.videoSummerizations = videoSummerizations;
    }
}
