package com.huawei.uikit.hwviewpager.widget;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Stand-in for the vendor UI kit's HwPagerAdapter: a plain AndroidX PagerAdapter.
 */
public abstract class HwPagerAdapter extends PagerAdapter {
}
