/*
 * Sets up the window of a quick-note screen and keeps its blank area clear of curved screen edges.
 * onCreate styles the status and navigation bars before the superclass runs, then installs an
 * insets listener that reads the display side region on each dispatch and pads the blank view to
 * match. Configuration changes refresh language resources and switch the soft input mode between
 * pan and resize.
 */
package com.example.android.notepad;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.language.LanguageUtils;

import com.huawei.android.notepad.BaseQuickNoteActivity;
import com.huawei.android.view.DisplaySideRegionEx;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.ActivityStyleHelper;

/**
 * Quick notes.
 *
 */

public class QuickNoteActivity extends BaseQuickNoteActivity {
    private void dealWithCurvedScreen(DisplaySideRegionEx sideRegion) {
        if (sideRegion == null) {
            return;
        }
        // The width at side index 0 is stored as the left width and index 2 as the right; the left
        // width also becomes the curved width.
        int curvedLeftSideRegionWidth = sideRegion.getSideWidth(0);
        int curvedRightSideRegionWidth = sideRegion.getSideWidth(2);

        ActivityStyleHelper.setLeftSideWidth(curvedLeftSideRegionWidth);
        ActivityStyleHelper.setRightSideWidth(curvedRightSideRegionWidth);
        ActivityStyleHelper.setCurvedWidth(curvedLeftSideRegionWidth);
        // Padding is reapplied on each insets pass that has root insets, so it follows changes in
        // the side region.
        ActivityStyleHelper.applySidePadding(findViewById(R.id.quick_note_blank), true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);

        Window window = getWindow();
        if (window == null) {
            return;
        }
        // On a landscape tablet the window pans over the keyboard; in every other case it resizes.
        if (DeviceUtil.isTabletLandscape(this)) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            // A tablet in split screen keeps a translucent status bar; elsewhere the app draws the
            // bar backgrounds in one colour, all before super.onCreate runs.
            if (DeviceUtil.isTablet(this) && DeviceUtil.isInSplitScreenMode(this)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.emui_color_subbg));
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.emui_color_subbg));
            }
        }
        ActivityStyleHelper.enableCurvedScreen(this);
        super.onCreate(savedInstanceState);

        if (getWindow() == null || getWindow().getDecorView() == null) {
            return;
        }
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // The side region is read only when the view has root insets; the insets then go
                // to the view's default handling, or are returned unchanged when the view or
                // insets are null.
                if (v != null && v.getRootWindowInsets() != null) {
                    DisplaySideRegionEx sideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
                    dealWithCurvedScreen(sideRegion);
                }
                if (v != null && insets != null) {
                    return v.onApplyWindowInsets(insets);
                }
                return insets;
            }
        });
    }
}
