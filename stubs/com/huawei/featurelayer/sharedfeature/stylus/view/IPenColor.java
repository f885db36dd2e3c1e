package com.huawei.featurelayer.sharedfeature.stylus.view;

/**
 * Stand-in for the stylus SDK's IPenColor: maps a stroke's stored color to the color it is drawn
 * with (for example in dark mode).
 */
public interface IPenColor {
    int getPenColor(int color);
}
