package com.huawei.hiai.pdk.utils;

import android.text.TextUtils;

/**
 * 用于获取产品类型和终端类型
 *
 */
public class ProductTypeUtil {

    /**
     * 终端设备类型手机
     */
    public static final String PRODUCT_TYPE_DEFAULT = "default";

    /**
     * 终端设备类型平板
     */
    public static final String PRODUCT_TYPE_TABLET = "tablet";

    /**
     * 终端设备类型智慧屏
     */
    public static final String PRODUCT_TYPE_TV = "tv";

    /**
     * 终端设备类型车机
     */
    public static final String PRODUCT_TYPE_CAR = "car";

    /**
     * 终端设备类型手表
     */
    public static final String PRODUCT_TYPE_WATCH = "watch";

    private static final String PROPERTY_DEVICE_MODEL = "ro.build.hw_emui_lite.enable";

    private static final String PROPERTY_PRODUCT_TYPE = "ro.build.characteristics";

    private static final String PROPERTY_PLATFORM_TYPE = "ro.board.platform";

    private static final String DEVICE_MODEL_LITE = "true";

    private static final String DEVICE_MODEL_DEFAULT = "";

    private static final String PRODUCT_TYPE_EMULATOR = "hmos_emulator";

    private static final String TAG = ProductTypeUtil.class.getSimpleName();

    /**
     * System properties are read once when the class loads, so later changes to them are not seen
     * by any getter here.
     */
    private static String sProductType = SystemPropertiesUtil.getProp(PROPERTY_PRODUCT_TYPE, "");

    private static String sPlatformType = SystemPropertiesUtil.getProp(PROPERTY_PLATFORM_TYPE, "");

    /**
     * Empty when the property is unset, which isLite treats as not lite.
     */
    private static String sDeviceModel = SystemPropertiesUtil.getProp(PROPERTY_DEVICE_MODEL, DEVICE_MODEL_DEFAULT);

    private ProductTypeUtil() {
    }

    /**
     * get product type
     *
     * @return product type
     */
    public static String getProductType() {
        return sProductType;
    }

    /**
     * get terminal type from product type
     *
     * @return the terminal type: -1 if unknown, 1 handset, 2 tablet, 3 tv
     */
    public static int getTerminalType() {
        // An unset or empty characteristics property gives -1 rather than the handset default.
        if (TextUtils.isEmpty(sProductType)) {
            HiAILog.w(TAG, "sProductType is empty");
            return -1;
        }
        // Any non-empty value other than tablet or tv, including car and watch, maps to 1.
        int terminalType = 1;
        switch (sProductType) {
            case PRODUCT_TYPE_TABLET:
                terminalType = 2;
                break;
            case PRODUCT_TYPE_TV:
                terminalType = 3;
                break;
            default:
                break;
        }
        return terminalType;
    }

    /**
     * is product emulator
     *
     * @return is product is emulator
     */
    public static boolean isEmulator() {
        // Compares the board platform, not the characteristics property used by the other checks.
        return PRODUCT_TYPE_EMULATOR.equals(sPlatformType);
    }

    /**
     * Tell whether device is tv
     *
     * @return true if device is a tv device. false if not
     */
    public static boolean isHomeVision() {
        HiAILog.i(TAG, "product type is:" + sProductType);
        return PRODUCT_TYPE_TV.equals(sProductType);
    }

    /**
     * check whether the device model is lite
     *
     * @return true if the device model is lite
     */
    public static boolean isLite() {
        HiAILog.d(TAG, "device model is:" + sDeviceModel);
        // Only the exact string "true" counts; the comparison is case-sensitive.
        return DEVICE_MODEL_LITE.equals(sDeviceModel);
    }
}
