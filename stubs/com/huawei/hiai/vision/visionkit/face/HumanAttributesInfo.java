package com.huawei.hiai.vision.visionkit.face;

/**
 * Stand-in for the vision SDK's HumanAttributesInfo: a detection result, filled from the engine's answer (empty when nothing is found).
 */
public class HumanAttributesInfo {
}
