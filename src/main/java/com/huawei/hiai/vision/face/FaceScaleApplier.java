package com.huawei.hiai.vision.face;

import com.huawei.hiai.vision.visionkit.face.Face;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * Like FaceScaler, but null faces are skipped and non-null ones are handed to a FaceScaler.
 */
public final class FaceScaleApplier implements Consumer {
    public final float scale;

    public FaceScaleApplier(float f) {
        this.scale = f;
    }

    @Override
    public final void accept(Object obj) {
        float f = this.scale;
        Face face = (Face) obj;
        int i = FaceFeatureExtractor.RESULT_SUCCESS;
        Optional.ofNullable(face).ifPresent(new FaceScaler(f));
    }
}
