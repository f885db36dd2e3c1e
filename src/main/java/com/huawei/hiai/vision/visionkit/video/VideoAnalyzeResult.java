/*
 * Maps detection type ids to their analysis results in a SparseArray, with helpers to read or
 * store a single entry.
 */
package com.huawei.hiai.vision.visionkit.video;

import android.util.SparseArray;

import java.util.Optional;

public class VideoAnalyzeResult {
    // 返回类型为 <VideoAnalysisType, {Object}>
    private SparseArray<Object> resultMap;

    public VideoAnalyzeResult(SparseArray<Object> resultMap) {
        this.resultMap = resultMap;
    }

    public VideoAnalyzeResult() {
        this.resultMap = new SparseArray<>();
    }

    public SparseArray<Object> getResultMap() {
        return resultMap;
    }

    public void setResultMap(SparseArray<Object> resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * Returns an empty Optional when the type has no entry or maps to null; the map must be
     * non-null, unlike in setSingleResult, which creates one.
     */
    public Optional<Object> getSingleResult(Integer detectType) {
        return Optional.ofNullable(resultMap.get(detectType));
    }

    public void setSingleResult(Integer type, Object analyzeResult) {
        if (resultMap != null) {
            resultMap.put(type, analyzeResult);
        } else {
            resultMap = new SparseArray<>();
            resultMap.put(type, analyzeResult);
        }
    }
}
