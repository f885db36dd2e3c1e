/*
 * Stream filter that decides whether a stroke file still needs handwriting recognition. It derives
 * the note UUID from the file path and asks RecognitionUtil for the stored result path of that
 * note. It accepts the file only when a UUID is found and no result file exists on disk.
 */
package com.huawei.android.notepad.handwriting.recognization;

import android.content.Context;

import app.log.HwNotePadLog;

import java.io.File;
import java.io.IOException;
import java.util.function.Predicate;

public final class NeedRecognizePredicate implements Predicate {
    public final Context context;

    public NeedRecognizePredicate(Context context) {
        this.context = context;
    }

    // True when the note is known and its recognition result file does not exist yet
    @Override
    public final boolean test(Object path) {
        Context context = this.context;
        // The path is converted with toJsonPath before the UUID is extracted; a null UUID makes
        // the test return false.
        String noteUuid = RecognitionUtil.getNoteUuidFromPath(RecognitionUtil.toJsonPath((String) path));
        boolean needRecognize = false;
        if (noteUuid != null) {
            String resultPath = RecognitionUtil.queryFilePathByNoteUuid(noteUuid, context);
            if (resultPath != null) {
                try {
                    // An existing result file rejects the path. A null result path, a missing
                    // file, or an IOException from getCanonicalFile all fall through to true; the
                    // exception is only logged.
                    if (new File(resultPath).getCanonicalFile().exists()) {
                        return needRecognize;
                    }
                } catch (IOException e) {
                    HwNotePadLog.error("RecognitionUtil", "needToRecognize happened IOException.");
                }
            }
            needRecognize = true;
        }
        return needRecognize;
    }
}
