package com.huawei.featurelayer.sharedfeature.stylus.view;

/**
 * Stand-in for the stylus SDK's IHwStylusPaintListener: told when the paint view's undo history
 * changes.
 */
public interface IHwStylusPaintListener {
    void onStepChanged(int step);
}
