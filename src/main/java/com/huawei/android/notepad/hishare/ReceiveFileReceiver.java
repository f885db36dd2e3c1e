/*
 * Forwards the "receive_file_path" extra of an incoming broadcast to NotePadActivity under the
 * action "receive_file". A null context, null intent or empty path ends it after logging.
 */
package com.huawei.android.notepad.hishare;

import app.common.util.AppUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;



import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.util.NotepadUtils;

import app.log.HwNotePadLog;
public class ReceiveFileReceiver extends BroadcastReceiver {
    private static final String TAG = "ReceiveFileReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        HwNotePadLog.warn(TAG, "receive broadcast from hishare");
        if (context == null || intent == null) {
            HwNotePadLog.error(TAG, "param invalid");
            return;
        }

        String filePath = AppUtils.getSafeStringExtra(intent, "receive_file_path");
        if (TextUtils.isEmpty(filePath)) {
            HwNotePadLog.error(TAG, "filePath from hishare is empty");
            return;
        }

        Intent starter = new Intent();
        starter.setClass(context, NotePadActivity.class);
        // The new-task flag is required because a broadcast receiver's context has no activity
        // task of its own.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.setAction("receive_file");
        starter.putExtra("receive_file_path", filePath);
        NotepadUtils.startActivitySafely(context, starter);
    }
}
