/*
 * Static helpers for the quick note float window: a vibration call that prefers a device vibration
 * effect and falls back to a timed vibration, a lookup of the top activity's class name, and
 * readers and writers for three values in the quick_note shared preferences file. Every preference
 * method resolves the file through getQuickNotePreferences and, when that gives null, logs and
 * either returns a fixed default or skips the write. Writes use apply, so the new value is visible
 * to reads at once while the disk write happens asynchronously.
 */
package com.example.android.notepad.quicknote.floatwindow;

import app.common.util2.CommonUtils;


import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.os.VibratorEx;
import com.huawei.android.util.NoExtAPIException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.HwNotePadLog;
/**
 * Tools class.
 */
public class QuickNoteHelper {
    private final static String TAG = "d";

    /**
     * Caches the support answer per effect path for the life of the process, so the device is
     * queried once per path.
     */
    private static final Map<String, Boolean> hwVibratorSupportCache = new HashMap<>(3);

    /**
     * Vibration.
     */
    public static void vibrateWithHwFallback(String effectPath, Vibrator vibrator, int milliseconds) {
        // A null vibrator returns before any lookup, even when the device effect alone would have
        // been used.
        if (vibrator == null) {
            return;
        }
        boolean isVibrate = false;
        // Get the result of the query from the cache
        boolean isSupportHwVibrator;
        // containsKey is used instead of a null get so a cached false also skips the device query.
        if (hwVibratorSupportCache.containsKey(effectPath)) {
            isSupportHwVibrator = hwVibratorSupportCache.get(effectPath);
        } else {
            isSupportHwVibrator = new VibratorEx().isSupportHwVibrator(effectPath);
            // Save the query results to the cache
            hwVibratorSupportCache.put(effectPath, isSupportHwVibrator);
        }
        // Perform functions
        if (isSupportHwVibrator) {
            new VibratorEx().setHwVibrator(effectPath);
            isVibrate = true;
        }
        if (!isVibrate) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * Get the class name of the top activity.
     */
    static String getTopActivityClassName() {
        String className = null;
        try {
            // Asks for one task, the most recent, whose top activity is taken as the foreground
            // one; a null or empty list gives null.
            List<ActivityManager.RunningTaskInfo> list = ActivityManagerEx.getTasks(1);
            if (list == null || list.size() <= 0) {
                return null;
            }
            ActivityManager.RunningTaskInfo task = list.get(0);
            if (task != null && task.topActivity != null) {
                className = task.topActivity.getClassName();
            }
        } catch (NoExtAPIException e) {
            HwNotePadLog.error(TAG, "getCurrentActivity: NoExtAPIException");
        }
        return className;
    }

    /**
     * Returns null for a null context or an unresolved themed context, which every caller here
     * treats as no storage; otherwise opens the private quick_note file.
     */
    public static SharedPreferences getQuickNotePreferences(Context context) {
        if (context == null) {
            HwNotePadLog.debug(TAG, "getQuickNoteSp context is null");
            return null;
        }
        Context resolveContext = NotepadUtils.getThemedContext(context);
        if (resolveContext == null) {
            return null;
        }
        return resolveContext.getSharedPreferences("quick_note",
                Context.MODE_PRIVATE);
    }

    /**
     * get the icon is show in left or right.
     *
     * @param context    Context
     * @return true if the stored position is 1
     */
    public static boolean isEntrancePositionDefault(Context context) {
        SharedPreferences sp = getQuickNotePreferences(context);
        if (sp == null) {
            HwNotePadLog.debug(TAG, "isHideFloatWindow sp is null, return default value");
            return true;
        }
        // A missing key reads as 1, so missing key and missing preferences both give true; any
        // other stored value, e.g. 0, gives false.
        int quickNotePosition = sp.getInt("entrance_posistion", 1);
        HwNotePadLog.debug(TAG, CommonUtils.concatStringInt("quickNotePosition: ", quickNotePosition));
        return quickNotePosition == 1;
    }

    /**
     * get the icon is hidden or not.
     */
    public static boolean isFloatWindowHidden(Context context) {
        SharedPreferences sp = getQuickNotePreferences(context);
        if (sp == null) {
            HwNotePadLog.debug(TAG, "isHideFloatWindow sp is null, return default value");
            return false;
        }
        // Missing preferences or key give false, so the window counts as shown by default.
        boolean isHide = sp.getBoolean("hide_entrance_switch", false);
        HwNotePadLog.debug(TAG, CommonUtils.concatBoolean("isHideFloatWindow = ", isHide));
        return isHide;
    }

    /**
     * Should the quick note Icon be displayed.
     *
     * @param context Context
     * @return the stored switch state, false by default
     */
    public static boolean isShowEntrance(Context context) {
        SharedPreferences sp = getQuickNotePreferences(context);
        if (sp == null) {
            HwNotePadLog.debug(TAG, "isShowEntrance sp is null, return default value");
            return false;
        }
        // Same key that setQuickNoteState writes; the service saves this value as the old dock
        // state before clearing it.
        boolean isShow = sp.getBoolean("quick_note_switch", false);
        HwNotePadLog.debug(TAG, CommonUtils.concatBoolean("isShowEntrance = ", isShow));
        return isShow;
    }

    /**
     * set the entrance position is left or right.
     */
    public static void setFloatWindowPosition(Context context, int position) {
        SharedPreferences sp = getQuickNotePreferences(context);
        if (sp == null) {
            HwNotePadLog.info(TAG, CommonUtils.concatStringInt(
                    "setFloatWindowPosition failed, SharedPreference is null, position = ", position));
            return;
        }
        // Any int is stored as given; isEntrancePositionDefault reads it as the default only when
        // it equals 1.
        sp.edit()
                .putInt("entrance_posistion", position)
                .apply();
        HwNotePadLog.info(TAG, CommonUtils.concatStringInt("setFloatWindowPosition position = ", position));
    }

    /**
     * Store whether the quick note Icon is hidden.
     *
     * @param isHide is hide
     */
    public static void setFloatWindowHidden(Context context, boolean isHide) {
        SharedPreferences sp = getQuickNotePreferences(context);
        if (sp == null) {
            HwNotePadLog.info(TAG, CommonUtils.concatBoolean(
                    "setHideFloatWindow failed, SharedPreference is null, isHide = ", isHide));
            return;
        }
        // When preferences are unavailable the flag is not stored and only the log records the
        // value.
        sp.edit()
                .putBoolean("hide_entrance_switch", isHide)
                .apply();
        HwNotePadLog.info(TAG, CommonUtils.concatBoolean("setHideFloatWindow isHide = ", isHide));
    }

    /**
     * Set quick note status.
     */
    public static void setQuickNoteState(Context context, boolean isOpen) {
        SharedPreferences sp = getQuickNotePreferences(context);
        if (sp == null) {
            HwNotePadLog.info(TAG, CommonUtils.concatBoolean("setQuickNoteState failed, SharedPreference is null, " +
                    "isOpen = ", isOpen));
            return;
        }
        // The service writes true here for a matched demo product and false when the dock package
        // takes over quick note.
        sp.edit()
                .putBoolean("quick_note_switch", isOpen)
                .apply();
        HwNotePadLog.info(TAG, CommonUtils.concatBoolean("setQuickNoteState isOpen = ", isOpen));
    }
}
