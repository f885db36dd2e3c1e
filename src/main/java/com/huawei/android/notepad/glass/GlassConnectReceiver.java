/*
 * Reacts to a broadcast carrying a byte array under the extra "data", reading the byte at index 4
 * as a command: 1 starts glass capture, 0 ends it, and any other value does nothing. A start
 * becomes a local broadcast when the note editor is already the top activity; otherwise the editor
 * is launched with a start extra. An end is always sent as a local broadcast.
 */
package com.huawei.android.notepad.glass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;



import com.example.android.notepad.NoteEditor;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;

import app.log.HwNotePadLog;
/**
 * A broadcastReceiver for glass call.
 */
public class GlassConnectReceiver extends BroadcastReceiver {
    private static final String TAG = "GlassConnectReceiver";

    private void launchNoteEditor(Context context) {
        if (context == null) {
            return;
        }
        Intent glassIntent = new Intent();
        glassIntent.putExtra("android.intent.action.glass_start", true);
        glassIntent.setClass(context, NoteEditor.class);
        // NEW_TASK is required when starting an activity from a receiver context, and
        // MULTIPLE_TASK lets the editor open in a separate task.
        glassIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        NotepadUtils.startActivitySafely(context,glassIntent);
    }

    private void stopRecording(Context context) {
        if (context == null) {
            return;
        }
        Intent glassIntent = new Intent();
        glassIntent.setAction("android.intent.action.glass_end");
        // Only receivers registered with LocalBroadcastManager in this process get the end signal.
        LocalBroadcastManager.getInstance(context).sendBroadcast(glassIntent);
    }

    /**
     * on receive
     *
     * @param context context
     * @param intent  intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        HwNotePadLog.info(TAG, "GlassConnectReceiver onReceive");
        byte[] datas = null;
        if (intent != null) {
            try {
                datas = intent.getByteArrayExtra("data");
            } catch (Exception e) {
                HwNotePadLog.warn("SafeIntent", "Intent getLongArrayExtra Exception");
            }
        }
        // At least five bytes are needed so that index 4 exists; a missing or shorter array is
        // logged and dropped.
        if (datas == null || datas.length <= 4) {
            HwNotePadLog.error(TAG, "datas parse error");
            return;
        }
        if (datas[4] == 1) {
            String topActivity = NotesUtils.getTopActivityClassName(context);
            // Matching is by substring of the top activity's class name, so a null name counts as
            // no editor.
            boolean hasEditorFragment = topActivity != null && topActivity.contains(NoteEditor.class.getSimpleName());
            HwNotePadLog.info(TAG, "hasEditorFragment = " + hasEditorFragment);
            if (hasEditorFragment) {
                Intent glassIntent = new Intent();
                glassIntent.setAction("android.intent.action.glass_start");
                LocalBroadcastManager.getInstance(context).sendBroadcast(glassIntent);
            } else {
                launchNoteEditor(context);
            }
        }

        if (datas[4] == 0) {
            HwNotePadLog.info(TAG, "stop recording");
            stopRecording(context);
        }
    }
}
