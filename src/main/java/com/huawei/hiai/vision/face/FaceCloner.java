/*
 * Maps a Face to its copy through the shared INSTANCE. A null face passes through as null, and an
 * empty Optional from face.clone() also becomes null.
 */
package com.huawei.hiai.vision.face;

import com.huawei.hiai.vision.visionkit.face.Face;

import java.util.Optional;
import java.util.function.Function;

public final class FaceCloner implements Function<Face, Face> {
    public static final FaceCloner INSTANCE = new FaceCloner();

    private FaceCloner() {
    }

    @Override
    public final Face apply(Face face) {
        return Optional.ofNullable(face).isPresent() ? face.clone().orElse(null) : null;
    }
}
