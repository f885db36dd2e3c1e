/*
 * Static accessors for two preference stores. The "hinote_common_sp" file holds the first-enter
 * flag and the deleted-toast flag, and PreferenceUtil's common preferences hold the sync-remind
 * checkbox and the sync switch. With a null context, getters return their default (true for first
 * enter, false for the sync values), and setters skip the write, most of them logging a warning.
 * Writes use apply(), so they are committed in the background. The only instance method,
 * openStore, adjusts the permissions of a named preferences file before wrapping it in a
 * BatchPrefsWriter.
 */
package com.huawei.android.notepad.hinote.cloud.prefs;

import android.content.Context;



import com.huawei.notepad.settings.PreferenceUtil;

import java.io.File;
import com.huawei.android.notepad.utils.FileUtils;

import app.log.HwNotePadLog;
public class SpUtils {
    private final String sharedPrefsDir;

    private SpUtils() {
        // Combined with dataDir and spName in openStore; for example, dataDir "/data/data/pkg" and
        // spName "cfg" give "/data/data/pkg/shared_prefs/cfg.xml".
        this.sharedPrefsDir = File.separator + "shared_prefs" + File.separator;
    }

    public static SpUtils create() {
        return new SpUtils();
    }

    public static boolean isFirstEnter(Context context) {
        if (context == null) {
            // A missing context is treated as a first entry, matching the default used when the
            // key is absent.
            return true;
        }
        return context.getSharedPreferences("hinote_common_sp", Context.MODE_PRIVATE).getBoolean("first_enter_hinote", true);
    }

    public static void setFirstEnter(Context context) {
        if (context == null) {
            return;
        }
        // Stores true, resetting the flag; HiNoteDataHelper calls this before wiping local data.
        context.getSharedPreferences("hinote_common_sp", Context.MODE_PRIVATE).edit().putBoolean("first_enter_hinote", true).apply();
    }

    public static void setNotFirstEnter(Context context) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("hinote_common_sp", Context.MODE_PRIVATE).edit().putBoolean("first_enter_hinote", false).apply();
    }

    public static void setDeletedToastNeedShow(Context context, boolean show) {
        // Unlike the other accessors, this one has no null check, so callers must pass a non-null
        // context.
        context.getSharedPreferences("hinote_common_sp", Context.MODE_PRIVATE).edit().putBoolean("hinote_deleted_toast_need_show", show).apply();
    }

    public static boolean getRemindSyncValue(Context context) {
        if (context == null) {
            HwNotePadLog.warn("SpUtils", "getSyncNotRemindValue context is null");
            return false;
        }
        return PreferenceUtil.getCommonPreferences(context).getBoolean("key_user_remind_sync_checkbox", false);
    }

    public static void setRemindSyncValue(Context context, boolean value) {
        if (context == null) {
            HwNotePadLog.warn("SpUtils", "setRemindSyncValue context is null");
        } else {
            PreferenceUtil.getCommonPreferences(context).edit().putBoolean("key_user_remind_sync_checkbox", value).apply();
        }
    }

    public static void setSyncSwitchValue(Context context, boolean value) {
        if (context == null) {
            HwNotePadLog.warn("SpUtils", "setSyncSwitchValue context is null");
        } else {
            PreferenceUtil.getCommonPreferences(context).edit().putBoolean("open_sync_data_switch", value).apply();
        }
    }

    public static boolean getSyncSwitchValue(Context context) {
        if (context == null) {
            HwNotePadLog.warn("SpUtils", "getSyncSwitchValue context is null");
            return false;
        }
        return PreferenceUtil.getCommonPreferences(context).getBoolean("open_sync_data_switch", false);
    }

    public BatchPrefsWriter openStore(Context context, String spName) {
        // Permissions are set only when both the context and its ApplicationInfo exist, but a
        // writer is returned in every case, even for a null context.
        if (!(context == null || context.getApplicationInfo() == null)) {
            FileUtils.setFilePermission(context.getApplicationInfo().dataDir + this.sharedPrefsDir + spName + ".xml", context);
        }
        return new BatchPrefsWriter(context, spName);
    }
}
