package com.huawei.hiai.vision.visionkit.barcode;

/**
 * Stand-in for the vision SDK's BarcodeConfiguration: settings its detector sends (as JSON) with each request.
 */
public class BarcodeConfiguration {
}
