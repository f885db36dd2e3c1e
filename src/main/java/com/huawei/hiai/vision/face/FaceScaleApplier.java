/*
 * Scales a possibly null Face in place by the stored factor. The target is wrapped in an Optional
 * so that a null is skipped, and the actual scaling is handed to a FaceScaler.
 */
package com.huawei.hiai.vision.face;

import com.huawei.hiai.vision.visionkit.face.Face;

import java.util.Optional;
import java.util.function.Consumer;

public final class FaceScaleApplier implements Consumer {
    public final float scale;

    public FaceScaleApplier(float scale) {
        this.scale = scale;
    }

    @Override
    public final void accept(Object target) {
        float factor = this.scale;
        Face face = (Face) target;
        int i = FaceFeatureExtractor.RESULT_SUCCESS;
        Optional.ofNullable(face).ifPresent(new FaceScaler(factor));
    }
}
