package com.example.android.notepad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.common.util.AppUtils;


import app.log.HwNotePadLog;
class EditorIntentReceiver extends BroadcastReceiver {
    final EditorFragment fragment;

    EditorIntentReceiver(EditorFragment editorFragment) {

        this.fragment = editorFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent == null || this.fragment.isEditorTop) {
                return;
            }
            if (TextUtils.equals("notify_sync_to_calendar", intent.getAction())) {
                long[] tempIds = null;
                // A failed extra read is logged and leaves selectedIds null, and syncToCalendar
                // still runs with it.
                try {
                    tempIds = intent.getLongArrayExtra("times");
                } catch (Exception e) {
                    HwNotePadLog.warn("SafeIntent", "Intent getLongArrayExtra Exception");
                }
                this.fragment.selectedIds = tempIds;
                this.fragment.syncToCalendar();
            } else if (TextUtils.equals("note_convert_todo_notify", intent.getAction())) {
                this.fragment.isNoteConvertTodo = AppUtils.getSafeBooleanExtra(intent,
                        "note_convert_todo", false);
                HwNotePadLog.info("EditorFragment", "Note convert todo receiver: " + this.fragment.isNoteConvertTodo);
            } else {
                HwNotePadLog.info("EditorFragment", "BroadcastReceiver other case.");
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            HwNotePadLog.error("EditorFragment", "receive intent data occur error");
        }
    }
}
