/*
 * Callbacks for a stylus engine to request redraws and report init, loading, step changes and
 * finished operations such as OPER_UNDO or OPER_REDO.
 */
package com.huawei.featurelayer.sharedfeature.stylus.custom;

import android.graphics.RectF;

public interface IHwStylusToolListener {

    int OPER_REDO = 2;
    int OPER_UNDO = 1;
    
    void onRefreshWindow();

    void onRefreshWindow(RectF rectF);

    void onEngineInit();

    void onLoaded();

    void onStepChanged(int step);

    void onOperationDone(int code);

}
