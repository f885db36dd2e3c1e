package com.huawei.hiai.vision.visionkit.face;

import java.util.Optional;
import java.util.function.Function;

/**
 * Maps a landmark to its clone, or to null when cloning fails.
 */
public final class FaceLandmarkCloneFunction implements Function<FaceLandmark, FaceLandmark> {
    /**
     * Stateless, so one shared instance is enough, and the private constructor prevents others
     * from being made.
     */
    public static final FaceLandmarkCloneFunction INSTANCE = new FaceLandmarkCloneFunction();

    private FaceLandmarkCloneFunction() {
    }

    @Override
    public FaceLandmark apply(FaceLandmark indexedFaceLandmark) {
        // Throws NullPointerException if given a null landmark, and null is returned only when
        // cloning fails.
        Optional<FaceLandmark> res = indexedFaceLandmark.clone();
        return res.isPresent() ? res.get() : null;
    }
}
