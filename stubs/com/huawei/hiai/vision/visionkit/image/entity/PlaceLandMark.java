package com.huawei.hiai.vision.visionkit.image.entity;

/**
 * Stand-in for the vision SDK's PlaceLandMark: a detection result, filled from the engine's answer (empty when nothing is found).
 */
public class PlaceLandMark {
}
