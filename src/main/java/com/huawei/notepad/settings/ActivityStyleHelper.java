package com.huawei.notepad.settings;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.log.HwNotePadLog;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import app.common.util.AppUtils;

/**
 * activity style helper class : if use curvedScreen
 *
 */
public class ActivityStyleHelper {
    /**
     * Shared by all activities. These stay 0 until the setters are called and are not updated by
     * the insets listener.
     */
    private static int leftSideWidth = 0;

    private static int rightSideWidth = 0;

    private static int curvedWidth = 0;

    /**
     * set insets listener
     *
     * @param localActivity curved analysis activity
     * @param view view
     * @param insetsCallback callback for setListener
     */
    public static void setInsetsListener(Activity localActivity, View view, CurvedInsetsCallback insetsCallback) {
        // A null activity is logged and nothing is installed.
        if (localActivity == null) {
            HwNotePadLog.error("CurvedScreenInternal", " activity is null");
            return;
        }
        // Flat screens get neither the window flags nor the listener.
        if (isCurvedScreen()) {
            enableCurvedScreen(localActivity);
            View editRoot = localActivity.getWindow().getDecorView();
            editRoot.setOnApplyWindowInsetsListener(new CurvedScreenInsetsListener(insetsCallback, view, localActivity));
        }
    }

    /**
     * set default apply padding
     *
     * @param context activity context
     * @param view view
     * @param isNotepadListMode is Notepad list Mode
     */
    public static void applyDefaultPadding(Context context, View view, boolean isNotepadListMode) {
        if (view == null) {
            return;
        }
        if (!isCurvedScreen()) {
            return;
        }
        // List mode pads both sides plus top and bottom. The other mode pads one side only and
        // resets the rest to 0.
        if (isNotepadListMode) {
            int topPadding;
            int bottomPadding = 0;
            boolean isLandscape = DeviceUtil.isLandscape(context);
            if (isLandscape) {
                bottomPadding = context.getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
            } else {
                TypedValue typedValue = new TypedValue();
                // If the theme attribute does not resolve to a resource, bottom padding stays 0.
                context.getTheme().resolveAttribute(33620173, typedValue, true);
                if (typedValue.resourceId > 0) {
                    bottomPadding = context.getResources().getDimensionPixelSize(typedValue.resourceId);
                }
            }
            // Landscape example: 8dp on top and on bottom. Portrait uses 16dp on top.
            if (isLandscape) {
                topPadding = context.getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
            } else {
                topPadding = context.getResources().getDimensionPixelOffset(R.dimen.dimen_16dp);
            }

            view.setPadding(leftSideWidth, topPadding, rightSideWidth, bottomPadding);
        } else {
            // In right-to-left layouts the stored left width goes to the right padding. Otherwise
            // the right width goes to the left padding.
            if (AppUtils.isRtlLanguage()) {
                view.setPadding(0, 0, leftSideWidth, 0);
            } else {
                view.setPadding(rightSideWidth, 0, 0, 0);
            }
        }
    }

    /**
     * set apply same padding
     *
     * @param view view
     * @param isNotepadListMode is Notepad list Mode
     */
    public static void applySidePadding(View view, boolean isNotepadListMode) {
        if (view == null) {
            return;
        }
        // Unlike applyDefaultPadding, top and bottom padding are always reset to 0 here.
        if (isCurvedScreen()) {
            if (isNotepadListMode) {
                view.setPadding(leftSideWidth, 0, rightSideWidth, 0);
            } else {
                if (AppUtils.isRtlLanguage()) {
                    view.setPadding(0, 0, leftSideWidth, 0);
                } else {
                    view.setPadding(rightSideWidth, 0, 0, 0);
                }
            }
        }
    }

    /**
     * set apply same padding if shrink
     *
     * @param view view
     * @param isNotepadListMode is Notepad list Mode
     * @param width view width
     * @param parentWidth parent view Width
     */
    public static void applySidePaddingIfMatch(View view, boolean isNotepadListMode, int width, int parentWidth) {
        if (view == null) {
            return;
        }
        if (isCurvedScreen()) {
            // Only a view as wide as its parent reaches the curved edges. A narrower view has all
            // padding cleared.
            if (width == parentWidth) {
                applySidePadding(view, isNotepadListMode);
            } else {
                view.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * set activity can show in curve screen;
     *
     * @param localActivity curved analysis activity
     */
    public static void enableCurvedScreen(Activity localActivity) {
        // No-op on flat screens, so calling it unconditionally is harmless.
        if (isCurvedScreen()) {
            HwNotePadLog.info("CurvedScreenInternal", "activity fit CurvedScreen ");
            Window window = localActivity.getWindow();
            WindowManager wm = localActivity.getWindowManager();
            View breakWindowView = localActivity.getWindow().getDecorView();
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            // Both settings are made on the attributes object returned by getAttributes.
            WindowManagerEx.LayoutParamsEx.setDisplayCutoutModeAlways(layoutParams);
            WindowManagerEx.LayoutParamsEx LayoutParamsEx = new WindowManagerEx.LayoutParamsEx(layoutParams);
            LayoutParamsEx.setDisplaySideMode(1);
        }
    }

    /**
     * get side Right Width
     *
     * @return side Right Width
     */
    public static int getRightSideWidth() {
        return rightSideWidth;
    }

    /**
     * get side Left Width
     *
     * @return side Left Width
     */
    public static int getLeftSideWidth() {
        return leftSideWidth;
    }

    /**
     * Get the curved screen width
     *
     * @return curved screen width
     */
    public static int getCurvedWidth() {
        return curvedWidth;
    }

    /**
     * Determine the screen
     *
     * @return true is curved screen false is flat screen
     */
    public static boolean isCurvedScreen() {
        // The property is read on every call. Any non-empty value counts as curved.
        return !TextUtils.isEmpty(SystemPropertiesEx.get("ro.config.hw_curved_side_disp", ""));
    }

    /**
     * Set the right side width of the curved screen
     *
     * @param rightWidth right width
     */
    public static void setRightSideWidth(int rightWidth) {
        // Stored as given, including 0 or negative values.
        rightSideWidth = rightWidth;
    }

    /**
     * Set the curved width; zero is ignored
     *
     * @param width curved width
     */
    public static void setCurvedWidth(int width) {
        // A zero width keeps the previous value; for example, setting 0 after 120 leaves 120.
        if (width != 0) {
            ActivityStyleHelper.curvedWidth = width;
        }
    }

    /**
     * Set the left side width of the curved screen
     *
     * @param leftWidth left width
     */
    public static void setLeftSideWidth(int leftWidth) {
        // Stored as given, including 0 or negative values.
        leftSideWidth = leftWidth;
    }

    /**
     * DoubleCurve Insets Callback
     */
    public interface CurvedInsetsCallback {
        /**
         * DoubleCurve Insets Side change as call back
         *
         * @param leftSideWidth left side width
         * @param rightSideWidth right side width
         */
        void onSideInsetsChanged(int leftSideWidth, int rightSideWidth);
    }
}
