package com.huawei.hiai.vision.visionkit.image.detector;

/**
 * Stand-in for the vision SDK's AEModelConfiguration: settings its detector sends (as JSON) with each request.
 */
public class AEModelConfiguration {
}
