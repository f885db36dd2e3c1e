package com.huawei.hiai.vision.common;

import com.huawei.hiai.vision.face.FaceDetector;
import com.huawei.hiai.vision.image.detector.AestheticsScoreDetector;
import com.huawei.hiai.vision.image.detector.LabelDetector;
import com.huawei.hiai.vision.text.TextDetector;

import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the vision SDK's result-converter contract: a detector that turns an engine's JSON
 * answer into result objects and manages its engine's life cycle.
 */
public interface IResultConverter {
    /**
     * The detector class that converts each result key of a combined answer.
     */
    Map<String, Class<? extends VisionBase>> API_CLZ_MAP = Map.of(
            "faces", FaceDetector.class,
            "label", LabelDetector.class,
            "common_text", TextDetector.class,
            "aestheticsScore", AestheticsScoreDetector.class);

    /**
     * Converts one engine answer.
     *
     * @param result the engine's JSON answer
     * @param apiName which engine answered
     * @param <T> result type
     * @return the result object
     */
    <T> T convertResult(JSONObject result, String apiName);

    int prepare();

    int release();

    int getAvailability();

    int getEngineType();
}
