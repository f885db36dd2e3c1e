package com.huawei.hiai.vision;

/**
 * define resource
 *
 */
public final class R {
    private R() {
    }

    /**
     * string resource
     *
     */
    public static final class string {
        /**
         * resource id defined
         */
        public static final int app_name = 0x7f110078;

        private string() {
        }
    }
}
