package com.huawei.hiai.vision.visionkit.common;

import java.util.Locale;

/**
 * Stand-in for the vision SDK's platform helper: tells whether the device runs outside the home region,
 * read here from the default locale's country.
 */
public final class PlatformUtil {
    private PlatformUtil() {
    }

    /**
     * Whether the device is outside the home region.
     *
     * @return true unless the default locale's country is CN
     */
    public static boolean isOversea() {
        return !"CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }
}
