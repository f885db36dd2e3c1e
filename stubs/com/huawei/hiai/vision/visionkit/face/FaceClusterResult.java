package com.huawei.hiai.vision.visionkit.face;

/**
 * Stand-in for the vision SDK's FaceClusterResult: a detection result, filled from the engine's answer (empty when nothing is found).
 */
public class FaceClusterResult {
}
