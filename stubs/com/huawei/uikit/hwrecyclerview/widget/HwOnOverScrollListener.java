package com.huawei.uikit.hwrecyclerview.widget;

/**
 * Stand-in for the vendor UI kit's HwOnOverScrollListener: told when a list is pulled past its
 * ends (start, each step with the pulled length, end).
 */
public interface HwOnOverScrollListener {
    void onOverScrollStart();

    void onOverScrolled(float overScrollLength);

    void onOverScrollEnd();
}
