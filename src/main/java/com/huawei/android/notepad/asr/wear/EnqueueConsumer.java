/*
 * Turns one queue entry into job work: the key becomes the note UUID extra and the value the audio
 * path extra, the two keys onHandleWork reads, and the intent is enqueued.
 */
package com.huawei.android.notepad.asr.wear;

import android.content.Context;
import android.content.Intent;



import java.util.Map;
import java.util.function.Consumer;

import app.log.HwNotePadLog;
public final class EnqueueConsumer implements Consumer {
    public final Context context;

    public EnqueueConsumer(Context context) {
        this.context = context;
    }

    @Override
    public final void accept(Object obj) {
        Context context = this.context;
        Map.Entry entry = (Map.Entry) obj;
        // Entries whose value is not a String are ignored, matching StringValueFilter.
        if (entry.getValue() instanceof String) {
            String str = (String) entry.getValue();
            Intent intent = new Intent();
            intent.putExtra("audio_note_uuid_key", (String) entry.getKey());
            intent.putExtra("audio_note_file_path_key", str);
            HwNotePadLog.info("AudioASRUtils", "enqueue work");
            WearAudioAsrJobIntentService.enqueueAudioAsr(context, intent);
        }
    }
}
