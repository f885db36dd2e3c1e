package com.huawei.hiai.vision.visionkit.video;

/**
 * Stand-in for the vision SDK's VideoFaceGroup: a detection result, filled from the engine's answer (empty when nothing is found).
 */
public class VideoFaceGroup {
}
