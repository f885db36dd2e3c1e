package com.huawei.hiai.vision.visionkit.image.entity;

/**
 * Stand-in for the vision SDK's ShopSignConfiguration: settings its detector sends (as JSON) with each request.
 */
public class ShopSignConfiguration {
}
