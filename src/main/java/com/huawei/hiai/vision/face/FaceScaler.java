/*
 * Scales a Face in place by the stored factor through Face.doScale. Unlike FaceScaleApplier it has
 * no null check, so a null target throws NullPointerException.
 */
package com.huawei.hiai.vision.face;

import com.huawei.hiai.vision.visionkit.face.Face;

import java.util.function.Consumer;

public final class FaceScaler implements Consumer {
    public final float scale;

    public FaceScaler(float scale) {
        this.scale = scale;
    }

    @Override
    public final void accept(Object target) {
        float factor = this.scale;
        Face face = (Face) target;
        int i = FaceFeatureExtractor.RESULT_SUCCESS;
        face.doScale(factor);
    }
}
