/*
 * Compile-time switch that chooses LanguageUtil's locale policy; the constant is true, so
 * isEnabled returns true and isDisabled false.
 */
package com.huawei.hiai.asr.util;

/**
 * 功能开关工具类
 *
 */
public class FeatureFlags {
    /**
     * 功能开关，false-关闭 true-打开
     */
    private static final boolean FEATURE_SWITCHER = true;

    /**
     * 判断功能开关是否开启
     */
    public static boolean isEnabled() {
        return FEATURE_SWITCHER;
    }

    /**
     * 判断功能开关是否关闭
     */
    public static boolean isDisabled() {
        return !FEATURE_SWITCHER;
    }
}
