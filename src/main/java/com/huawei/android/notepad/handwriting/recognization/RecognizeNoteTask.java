/*
 * Runnable that queues a fresh recognition for one note's stroke file. It first checks that the
 * note exists. Then, only if the recognition engine is available, it deletes the file of the
 * note's existing type 0 attachment and submits a RecognizationTask carrying the path and the edit
 * text.
 */
package com.huawei.android.notepad.handwriting.recognization;

import android.content.Context;

import com.example.android.notepad.data.AttachmentNoteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.ui.AudioAdjustSizeEditText;
import com.huawei.android.notepad.data.AttachmentDataHelper;
import app.log.HwNotePadLog;

import java.io.File;
import com.huawei.android.notepad.utils.FileUtils;

public final class RecognizeNoteTask implements Runnable {
    public final Context context;
    public final CharSequence noteUuid;
    public final String path;
    public final AudioAdjustSizeEditText editText;

    public RecognizeNoteTask(Context context, CharSequence noteUuid, String path, AudioAdjustSizeEditText editText) {
        this.context = context;
        this.noteUuid = noteUuid;
        this.path = path;
        this.editText = editText;
    }

    @Override
    public final void run() {
        Context context = this.context;
        CharSequence noteUuid = this.noteUuid;
        String path = this.path;
        AudioAdjustSizeEditText editText = this.editText;
        // The existence check uses the noteUuid field, while the attachment query below uses the
        // UUID parsed from path. If the note is missing, nothing is deleted or queued; if the
        // engine is unavailable, nothing happens at all.
        if (NotesDataHelper.getInstance(context).queryNoteByUuid(noteUuid.toString(), true) == null) {
            HwNotePadLog.error("RecognizationHelper", "noteable is null");
        } else if (RecognizationEngine.isEngineAvailable()) {
            HwNotePadLog.debug("RecognizationHelper", "recognize and save result");
            AttachmentNoteable noteable = AttachmentDataHelper.getInstance(context)
                    .queryAttachment("note_uuid = ? and attachment_type = 0", RecognitionUtil.getNoteUuidFromPath(path));
            if (noteable != null) {
                HwNotePadLog.debug("RecognizationHelper", "delete old file before recognize");
                FileUtils.deleteFile(new File(noteable.getFilePath()));
            }
            // The old file is removed before the new task is queued.
            RecognizationTask task = new RecognizationTask();
            task.setLabel(path);
            task.setEditText(editText);
            RecognizationTaskManager.getInstance(null).addRecognizeTask(task);
        }
    }
}
