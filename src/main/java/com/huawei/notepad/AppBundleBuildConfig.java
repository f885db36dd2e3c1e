/*
 * Compile-time constants describing the app bundle build. @Keep stops code shrinking from removing
 * or renaming the class and its fields.
 */
package com.huawei.notepad;

import androidx.annotation.Keep;

@Keep
public final class AppBundleBuildConfig {
    public static final String APPLICATION_ID = "com.huawei.notepad";

    public static final boolean ASSEMBLE_MODE = true;

    public static final String APP_BUNDLE_ID = "11.1.0.336_577370694";

    public static final String DEFAULT_MODULE_INFO_VERSION = "11.1.0.336_1.0.0";

    public static final String VERSION_NAME = "13.0.15.330";
    public static final String[] DYNAMIC_FEATURES = new String[] {
    };
}
