package com.huawei.android.view;

import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Stand-in for the vendor framework's view-level WindowManagerEx: window extras for curved and
 * notched screens, answered as a plain device does. There is no curved side region (null), the
 * cutout mode maps to the plain Android "always" cutout mode, and the vendor side mode is kept on
 * the wrapper only.
 */
public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    /** Vendor extras of a window's layout parameters. */
    public static class LayoutParamsEx {
        private final WindowManager.LayoutParams params;
        private int displaySideMode;

        public LayoutParamsEx(WindowManager.LayoutParams params) {
            this.params = params;
        }

        /**
         * The curved side region in these insets; null on a screen without curved sides.
         */
        public static DisplaySideRegionEx getDisplaySideRegion(WindowInsets insets) {
            return null;
        }

        /**
         * Lets the window lay out into the cutout on every edge, the plain Android way.
         */
        public static void setDisplayCutoutModeAlways(WindowManager.LayoutParams params) {
            if (params != null) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            }
        }

        /**
         * Vendor side mode (whether to draw over curved sides); no effect without curved sides.
         */
        public void setDisplaySideMode(int mode) {
            displaySideMode = mode;
        }

        public int getDisplaySideMode() {
            return displaySideMode;
        }

        public WindowManager.LayoutParams getLayoutParams() {
            return params;
        }
    }
}
