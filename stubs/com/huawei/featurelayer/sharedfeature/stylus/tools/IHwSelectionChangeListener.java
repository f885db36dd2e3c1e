package com.huawei.featurelayer.sharedfeature.stylus.tools;

import android.graphics.Canvas;

/**
 * Stand-in for the stylus SDK's IHwSelectionChangeListener: told about lasso selections, their
 * drawing and copies of selected strokes.
 */
public interface IHwSelectionChangeListener {
    void onDrawSelection(Canvas canvas, int what, IHwSelection selection);

    void onPathCopied(IHwSelectionData data);

    void onPathCopiedChange(IHwSelectionData data);

    void onPathSelected(IHwSelection selection);

    void onSelectActionDoing(int action, IHwSelection selection);
}
