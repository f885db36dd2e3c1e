/*
 * Reads a system property to decide whether debug logging is on.
 */
package com.huawei.hiai.asr.batchrecognize.log;

import com.huawei.android.os.SystemPropertiesEx;

public class SystemPropertiesUtil {

    private static final String PROPERTY_USER_TYPE = "ro.logsystem.usertype";

    /**
     * user type of China
     */
    private static final int USER_TYPE_CHINA_PRODUCT = 1;

    private static final int USER_TYPE_CHINA_BETA = 3;

    private SystemPropertiesUtil() {
        // private constructor
    }

    /**
     * Returns true only when the property equals 3; when the property is unset the default 1
     * applies, so the result is false.
     */
    static boolean isDebugOn() {
        return SystemPropertiesEx.getInt(PROPERTY_USER_TYPE,
                USER_TYPE_CHINA_PRODUCT) == USER_TYPE_CHINA_BETA;
    }

}
