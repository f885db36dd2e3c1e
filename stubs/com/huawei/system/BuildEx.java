package com.huawei.system;

/**
 * Stand-in for the vendor system's BuildEx: the operating system brand. This is a plain Android
 * system, so the brand is "android".
 */
public final class BuildEx {
    private BuildEx() {
    }

    public static String getOsBrand() {
        return "android";
    }
}
