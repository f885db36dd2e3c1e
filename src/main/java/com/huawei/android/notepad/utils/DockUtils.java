package com.huawei.android.notepad.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import app.log.HwNotePadLog;
import com.example.android.notepad.quicknote.floatwindow.QuickNoteHelper;
import com.example.android.notepad.settings.SettingsFragment;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.haf.application.BaseApplication;

/**
 * this is DockUtils it can be get the multiWinInteractStatus.
 *
 */
public class DockUtils {
    /**
     * Gets the multiwindow state.
     *
     * @param context context information
     * @return Multi window status
     */
    public static int getMultiWinInteractStatus(Context context) {
        // 0 is returned both for a missing context and when the setting is absent.
        return context == null ? 0 : Settings.Secure.getInt(context.getContentResolver(),
            "multi_win_interact", 0);
    }

    /**
     * Get the multiwindow state URI.
     *
     * @return Multi window state URI
     */
    public static Uri getMultiWinInteractUri() {
        return Settings.Secure.getUriFor("multi_win_interact");
    }

    /**
     * Get the quick note switch state.
     *
     * @param context context information
     * @return Quick note switch state
     */
    public static int getQuickNoteNewStatus(Context context) {
        return context == null ? 0 : Settings.Secure.getInt(context.getContentResolver(),
            "quick_note_new_status", 0);
    }

    /**
     * Close the desktop quick note.
     *
     * @param context Context information
     */
    public static void closeNewQuickNote(Context context) {
        if (context != null) {
            Settings.Secure.putInt(context.getContentResolver(),
                "quick_note_new_status", 0);
        }
    }

    /**
     * Get the quick note switch state URI.
     *
     * @return Quick note new switch state URI
     */
    public static Uri getQuickNoteNewStatusUri() {
        return Settings.Secure.getUriFor("quick_note_new_status");
    }

    /**
     * Turn off the old quick note and move it to the dock when the old quick note switch is on.
     *
     * @param context Context information
     */
    public static void dealFristOpenDock(Context context) {
        if (context == null) {
            return;
        }
        // Only a switched-on old quick note is moved to the dock: its entrance state is saved
        // first, then it is turned off, and the dock switch is set to 2 when multi-window
        // interaction is on.
        if (SettingsFragment.isQuickNoteSwitchOn(context)) {
            setOldQuickNoteState(context, QuickNoteHelper.isShowEntrance(context));
            QuickNoteHelper.setQuickNoteState(context, false);
            try {
                // The key is spelled "qucik_note_switch_state" and must stay that way to match
                // what the setting readers use; writing to Global settings can throw
                // SecurityException without permission, and that is only logged.
                Settings.Global.putInt(context.getContentResolver(),
                    "qucik_note_switch_state", 0);
            } catch (SecurityException exception) {
                HwNotePadLog.error("DockUtils", "close SecurityException");
            }
            if (getMultiWinInteractStatus(context) == 1) {
                setQuickNoteNewStatus(context, 2);
            }
        }
    }

    /**
     * Set up the desktop quick note switch status.
     *
     * @param context context information
     * @param status  Switch status, 0: Off-state
     */
    public static void setQuickNoteNewStatus(Context context, int status) {
        if (context != null) {
            Settings.Secure.putInt(context.getContentResolver(), "quick_note_new_status",
                status);
        }
    }

    /**
     * Set the old quick note tag isOpen: True: Open, false: off
     *
     * @param context context information
     * @param isOpen  Whether the quick note button is on the status bar
     */
    public static void setOldQuickNoteState(Context context, boolean isOpen) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(
            "quick_note", 0);
        if (preferences != null) {
            preferences.edit()
                .putBoolean("note_tips_shown", isOpen)
                .apply();
            HwNotePadLog.info("DockUtils",
                "Set old quick note state isOpen = " + isOpen);
        } else {
            HwNotePadLog.info("DockUtils",
                "Set old quick note state failed, shared preference is null, "
                    + "isOpen = " + isOpen);
        }
    }

    /**
     * DeskQuickNote and Qucicknote status are restored.
     *
     * @param context context information
     */
    public static void refreshDockQuickNoteState(Context context) {
        if (context == null) {
            return;
        }
        boolean oldQuickNoteIsOpen = SettingsFragment.isQuickNoteSwitchOn(context);
        // The dock state is read before the first block can set it to 2, so a note moved to the
        // dock in this call is not handed back to the old quick note in the same call.
        boolean deskQuickNoteIsOpen = getQuickNoteNewStatus(context)
            > 0 ? true : false;
        if (oldQuickNoteIsOpen
            && isPackageSupported(context, "com.huawei.hwdockbar")
            && getMultiWinInteractStatus(context) == 1) {
            QuickNoteHelper.setQuickNoteState(context, false);
            try {
                Settings.Global.putInt(context.getContentResolver(),
                    "qucik_note_switch_state", 0);
            } catch (SecurityException exception) {
                HwNotePadLog.error("DockUtils",
                    "refresh dock quick note state -> SecurityException");
            }
            setQuickNoteNewStatus(context, 2);
        }
        if (deskQuickNoteIsOpen) {
            // When the dock bar app is disabled or multi-window interaction is off, the desktop
            // quick note is closed and the old one is turned back on.
            if (!BaseApplication.isAppEnabled(context, "com.huawei.hwdockbar")
                || getMultiWinInteractStatus(context) == 0) {
                closeNewQuickNote(context);
                QuickNoteHelper.setQuickNoteState(context, true);
                try {
                    Settings.Global.putInt(context.getContentResolver(),
                        "qucik_note_switch_state", 1);
                } catch (SecurityException exception) {
                    HwNotePadLog.error("DockUtils",
                        "refresh dock quick note state \u2014\u2014> SecurityException");
                }
            }
        }
    }

    /**
     * Check whether the package is enabled and its version is new enough.
     *
     * @param context     context information
     * @param packageName package name
     * @return whether the package is supported
     */
    public static boolean isPackageSupported(Context context, String packageName) {
        // The package must be enabled and have at least version code 110006300.
        return BaseApplication.isAppEnabled(context, packageName)
            && NotepadUtils.getVersionCode(context, packageName)
            >= 110006300L;
    }
}
