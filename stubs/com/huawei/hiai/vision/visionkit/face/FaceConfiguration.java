package com.huawei.hiai.vision.visionkit.face;

/**
 * Stand-in for the vision SDK's FaceConfiguration: settings its detector sends (as JSON) with each request.
 */
public class FaceConfiguration {
}
