/*
 * Configuration for a video analysis request: adds a list of detection type ids and an optional
 * earlier analysis result to the shared vision configuration. getParam serializes the type list
 * and, when the earlier result holds a semantic entry, that entry's Bundle under the
 * video_semantic key.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

import java.util.ArrayList;
import java.util.List;

public class VideoAnalysisConfiguration extends VisionConfiguration {

    private ArrayList<Integer> detectTypeList;

    private VideoAnalyzeResult videoAnalyzeMidResult;

    public VideoAnalysisConfiguration(VideoAnalysisConfiguration.Builder config) {
        super(config);
        // Both references are taken from the builder as they are; the type list is not copied.
        detectTypeList = config.detectTypeList;
        videoAnalyzeMidResult = config.videoAnalyzeMidResult;
    }

    public List<Integer> getDetectTypeList() {
        return detectTypeList;
    }

    @Override
    public Bundle getParam() {
        Bundle param = super.getParam();
        // Always written; with the builder's default the value is an empty list.
        param.putIntegerArrayList(VideoKey.VIDEO_ANALYSIS_TYPE_LIST, detectTypeList);
        if (videoAnalyzeMidResult == null) {
            return param;
        }
        // Only the entry keyed by VIDEO_SEMANTIC (1) is forwarded, and only if it is a
        // VideoSemantic; a null map, an empty map or an entry of another type adds nothing.
        SparseArray<Object> videoMidResultArray = videoAnalyzeMidResult.getResultMap();
        if (videoMidResultArray != null && videoMidResultArray.size() > 0) {
            Object videoSemantic = videoAnalyzeMidResult.getResultMap().get(VideoAnalysisConstraint.VIDEO_SEMANTIC);
            if (videoSemantic instanceof VideoSemantic) {
                param.putBundle("video_semantic", ((VideoSemantic) videoSemantic).toBundle());
            }
        }
        return param;
    }

    public VideoAnalyzeResult getVideoAnalyzeMidResult() {
        return videoAnalyzeMidResult;
    }

    public static class Builder extends VisionConfiguration.Builder<VideoAnalysisConfiguration.Builder> {
        private ArrayList<Integer> detectTypeList = new ArrayList<Integer>();

        private VideoAnalyzeResult videoAnalyzeMidResult;

        public Builder() {
            // asynchronous processing by default
            mProcessMode = 1;
        }

        /**
         * Stores the caller's list itself, so later changes to that list show in the built
         * configuration.
         */
        public VideoAnalysisConfiguration.Builder setDetectTypeList(@NonNull ArrayList<Integer> typeList) {
            detectTypeList = typeList;
            return self();
        }

        public VideoAnalysisConfiguration.Builder setVideoAnalyzeMidResult(@NonNull
                                                                           VideoAnalyzeResult midResult) {
            videoAnalyzeMidResult = midResult;
            return self();
        }

        @Override
        protected VideoAnalysisConfiguration.Builder self() {
            return this;
        }

        public VideoAnalysisConfiguration build() {
            return new VideoAnalysisConfiguration(this);
        }
    }
}
