package com.huawei.uikit.hwrecyclerview.widget;

import android.util.Pair;

/**
 * Stand-in for the vendor UI kit's HwPositionPair: a range of adapter positions, first to second,
 * both included.
 */
public class HwPositionPair extends Pair<Integer, Integer> {
    public HwPositionPair(Integer first, Integer second) {
        super(first, second);
    }
}
