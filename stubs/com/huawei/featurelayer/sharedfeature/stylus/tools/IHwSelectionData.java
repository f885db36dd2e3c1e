package com.huawei.featurelayer.sharedfeature.stylus.tools;

/**
 * Stand-in for the stylus SDK's IHwSelectionData: strokes copied with the lasso, as the bytes the
 * engine pastes them from.
 */
public interface IHwSelectionData {
    byte[] getSelectInfo();
}
