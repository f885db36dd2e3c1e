package com.huawei.hiai.vision.visionkit.image.sr;

/**
 * Stand-in for the vision SDK's TxtImageSuperResolutionConfiguration: settings its detector sends (as JSON) with each request.
 */
public class TxtImageSuperResolutionConfiguration {
}
