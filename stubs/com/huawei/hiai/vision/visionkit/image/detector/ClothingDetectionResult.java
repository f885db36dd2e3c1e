package com.huawei.hiai.vision.visionkit.image.detector;

/**
 * Stand-in for the vision SDK's ClothingDetectionResult: a detection result, filled from the engine's answer (empty when nothing is found).
 */
public class ClothingDetectionResult {
}
