package com.huawei.hwddmp;

public final class R {

    /**
     * Private constructor to prevent instantiation.
     */
    private R() {
    }
}
