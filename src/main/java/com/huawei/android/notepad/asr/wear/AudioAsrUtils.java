/*
 * Keeps a SharedPreferences queue of pending audio-to-text conversions, keyed by note UUID with
 * the audio file path as value, and hands it to the job service one entry at a time.
 * startBackendConvertTask waits, returns if the agent or HwAIAgent is busy, and passes one
 * String-valued entry to EnqueueConsumer. removeTaskOnFinished drops an entry once its note is
 * handled, and callers then start the next pass.
 */
package com.huawei.android.notepad.asr.wear;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;



import com.example.android.notepad.quicknote.asragent.HwAIAgent;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import app.log.HwNotePadLog;
/**
 * Audio Asr Utils class
 */
public final class AudioAsrUtils {

    /**
     * remove asr task when finished
     *
     * @param context context
     * @param noteUUID note uuid
     */
    public static void removeTaskOnFinished(Context context, String noteUUID) {
        if (context == null || TextUtils.isEmpty(noteUUID)) {
            HwNotePadLog.error("AudioASRUtils", "removeTaskOnFinished, context or noteUUID is null");
            return;
        }
        HwNotePadLog.info("AudioASRUtils", "removeTaskOnFinished");
        // apply() writes the removal to disk in the background, but the in-memory preferences lack
        // the key on return, so a following startBackendConvertTask cannot pick it again.
        SharedPreferences waitConvertTasks =
                context.getSharedPreferences("audio_note_wait_convert_task_queue", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = waitConvertTasks.edit();
        edit.remove(noteUUID);
        edit.apply();
    }

    /**
     * start background convert task
     *
     * @param context context
     */
    public static void startBackendConvertTask(Context context) {
        if (context == null) {
            HwNotePadLog.error("AudioASRUtils", "context is null, startBackendConvertTask return");
            return;
        }
        HwNotePadLog.info("AudioASRUtils", "startBackendConvertTask");
        // Blocks the calling thread for five seconds, so callers run this on the thread pool; an
        // interrupt only cuts the wait short and the method carries on.
        try {
            TimeUnit.SECONDS.sleep(5);
        } catch (InterruptedException e) {
            HwNotePadLog.error("AudioASRUtils", "startBackendConvertTask catch InterruptedException");
        }
        // While a conversion or recording is active the queue is left as it is; a running
        // conversion calls back here from finishRecognition when it ends.
        if (WearAudioAsrAgent.getInstance().isListening() || HwAIAgent.getInstance().getIsRecording()) {
            return;
        }
        Map<String, ?> tasksPreferences =
                Optional.ofNullable(context.getSharedPreferences("audio_note_wait_convert_task_queue", Context.MODE_PRIVATE))
                        .map(SharedPreferences::getAll)
                        .orElse(Collections.emptyMap());
        HwNotePadLog.info("AudioASRUtils", "task queen size() " + tasksPreferences.size());
        // Only the first String entry the map yields is enqueued, so queued tasks run one at a
        // time.
        if (tasksPreferences.size() > 0) {
            tasksPreferences
                    .entrySet()
                    .stream()
                    .filter(StringValueFilter.INSTANCE)
                    .findFirst()
                    .ifPresent(new EnqueueConsumer(context));
        }
    }
}
