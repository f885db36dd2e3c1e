package com.huawei.android.os;

/**
 * Stand-in for the vendor framework's BuildEx: this device carries no vendor system layer, so the
 * vendor SDK level is 0 and the vendor version string is empty; callers take their plain paths.
 */
public final class BuildEx {
    /** Vendor system version name; empty on a device without the vendor layer. */
    public static final String EMUI_VERSION = "";

    private BuildEx() {
    }

    /** Vendor SDK levels. */
    public static final class VERSION {
        /** Vendor SDK level; 0 means the vendor layer is absent. */
        public static final int EMUI_SDK_INT = 0;

        private VERSION() {
        }
    }
}
