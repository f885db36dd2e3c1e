/*
 * Decides from screen size, orientation and width how note screens split into columns. Size comes
 * from DeviceUtil.calculateDeviceSize in inches, with 7.8 separating large screens. Widths are
 * compared against 592dp in landscape and, on large screens, 532dp in portrait. Two static fields
 * hold shared state: sSplitFlag, set through setSplitFlag and read by isEditorSplitActive, and
 * sHtColumnsCache, a lazily filled column count that isTwoColumnMode reuses until
 * resetColumnsCache or setColumnsCache changes it.
 */
package com.huawei.android.notepad.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import app.log.HwNotePadLog;
import app.common.util2.CommonUtils;
import app.common.util.AppUtils;

import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;

public final class SplitColumnUtil {
    private static int sHtColumnsCache = -1;
    private static boolean sSplitFlag = false;

    /**
     * Gives 0 for no context, an unknown size or a small screen; otherwise 2 at 7.8 inches or more
     * and 1 below that.
     */
    public static int getSplitMode(Context context) {
        if (context == null) {
            return 0;
        }
        double screenInch = DeviceUtil.calculateDeviceSize(context);
        if (screenInch <= 0.0) {
            return 0;
        }
        if (DeviceUtil.isSmallScreen(context)) {
            return 0;
        }
        if (screenInch >= 7.8) {
            return 2;
        }
        return 1;
    }

    public static int getColumnsNumber(Context context) {
        if (context == null) {
            HwNotePadLog.error("SplitColumnUtil", "context is null in getColumnsNumber");
            return 1;
        }
        double screenInch = DeviceUtil.calculateDeviceSize(context);
        if (screenInch <= 0.0) {
            return 1;
        }
        Configuration config = context.getResources().getConfiguration();
        int orientation = config.orientation;
        // Screen width in pixels
        int screenWidth = (config.screenWidthDp * config.densityDpi) / 160;
        if (DeviceUtil.isSmallScreen(context)) {
            return 1;
        }
        if (screenInch >= 7.8) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (screenWidth >= AppUtils.dpToPx(context, 592.0f)) {
                    return 2;
                }
                return 1;
            } else if (screenWidth >= AppUtils.dpToPx(context, 532.0f)) {
                return 2;
            } else {
                return 1;
            }
        } else if (orientation != Configuration.ORIENTATION_LANDSCAPE || screenWidth < AppUtils.dpToPx(context, 592.0f)) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * On screens of 7.8 inches or more, the mode depends on width alone: 2 at or above the
     * orientation's threshold and 0 below it, never 1. Smaller or unmeasured screens use
     * getSplitMode.
     */
    public static int getMultiWindowSplitMode(Context context) {
        if (context == null) {
            HwNotePadLog.warn("SplitColumnUtil", "getSplitModelForMulWindow get context null");
            return 0;
        }
        double screenInch = DeviceUtil.calculateDeviceSize(context);
        int splitMode = 0;
        if (screenInch >= 7.8) {
            Configuration config = context.getResources().getConfiguration();
            int orientation = config.orientation;
            int screenWidth = (config.screenWidthDp * config.densityDpi) / 160;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (screenWidth >= AppUtils.dpToPx(context, 592.0f)) {
                    splitMode = 2;
                } else {
                    splitMode = 0;
                }
            } else if (screenWidth >= AppUtils.dpToPx(context, 532.0f)) {
                splitMode = 2;
            } else {
                splitMode = 0;
            }
            return splitMode;
        }
        return getSplitMode(context);
    }

    public static boolean isSplitAllowed(Context context) {
        if (context == null) {
            return false;
        }
        if (DeviceUtil.isSmallScreen(context)) {
            return false;
        }
        return true;
    }

    /**
     * A null context, a non-foldable device or a landscape phone all count as enabled. On a
     * foldable, the global setting prefix_split_ followed by this package's name decides: 1 or
     * absent means enabled, and any other value means disabled.
     */
    public static boolean isFoldableSplitEnabled(Context context) {
        if (context == null) {
            HwNotePadLog.warn("SplitColumnUtil", "isFoldableScreenSplitEnabled - context is null return true");
            return true;
        } else if (!DeviceUtil.isFoldableDevice()) {
            HwNotePadLog.warn("SplitColumnUtil", "isFoldableScreenSplitEnabled - not foldable screen");
            return true;
        } else if (DeviceUtil.isLandscapePhone(context)) {
            HwNotePadLog.warn("SplitColumnUtil", "isFoldableScreenSplitEnabled - phone land scape");
            return true;
        } else {
            ContentResolver contentResolver = context.getContentResolver();
            StringBuilder sb = CommonUtils.newBuilderFrom("prefix_split_");
            byte[] bytes = NotesUtils.EMPTY_BYTES;
            if (Settings.Global.getInt(contentResolver, sb.append(context.getPackageName()).toString(), 1) == 1) {
                return true;
            }
            return false;
        }
    }

    public static boolean isEditorSplitActive(Activity activity) {
        // A phone-sized NoteEditor in landscape outside multi-window always splits, whatever
        // sSplitFlag says; other phone-sized activities never do.
        if (DeviceUtil.isPhoneSized(activity) && (activity instanceof NoteEditor) && !activity.isInMultiWindowMode() && DeviceUtil.isLandscape(activity)) {
            return true;
        }
        if (DeviceUtil.isPhoneSized(activity) || !sSplitFlag) {
            return false;
        }
        return true;
    }

    public static void setSplitFlag(boolean splitFlag) {
        sSplitFlag = splitFlag;
    }

    public static boolean isSplitEnabled() {
        return sSplitFlag;
    }

    public static boolean isTwoColumnMode(Context context) {
        if (context == null) {
            return false;
        }
        // -1 means not yet computed. The first call fills the cache from whichever context it
        // gets, and later calls ignore their context, so a changed configuration is not seen until
        // resetColumnsCache clears the cache or setColumnsCache overrides it.
        if (sHtColumnsCache == -1) {
            sHtColumnsCache = getColumnsNumber(context);
        }
        if (sHtColumnsCache == 2) {
            return true;
        }
        return false;
    }

    public static void resetColumnsCache() {
        sHtColumnsCache = -1;
    }

    public static void setColumnsCache(int columns) {
        sHtColumnsCache = columns;
    }
}
