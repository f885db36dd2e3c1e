/*
 * Reacts to shared preference changes while a note is open in the editor. The changed key is
 * matched against a fixed set, and each match refreshes the affected part of the editor: the first
 * element's reminder, a save request, the lock state and popup, or the lock button.
 */
package com.example.android.notepad;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.common.util2.CommonUtils;


import com.example.android.notepad.reminder.Reminder;
import com.huawei.android.notepad.locked.prefs.LockPreferences;

import app.log.HwNotePadLog;
class EditorPreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final EditorFragment fragment;

    EditorPreferenceChangeListener(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Reminder checks run only when a note manager exists and its first element carries a
        // reminder.
        if (!(this.fragment.noteManager == null || this.fragment.noteManager.getFirstElementReminder() == null)) {
            Reminder reminder = this.fragment.noteManager.getFirstElementReminder();
            HwNotePadLog.info("EditorFragment", CommonUtils.newBuilderFrom("preference changed with key: ").append(TextUtils.isEmpty(key) ? "null key" : key).toString());
            // Refreshes when the key equals the reminder's own uuid, or, for a time reminder, when
            // the key is time_reminder_expierd.
            if (reminder != null && ((!TextUtils.isEmpty(reminder.getUuid()) && reminder.getUuid().equals(key)) || (reminder.getType() == Reminder.REMINDER_TYPE_TIME && "time_reminder_expierd".equals(key)))) {
                this.fragment.noteManager.refreshFirstElement();
            }
        }
        // These checks are separate ifs, so they run whether or not the reminder branch matched.
        if ("writing_info_empty".equals(key)) {
            this.fragment.onSaveRequested();
        }
        if ("pw_validity_period_value".equals(key)) {
            this.fragment.refeshLockState(sharedPreferences);
            this.fragment.updateLockIconView();
            this.fragment.updateLockState();
            this.fragment.dismissToolbarPopup();
        }
        if ("LOCK_PREFERENCE_NOTE_IS_LOCKED".equals(key)) {
            // Without an attached activity the lock preference can't be read, so the note is
            // treated as unlocked.
            if (this.fragment.getActivity() != null) {
                this.fragment.updateLockButtonVisibility(LockPreferences.isNoteLocked(this.fragment.getActivity()));
            } else {
                this.fragment.updateLockButtonVisibility(false);
            }
        }
    }
}
