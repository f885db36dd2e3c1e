/*
 * Records microphone audio as 16-bit mono PCM on a background thread and feeds it both to a
 * pluggable AudioEngine and to the shared WavFileHelper, which appends it to a WAV file. Callers
 * use the single instance: prepare sets the file name and engine, startRecord opens the
 * AudioRecord and starts RecordThread, and stopRecord clears the recording flag and releases the
 * device. The thread resets the helper's buffer, starts the engine and reads frames while the
 * recording flag guarded by stateLock is set. It then ends the engine and forces a final save.
 * Listeners receive the saved file path, elapsed time and a volume figure from the record thread.
 */
package com.example.android.notepad.quicknote.recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTimestamp;
import android.media.MediaRecorder;

import app.common.util2.CommonUtils;


import com.example.android.notepad.quicknote.asragent.HwAIAgent;
import com.example.android.notepad.quicknote.asragent.HwAIPeriodicalOutputEngine;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.haf.application.BaseApplication;

import java.io.File;

import app.log.HwNotePadLog;
/**
 * QuickNoteSoundRecorder
 */
public class QuickNoteSoundRecorder {
    private static final Object INSTANCE_LOCK = new Object();
    private static QuickNoteSoundRecorder instance;
    /**
     * Guards recording, which caller threads write in startRecord and stopRecord and the record
     * thread reads on each loop pass.
     */
    private static Object stateLock = new Object();
    private AudioRecord audioRecord;
    private int minBufferSize = 0;
    private AudioEngine engine = null;
    private RecordListener recordListener;
    private VolumeListener volumeListener;

    private boolean recording = false;
    private String fileName = "";
    /**
     * Last reported volume figure; onVolumeChanged fires only when a pass computes a different
     * value.
     */
    private int lastVolume = 0;
    /**
     * Reused on each loop pass to receive the AudioRecord timestamp instead of allocating one per
     * frame.
     */
    private AudioTimestamp audioTimestamp = new AudioTimestamp();
    /**
     * Holds milliseconds despite the name: the frame position times 1000, divided by the sample
     * rate.
     */
    private int recordSeconds = 0;
    private long lastFramePosition = 0;
    /**
     * Wall-clock time at which recordSeconds last changed; 0 means no timestamp has been seen yet.
     */
    private long lastTimeMillis = 0;
    private RecordThread recordThread = null;

    private QuickNoteSoundRecorder() {

    }

    private class RecordThread extends Thread {
        @Override
        public void run() {
            runRecording();
        }

        /**
         * The early returns skip writing entirely; with no engine from prepare, the thread ends at
         * once while recording stays true until stopRecord.
         */
        private void runRecording() {
            Context context = BaseApplication.getAppContext();
            if (context == null) {
                HwNotePadLog.error("QuickNoteSoundRecorder", "recorder is not initiated, "
                    + "try to call QuickNoteSoundRecorder.init");
                return;
            }

            if (engine == null) {
                return;
            }
            // Clears the helper's pending bytes so data left from a previous recording is not
            // appended to this file.
            WavFileHelper.getInstance().reset();
            engine.startEngine();
            // Uses the stored path for this name if one exists, else builds a new one, and creates
            // a header-only WAV when the file is absent; the result may be null.
            File recordFile = WavFileHelper.getInstance().getRecordFile(context, fileName);
            // For the note recording type the path is reported before any audio is written, and
            // reported again after the final save below.
            if (recordListener != null && recordFile != null
                && "note".equals(HwAIAgent.getInstance().getRecordingType())) {
                recordListener.onFileSaved(recordFile.getPath());
            }
            // Any failure in the loop is logged and swallowed, so the engine is still ended and
            // the buffered bytes are still flushed.
            try {
                writeAudioLoop(recordFile);
            } catch (Exception e) {
                HwNotePadLog.error("QuickNoteSoundRecorder", "Exception occur");
            }
            engine.endEngine();
            // The forced save writes whatever is still buffered regardless of the five-second
            // interval and rewrites the header sizes.
            WavFileHelper.getInstance().saveToFile(recordFile, true);
            if (recordListener != null && recordFile != null) {
                recordListener.onFileSaved(recordFile.getPath());
            }
        }

    }

    public interface RecordListener {
        /**
         * onFileSaved.
         *
         * @param filePath String
         */
        void onFileSaved(String filePath);


        /**
         * onRecordingTimeMillisecond
         *
         * @param millisecond millisecond
         */
        void onRecordingTimeMillisecond(long millisecond);

        /**
         * onRecordTime
         *
         * @param second elapsed recording time in milliseconds
         */
        void onRecordTime(int second);
    }

    public interface VolumeListener {
        /**
         * onVolumeChanged
         *
         * @param volume volume
         */
        void onVolumeChanged(int volume);
    }

    public interface AudioEngine {
        /**
         * startEngine
         */
        void startEngine();

        /**
         * endEngine
         */
        void endEngine();

        /**
         * getWriteIndex
         *
         * @return int
         */
        int getWriteIndex();

        /**
         * increaseWriteIndex
         *
         * @param inc int
         */
        void increaseWriteIndex(int inc);

        /**
         * outputData
         */
        void outputData();

        /**
         * getBuffer
         *
         * @return byte
         */
        byte[] getBuffer();
    }

    /**
     * Runs until recording is cleared or stopRecord nulls audioRecord. Each pass reads up to 1280
     * bytes, feeds the engine, reports volume, buffers bytes for the WAV file and reports elapsed
     * time.
     */
    private void writeAudioLoop(File recordFile) {
        boolean playDone = false;
        while (!playDone && audioRecord != null) {
            if (audioRecord == null) {
                playDone = true;
            } else {
                synchronized (stateLock) {
                    playDone = !recording;
                }
            }
            if (playDone) {
                break;
            }

            if (audioRecord == null) {
                return;
            }
            // A fresh frame sized like the engine buffer; the read places its bytes at the
            // engine's current write index within it.
            byte[] frame = new byte[engine.getBuffer().length];

            int createRsize = AudioRecord.ERROR_INVALID_OPERATION;
            int readSize = audioRecord.read(frame, engine.getWriteIndex(), 1280);
            if (engine instanceof HwAIPeriodicalOutputEngine) {
                ((HwAIPeriodicalOutputEngine) engine).writeBuffer(frame);
            }
            // Captured before increaseWriteIndex so that appendBuffer below copies from the
            // position where this read started.
            int lastIndex = engine.getWriteIndex();
            if (volumeListener != null) {
                byte[] buffer = engine.getBuffer();
                // Volume is the absolute sum of the signed bytes across the whole engine buffer,
                // not only the new frame; for example, bytes 3, -5 and 1 give 1.
                int sum = 0;
                for (byte item: buffer) {
                    sum += item;
                }
                int mean2 = Math.abs(sum);
                HwNotePadLog.debug("QuickNoteSoundRecorder", CommonUtils.concatStringInt("volume: mean:", mean2));
                if (mean2 != lastVolume) {
                    lastVolume = mean2;
                    volumeListener.onVolumeChanged(lastVolume);
                }
            }
            engine.increaseWriteIndex(readSize);
            HwNotePadLog.info("QuickNoteSoundRecorder", CommonUtils.concatStringInt("loopToGetFrames.readsize: ",
                    readSize));
            // Only ERROR_INVALID_OPERATION skips output. This saveToFile writes only if the file
            // was last modified more than five seconds ago, and the new bytes are buffered after
            // that check.
            if (readSize != createRsize) {
                engine.outputData();
                WavFileHelper.getInstance().saveToFile(recordFile, false);
                WavFileHelper.getInstance().appendBuffer(engine.getBuffer(), lastIndex, readSize);
            }

            if (recordListener != null) {
                audioRecord.getTimestamp(audioTimestamp, AudioTimestamp.TIMEBASE_MONOTONIC);
                if (lastFramePosition != audioTimestamp.framePosition) {
                    lastFramePosition = audioTimestamp.framePosition;
                    // For example, a frame position of 32000 at 16000 Hz gives 32000 * 1000 /
                    // 16000 = 2000.
                    int second = (int) (lastFramePosition * 1000L
                            / WavFileHelper.getInstance().getSampleRate());
                    // The wall-clock anchor moves only when the derived milliseconds change, so
                    // between timestamp updates the reported time keeps rising with the system
                    // clock.
                    if (lastTimeMillis == 0 || recordSeconds != second) {
                        lastTimeMillis = System.currentTimeMillis();
                        recordSeconds = second;
                    }
                    HwNotePadLog.info("QuickNoteSoundRecorder",
                            CommonUtils.newBuilderFrom("recordTime: ").append(
                                    System.currentTimeMillis() + recordSeconds - lastTimeMillis).toString());
                    // Reports the derived milliseconds plus the wall time since the anchor: 2000
                    // with 30 ms elapsed gives 2030.
                    recordListener.onRecordTime(
                            (int) (System.currentTimeMillis() + recordSeconds - lastTimeMillis));
                }

            }
        }
    }

    /**
     * Lazily creates the single shared recorder while holding both the class monitor and
     * INSTANCE_LOCK.
     */
    public static synchronized QuickNoteSoundRecorder getInstance() {
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                instance = new QuickNoteSoundRecorder();
            }
            return instance;
        }
    }

    private void setRecording(boolean value) {
        synchronized (stateLock) {
            recording = value;
        }
    }

    /**
     * prepare
     *
     * @param engine engine
     */
    public void prepare(String fileName, AudioEngine engine) {
        // A null name is replaced by a generated UUID string, so the later file lookup always has
        // a name.
        if (fileName != null) {
            this.fileName = fileName;
        } else {
            this.fileName = NotesUtils.generateUuidString();
        }
        this.engine = engine;
    }

    /**
     * startRecord.
     *
     * @param listener RecordListener
     */
    public int startRecord(RecordListener listener) {
        recordListener = listener;
        synchronized (stateLock) {
            // Returns 1002 while a recording is flagged or the previous thread is still finishing
            // its final save.
            if (recording || (recordThread != null && recordThread.isAlive())) {
                return 1002;
            }
        }
        // The AudioRecord is built only when absent, because stopRecord and failed starts release
        // it and set it to null.
        if (audioRecord == null) {
            minBufferSize = AudioRecord.getMinBufferSize(WavFileHelper.getInstance().getSampleRate(),
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    WavFileHelper.getInstance().getSampleRate(),
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
            HwNotePadLog.info("QuickNoteSoundRecorder", CommonUtils.newBuilderFrom("mAudioRecorder.getChannelCount(): ")
                    .append(audioRecord.getChannelCount()).toString());
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException er) {
            HwNotePadLog.error("QuickNoteSoundRecorder", "mAudioRecorder startRecording occur IllegalStateException");
            // The device is released and nulled so the next startRecord builds a new one.
            audioRecord.release();
            audioRecord = null;
            return 1002;
        }

        // startRecording can return without throwing yet leave the device idle, so the state is
        // checked before the thread is launched.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            setRecording(false);
            audioRecord.release();
            audioRecord = null;
            return 1002;
        } else {
            // The flag is set before the thread starts so that the loop's first check sees it as
            // true.
            setRecording(true);
            recordThread = new RecordThread();
            recordThread.start();
        }
        return 1000;
    }

    /**
     * startRecordWithVolume.
     *
     * @param volListener VolumeListener
     * @param listener RecordListener
     */
    public int startRecordWithVolume(VolumeListener volListener, RecordListener listener) {
        // The volume listener stays set even when startRecord refuses or fails.
        volumeListener = volListener;
        return startRecord(listener);
    }

    /**
     * stopRecord.
     */
    public void stopRecord() {
        // Nothing is stopped unless both the device and a thread exist.
        if (audioRecord != null && recordThread != null) {
            try {
                HwNotePadLog.info("QuickNoteSoundRecorder", "stopRecord");
                recordThread.interrupt();
                // Clearing the flag makes the loop exit at its next check; the finally block
                // releases and nulls the device even if stop throws.
                setRecording(false);
                audioRecord.stop();
            } catch (IllegalStateException er) {
                HwNotePadLog.error("QuickNoteSoundRecorder", "mAudioRecorder stop IllegalStateException");
            } finally {
                audioRecord.release();
                audioRecord = null;
            }
        }
        // The volume listener is dropped on each stop while the record listener is kept, so volume
        // reports need another startRecordWithVolume call.
        if (volumeListener != null) {
            volumeListener = null;
        }
    }
}
