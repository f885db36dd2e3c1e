package com.huawei.hiai;

/**
 * 用资源的id定位资源，也可以获得资源。
 */
public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820664;

        private string() {
        }
    }
}
