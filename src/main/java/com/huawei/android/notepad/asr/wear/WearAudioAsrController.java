/*
 * Drives one note's audio-to-text conversion: bind takes the note's UUID, audio path and byte
 * offset, and startRecognition resets the agent and schedules readAudioFile, which streams the
 * file into the agent in paced chunks. The agent's listener calls appendPartialResult,
 * commitPartialResult and finishRecognition; the text is resultPrefix, committed from earlier
 * segments, plus the current segment. finishRecognition writes the text into the note, marks data5
 * and queues the next task.
 */
package com.huawei.android.notepad.asr.wear;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;



import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.extend.AttachmentLookup.RichContentResult;
import com.example.android.notepad.note.NoteContentHandler;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.note.TextNote;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.asr.util.AsrUtils2;
import com.huawei.notepad.base.data.Data5Entrty;
import com.huawei.notepad.settings.CalendarIntentHelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.log.HwNotePadLog;
/**
 * Wear Audio Asr Controller class
 */
public class WearAudioAsrController {
    private Context context;

    private CharSequence noteUuid;

    private String audioPath;

    /**
     * Full text so far, committed prefix plus latest partial; volatile because recognizer
     * callbacks write it and another thread reads it when finishing.
     */
    private volatile String result = "";

    /**
     * True from startRecognition until finishRecognition or destroy; it gates the read loop and
     * the agent's decision to keep listening.
     */
    private volatile boolean wavRecognition = false;

    private volatile boolean finished = false;

    private String resultPrefix = "";

    /**
     * Byte position in the audio file to resume from; readAudioFile adds each chunk written.
     */
    private long offset = 0;

    /**
     * destroy wear audio asr controller
     */
    public void destroy() {
        HwNotePadLog.info("WearAudioAsrController", "destroy");
        this.wavRecognition = false;
        this.finished = false;
        // Unlinks itself only if the agent still points at this controller, so a newer bound
        // controller is left alone; the agent's busy flag is cleared either way.
        if (WearAudioAsrAgent.getInstance().getAudioAsrController() != null
                && WearAudioAsrAgent.getInstance().getAudioAsrController() == this) {
            WearAudioAsrAgent.getInstance().setAudioAsrController(null);
        }
        WearAudioAsrAgent.getInstance().setListening(false);
        this.context = null;
        this.noteUuid = "";
        this.audioPath = "";
    }

    /**
     * Bind Audio asr controller
     *
     * @param context context
     * @param vNote vnote entity
     * @param offset offset
     */
    public void bind(Context context, Noteable vNote, long offset) {
        // Must run before startRecognition, which returns doing nothing while context, UUID or
        // path is missing.
        this.context = context;
        this.noteUuid = vNote.getPrefixUuid();
        this.audioPath = vNote.getData2();
        this.offset = offset;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isWavRecognition() {
        return this.wavRecognition;
    }

    /**
     * Read Audio File
     */
    public void readAudioFile() {
        HwNotePadLog.info("WearAudioAsrController", "startListening");
        // Listening starts before any bytes are written; the writes then wait on initFlag inside
        // the agent.
        WearAudioAsrAgent.getInstance().startListening();

        HwNotePadLog.info("WearAudioAsrController", "readAudioFile");

        if (TextUtils.isEmpty(audioPath)) {
            HwNotePadLog.error("WearAudioAsrController", "readAudioFile - mWearAudioPath is empty");
            return;
        }
        byte[] buffer = new byte[1280];
        try (InputStream stream = Files.newInputStream(Paths.get(audioPath))) {
            if (offset > 0) {
                // Resumes 25600 bytes before the saved offset when it is larger than that, else
                // from the offset itself: offset 30000 skips 4400 bytes, offset 10000 skips 10000.
                final long skipOffset = 25600;
                long skipLen =
                        (offset > skipOffset) ? stream.skip(offset - skipOffset) : stream.skip(offset);
                HwNotePadLog.info("WearAudioAsrController", "skip " + skipLen + ", offset " + offset);
            }
            int len = stream.read(buffer);
            long currentTime = SystemClock.elapsedRealtime();
            // Ends when wavRecognition is cleared by finishRecognition or destroy, or when read
            // returns -1 at end of file; only the latter sets finished.
            while (wavRecognition && len > 0) {
                WearAudioAsrAgent.getInstance().writeAudioBytes(buffer, len);
                offset += len;
                // pace the writes to one buffer per 40 ms
                final long delayTime = 40 - (SystemClock.elapsedRealtime() - currentTime);
                // Example: a write taking 15 ms leaves a 25 ms sleep; one taking 40 ms or more
                // gets no sleep.
                if (delayTime > 0) {
                    TimeUnit.MILLISECONDS.sleep(delayTime);
                }
                currentTime = SystemClock.elapsedRealtime();
                len = stream.read(buffer);
            }
            if (len <= 0) {
                finished = true;
            }
            HwNotePadLog.info("WearAudioAsrController", "read offset " + offset + ", mIsFinished " + finished + ", len "
                    + len + ", mIsWavRecognition " + wavRecognition);
        } catch (IOException | InterruptedException exception) {
            HwNotePadLog.error("WearAudioAsrController", "exception " + exception.getMessage());
            return;
        }

        HwNotePadLog.info("WearAudioAsrController", "onAudioASRStop");
        WearAudioAsrAgent.getInstance().stopListening();
    }

    /**
     * start recognition
     */
    public void startRecognition() {
        HwNotePadLog.info("WearAudioAsrController", "asr onAudioASRStart");
        // A second call while streaming is ignored, so the running conversion keeps its text.
        if (wavRecognition) {
            return;
        }
        this.resultPrefix = "";
        this.result = "";
        if (this.context == null || TextUtils.isEmpty(this.noteUuid) || TextUtils.isEmpty(this.audioPath)) {
            return;
        }
        // call before init wear audio asr agent
        WearAudioAsrAgent.getInstance().destroy();
        // The flag is set before init and before the read is scheduled because the read loop runs
        // only while it is true; the destroy above releases an older recognizer and resets
        // initFlag.
        this.wavRecognition = true;
        WearAudioAsrAgent.getInstance().init(this.context, this);
        ThreadPoolManager2.getInstance().schedule(this::readAudioFile, 2000);
    }

    public void commitPartialResult() {
        // Freezes the current text so the next segment's partials are appended after it.
        this.resultPrefix = this.result;
    }

    /**
     * finish recognition
     */
    public void finishRecognition() {
        HwNotePadLog.info("WearAudioAsrController", "onEnd mIsWavRecognition " + this.wavRecognition);

        // Commits the last partial first; clearing wavRecognition ends the read loop and stops
        // onEnd from restarting listening.
        this.resultPrefix = this.result;
        if (this.wavRecognition) {
            this.wavRecognition = false;
        }

        if (!TextUtils.isEmpty(noteUuid)) {
            HwNotePadLog.info("WearAudioAsrController", "convert finished, saveBackendTaskOnEnd");
            String result = this.result;
            if (result != null && !TextUtils.isEmpty(this.noteUuid) && this.context != null) {
                NotesDataHelper dataHelper = NotesDataHelper.getInstance(context);
                Noteable vNote = dataHelper.queryNoteByUuid(noteUuid.toString(), false);
                if (vNote == null) {
                    HwNotePadLog.error("WearAudioAsrController", "saveBackendTaskOnEnd -> noteable is null. return");
                } else {
                    Data5Entrty data5Entrty = AsrUtils2.parseEntity(vNote.getData5());
                    if (data5Entrty == null) {
                        data5Entrty = new Data5Entrty();
                    }
                    // Empty text leaves the note's content and title as they were; only the data5
                    // mark below is written.
                    if (!TextUtils.isEmpty(result)) {
                        // insert text
                        NoteContentHandler contentHandler = new NoteContentHandler();
                        RichContentResult  richContentResult =
                                contentHandler.buildRichResult(vNote, context);
                        List<NoteElement> elements = new ArrayList<>();
                        if (richContentResult.getElements() != null) {
                            elements.addAll(Arrays.asList(richContentResult.getElements()));
                        }
                        // The recognised text is appended as one text element after the note's
                        // existing elements, and the title is taken from that text.
                        TextNote textNode = new TextNote(NoteElement.Type.Text, result, null);
                        elements.add(textNode);
                        vNote = contentHandler.updateNoteFromElements(vNote, elements);

                        String title = CalendarIntentHelper.getTitleFromContent(result);

                        vNote.setTitle(title);
                        data5Entrty.setData1(title);
                        data5Entrty.setData2("auto");
                    }
                    // finish asr
                    data5Entrty.setData5(String.valueOf(Long.MAX_VALUE));
                    // Long.MAX_VALUE goes into the entity's data5 field and the whole entity is
                    // written back into the note as JSON before saving.
                    vNote.setData5(GsonUtil.toJson(data5Entrty));
                    HwNotePadLog.info("WearAudioAsrController", "saveBackendTaskOnEnd - insertOrUpdateNote");
                    dataHelper.insertOrUpdateNote(vNote);
                }
            }

             // Runs even when the note was not found or saved; the lambda reads the context and
             // noteUuid fields when it runs on the pool, not when queued.
             ThreadPoolManager2.getInstance().execute(() -> {
                AudioAsrUtils.removeTaskOnFinished(context, noteUuid.toString());
                AudioAsrUtils.startBackendConvertTask(context);
            });
        } else {
            HwNotePadLog.info("WearAudioAsrController", "onEnd nothing");
             ThreadPoolManager2.getInstance().execute(() -> AudioAsrUtils.startBackendConvertTask(context));
        }
    }

                /**
                 * append partial result
                 *
                 * @param res partial result
                 */
            public void appendPartialResult(String res) {
                 StringBuilder sb = new StringBuilder();
                 // Replaces, not appends, the current segment: with prefix "Hello ", partials
                 // "wor" then "world" leave result "Hello world".
                 this.result = sb.append(this.resultPrefix).append(res).toString();
            }

}
