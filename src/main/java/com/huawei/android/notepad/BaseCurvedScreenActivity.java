/*
 * Base activity for screens that adjust to curved display edges. In onCreate it puts an insets
 * listener on the window's decor view, and onDestroy removes it before teardown. Given the side
 * region of the display, dealWithCurvedScreen passes the widths of two sides to applySideWidths,
 * which each subclass must implement. A null region means the screen is not curved, and nothing is
 * applied.
 */
package com.huawei.android.notepad;

import android.os.Bundle;

import app.log.HwNotePadLog;

import com.example.android.notepad.BaseActionbarActivity;
import com.huawei.android.notepad.utils.ActivityTracker;
import com.huawei.android.view.DisplaySideRegionEx;

public abstract class BaseCurvedScreenActivity extends BaseActionbarActivity {
    public void dealWithCurvedScreen(DisplaySideRegionEx displaySideRegion) {
        if (displaySideRegion == null) {
            HwNotePadLog.info("BaseCurvedScreenActivity", "is not Curved Screen ");
            return;
        }
        HwNotePadLog.info("BaseCurvedScreenActivity", "is Curved Screen ");
        // Side indices 0 and 2 become the left and right widths, in that order, to match the
        // parameter order of applySideWidths.
        applySideWidths(displaySideRegion.getSideWidth(0), displaySideRegion.getSideWidth(2));
    }

    protected abstract void applySideWidths(int leftWidth, int rightWidth);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new CurvedScreenInsetsListener(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared before super.onDestroy, so it holds no reference to this
        // activity once it is destroyed.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        super.onDestroy();
        // Runs after super.onDestroy, so the tracker drops this activity only at the end of
        // teardown.
        ActivityTracker.getInstance().removeActivity(this);
    }
}
