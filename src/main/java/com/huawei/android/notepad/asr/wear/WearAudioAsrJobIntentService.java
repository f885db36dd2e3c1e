/*
 * Background job that converts one queued note: it reads the note UUID and audio path from the
 * work intent and skips the work while a conversion or recording is active. An already converted
 * note is dropped from the queue and the next task is started; otherwise a new controller is bound
 * at offset zero and recognition starts.
 */
package com.huawei.android.notepad.asr.wear;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import app.config.NotePadUtils;


import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.quicknote.asragent.HwAIAgent;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.ThreadPoolManager2;

import app.log.HwNotePadLog;
/**
 * Wear audio asr convert job intent service
 */
public class WearAudioAsrJobIntentService extends JobIntentService {
    /**
     * Check and enqueue a new task.
     *
     * @param context The application context.
     * @param work intent work
     */
    public static void enqueueAudioAsr(Context context, Intent work) {
        HwNotePadLog.info("AudioASRJobIntentService", "enqueue work");
        if (context != null) {
            // All work for this service is enqueued under the same job id, 1000; a null context
            // drops the work.
            enqueueWork(context, WearAudioAsrJobIntentService.class, 1000, work);
        }
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        String noteUuid = bundle.getString("audio_note_uuid_key", "");
        String audioPath = bundle.getString("audio_note_file_path_key", "");
        if (TextUtils.isEmpty(noteUuid) || TextUtils.isEmpty(audioPath)) {
            HwNotePadLog.error("AudioASRJobIntentService", "noteUuid or audioPath is empty");
            return;
        }

        // Returns without touching the preference queue, so an entry already there stays for a
        // later startBackendConvertTask pass.
        if (WearAudioAsrAgent.getInstance().isListening()
                || HwAIAgent.getInstance().getIsRecording()) {
            HwNotePadLog.error("AudioASRJobIntentService",
                    "add task queue. isRecognizing " + WearAudioAsrAgent.getInstance().isListening());
            return;
        }

        Noteable noteable = NotesDataHelper.getInstance(getApplicationContext()).queryNoteByUuid(noteUuid, false);
        if (noteable == null) {
            return;
        }
        long asrState = NotesUtils.parseData5Long(noteable.getData5());
        // Any non-zero state means the note was converted before; its queue entry is dropped and
        // the next task is started on the pool, since that call sleeps.
        if (asrState != 0L) {
            HwNotePadLog.error("AudioASRJobIntentService", "note asr has finished! Don't need convert again");
            AudioAsrUtils.removeTaskOnFinished(getApplicationContext(), noteUuid);
            ThreadPoolManager2.getInstance().execute(new BackendConvertRunnable(this));
            return;
        }
        WearAudioAsrController audioASRController = new WearAudioAsrController();
        // Offset zero makes readAudioFile skip nothing and read from the start of the file.
        audioASRController.bind(getApplicationContext(), noteable, 0);
        audioASRController.startRecognition();
        NotePadUtils.reportHiEvent(getApplicationContext(), 0x0257, "");
    }
}
