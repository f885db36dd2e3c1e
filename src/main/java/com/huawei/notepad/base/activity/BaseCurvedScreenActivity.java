/*
 * Detects curved display edges through window insets and passes the side widths to subclasses.
 * onCreate installs an insets listener on the decor view; each inset dispatch reads the display
 * side region and calls dealWithCurvedScreen, which calls the abstract fitCurvedScreen only when a
 * region exists. onDestroy removes the listener and then dismisses this activity's dialogs.
 */
package com.huawei.notepad.base.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import app.log.HwNotePadLog;

import com.huawei.android.view.DisplaySideRegionEx;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.notepad.settings.DialogHelper;

/**
 * The base activity that applies to curved screen
 *
 */
public abstract class BaseCurvedScreenActivity extends BaseActionbarActivity {
    public static final String TAG = "BaseCurvedScreenActivity";

    /**
     * deal with Curved Screen
     *
     * @param displaySideRegionEx regionEx
     */
    public void dealWithCurvedScreen(DisplaySideRegionEx displaySideRegionEx) {
        if (displaySideRegionEx == null) {
            HwNotePadLog.info(TAG, "is not Curved Screen ");
            return;
        }
        HwNotePadLog.info(TAG, "is Curved Screen ");
        // The widths reported for sides 0 and 2 are passed on as the left and right margins.
        int leftRealMargin = displaySideRegionEx.getSideWidth(0);
        int rightRealMargin = displaySideRegionEx.getSideWidth(2);
        fitCurvedScreen(leftRealMargin, rightRealMargin);

    }

    /**
     * fit For Curved Screen
     *
     * @param leftRealMargin  leftRealMarginEx
     * @param rightRealMargin rightRealMarginEx
     */
    protected abstract void fitCurvedScreen(int leftRealMargin, int rightRealMargin);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                if (v != null && v.getRootWindowInsets() != null) {
                    DisplaySideRegionEx displaySideRegionEx = WindowManagerEx.LayoutParamsEx
                            .getDisplaySideRegion(insets);
                    dealWithCurvedScreen(displaySideRegionEx);
                }
                WindowInsets returnInsets;
                // Handing the insets to the view's own onApplyWindowInsets keeps the default inset
                // handling after the curved-screen check; with a null view or null insets they are
                // returned unchanged.
                if (v == null || insets == null) {
                    returnInsets = insets;
                } else {
                    returnInsets = v.onApplyWindowInsets(insets);
                }
                return returnInsets;
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Clearing the listener first stops inset callbacks from reaching subclass code during
        // teardown.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        super.onDestroy();
        DialogHelper.getInstance().dismissDialog(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
