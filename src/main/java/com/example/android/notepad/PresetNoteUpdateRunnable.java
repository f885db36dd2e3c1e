/*
 * Inserts or refreshes the preset note when the "intr_version" saved in common preferences is
 * behind the app's intr version. It does nothing but log when the installed version code is lower
 * than that intr version. Otherwise, if the saved value is older, it queries the preset notes:
 * with none it generates a new one, and with some it updates the first. The version is saved only
 * after success, so a failure leaves the old value and a later run tries again.
 */
package com.example.android.notepad;

import android.app.Activity;

import app.common.util.AppUtils;


import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.data.PresetNotesHelper;
import com.huawei.notepad.settings.PreferenceUtil;

import java.util.List;
import java.util.Objects;

import app.log.HwNotePadLog;
public final class PresetNoteUpdateRunnable implements Runnable {
    public final NotePadActivity activity;

    @Override // java.lang.Runnable
    public final void run() {
        Activity activity = this.activity;
        Objects.requireNonNull(activity);
        HwNotePadLog.info("NotePadActivity", "insertOrUpdatePresetNotes update preset note");
        long targetVersion = Long.valueOf(AppUtils.getIntrVersion(activity)).longValue();
        // A missing preference reads as 0, so on first use any positive target counts as newer.
        long savedVersion = PreferenceUtil.getCommonPreferences(activity).getLong("intr_version", 0);
        // Example: version code 100 with target 120 only logs; version code 120, target 120 and
        // saved 110 go on to insert or update.
        if (NotepadUtils.getVersionCode(activity, activity.getPackageName()) < targetVersion) {
            HwNotePadLog.info("NotePadActivity", "appVersion is less than intrVersion");
        } else if (savedVersion < targetVersion) {
            NotesDataHelper notesDataHelper = NotesDataHelper.getInstance(activity);
            List<Noteable> queryPresetNote = notesDataHelper.queryPresetNote();
            PresetNotesHelper presetNotesHelper = new PresetNotesHelper();
            if (queryPresetNote.size() == 0) {
                HwNotePadLog.info("NotePadActivity", "updatePresetNote There is no preset note, insert new preset note");
                // A result of -1 means failure; the method returns without saving the version.
                if (new PresetNotesHelper().generatePresetNote(activity, "new") == -1) {
                    HwNotePadLog.error("NotePadActivity", "insert preset notes fail");
                    return;
                }
                // The version is read again here rather than reusing targetVersion. Both reads come
                // from the same source.
                long versionToStore = Long.valueOf(AppUtils.getIntrVersion(activity)).longValue();
                PreferenceUtil.getCommonPreferences(activity).edit().putLong("intr_version", versionToStore).apply();
            } else {
                // More than one preset note is logged, but only the first is updated.
                if (queryPresetNote.size() > 1) {
                    HwNotePadLog.info("NotePadActivity", "insertOrUpdatePresetNote error: preset notes count more than one");
                }
                Noteable noteable = queryPresetNote.get(0);
                HwNotePadLog.info("NotePadActivity", "insertOrUpdatePresetNote update preset notes");
                if (presetNotesHelper.updatePresetNote(activity, noteable) == -1) {
                    HwNotePadLog.error("NotePadActivity", "insertOrUpdatePresetNote update preset notes fail");
                    return;
                }
                // Written only after the update succeeded, so a failed update keeps the old saved
                // version.
                PreferenceUtil.getCommonPreferences(activity).edit().putLong("intr_version", targetVersion).apply();
            }
        }
    }

    public PresetNoteUpdateRunnable(NotePadActivity notePadActivity) {
        this.activity = notePadActivity;
    }
}
