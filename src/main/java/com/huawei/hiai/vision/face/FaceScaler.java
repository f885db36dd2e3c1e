package com.huawei.hiai.vision.face;

import com.huawei.hiai.vision.visionkit.face.Face;

import java.util.function.Consumer;

/**
 * Scales a Face in place by the fixed factor. A null face throws.
 */
public final class FaceScaler implements Consumer {
    public final float scale;

    public FaceScaler(float f) {
        this.scale = f;
    }

    @Override
    public final void accept(Object obj) {
        float f = this.scale;
        Face face = (Face) obj;
        int i = FaceFeatureExtractor.RESULT_SUCCESS;
        face.doScale(f);
    }
}
