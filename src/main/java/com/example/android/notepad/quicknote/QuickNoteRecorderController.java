/*
 * Drives one shared quick-note recorder. A press or a long press starts a recording with live
 * speech recognition through the presenter. The nested handler takes the engine's events, joins
 * each finished recording onto the earlier saved clip by merging files, and stores the resulting
 * path in preferences. While a recording runs, a pooled loop republishes the latest partial
 * transcript with animated dots every 400 ms until the recording flag clears. Playback uses one
 * MediaPlayer and a shared Timer whose 200 ms tasks report progress. The presenter must exist,
 * from initRecord or initRecordAndAsr, before a start can succeed.
 */
package com.example.android.notepad.quicknote;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.example.android.notepad.quicknote.asragent.HwAIAgent;
import com.example.android.notepad.quicknote.recording.RecordingViewPresentor;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.DeviceUtils;
import com.huawei.notepad.asr.base.model.AsrTaskResultFile;

import app.common.util2.CommonUtils;
import app.config.NotePadUtils;


import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import app.log.HwNotePadLog;
import com.example.android.notepad.quicknote.audio.AudioMerger;

/**
 * Records the quick note's voice memo with live speech recognition and plays it back; the
 * fragment follows it through the Load, Play and Record callbacks.
 */
public class QuickNoteRecorderController {
    /**
     * Length past which the dot suffix is cleared, so the suffix cycles through zero to three
     * dots.
     */
    private static final int FINAL_DOT_COUNT = 3;

    private static final String TAG = "QuickNoteRecorderController";

    /**
     * Created lazily in getInstance and cleared by destroyInstance, both under lock.
     */
    private static QuickNoteRecorderController instance;

    private static final Object lock = new Object();

    /**
     * Created by initRecord or initRecordAndAsr and destroyed in release; startRecording fails
     * with 1003 while it is null.
     */
    private RecordingViewPresentor asrRecorder;

    /**
     * True only while the player is actually running, and false when it is paused or stopped; the
     * progress task ends once it goes false.
     */
    private boolean playing = false;

    /**
     * Playback state codes used across this class: 0 stopped, 1 playing, 2 paused. A paused player
     * still counts as active, so startRecording and release stop it too.
     */
    private int playState;

    private QuickNoteRecorderController() {
    }

    private MediaPlayer mediaPlayer;

    /**
     * Latest partial transcript. The refresh loop republishes it; onResults, onMergeResults and
     * each successful start clear it.
     */
    private String partialResult = "";

    /**
     * Set by onResults and cleared by each partial result. When it is non-empty as the refresh
     * loop ends, the bare partial text is not sent again.
     */
    private String finalResult = "";

    /**
     * Set when a long start arrives before the speech engine is initialised; onInit consumes it
     * once.
     */
    private boolean readyRecording = false;

    /**
     * Written as a side effect of computeMediaDuration and zeroed by resetRecord and
     * deleteRecordFiles; recording time ticks are added to it to get the total length.
     */
    private int mediaDuration;

    private PlayCallback playCallback;

    RecordCallback recordCallback;

    /**
     * Written on the caller's thread and read by the refresh loop on a pool thread.
     */
    boolean recording = false;

    /**
     * 0 when idle, 1 for a press recording, 2 for a long recording; release and the length limit
     * use it to pick the matching stop.
     */
    private int recordMode;

    /**
     * Set to 1.0 or 2.0 at each start and never reset on stop, so onRecordFileCreated can still
     * tell, after the stop, whether the finished file came from a press.
     */
    private double recordPressType = 0.0;

    /**
     * Shared by every playback progress task; cancelTimer cancels them all at once.
     */
    private Timer timer = new Timer();

    private String mediaFilePath;

    private StringBuilder loadingDots = new StringBuilder(50);

    private SharedPreferences preferences;

    private SharedPreferences.Editor preferencesEditor;

    /**
     * Runs on a pool thread for one recording. Each 400 ms pass sends the partial text with the
     * current suffix and then adds a dot. The suffix shown goes "", ".", "..", "..." and back to
     * "", because a fourth dot makes the length 4 and clears it.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            while (QuickNoteRecorderController.this.recording) {
                if (QuickNoteRecorderController.this.recordCallback != null) {
                    QuickNoteRecorderController.this.recordCallback.onAsrPartialResult(
                          QuickNoteRecorderController.this.partialResult + QuickNoteRecorderController.this.loadingDots);
                }
                if (QuickNoteRecorderController.this.loadingDots.append(".").length() > QuickNoteRecorderController.FINAL_DOT_COUNT) {
                    QuickNoteRecorderController.this.loadingDots.delete(0, QuickNoteRecorderController.this.loadingDots.length());
                }
                try {
                    Thread.sleep(400L);
                } catch (InterruptedException exception) {
                    HwNotePadLog.error(QuickNoteRecorderController.TAG, CommonUtils.newBuilderFrom("InterruptedException: ")
                          .append(exception.getMessage()).toString());
                }
            }
            // After the loop ends, the text is sent once without dots so the display keeps no
            // suffix, unless a final result has already replaced it; the partial is then cleared.
            String tempStr = QuickNoteRecorderController.this.partialResult;
            if (TextUtils.isEmpty(QuickNoteRecorderController.this.finalResult) && QuickNoteRecorderController.this.recordCallback != null) {
                QuickNoteRecorderController.this.recordCallback.onAsrPartialResult(tempStr);
                QuickNoteRecorderController.this.partialResult = "";
            }
            QuickNoteRecorderController.this.loadingDots.delete(0, QuickNoteRecorderController.this.loadingDots.length());
        }
    };

    /**
     * Single handler that initRecordAndAsr registers with the presenter.
     */
    private RecordingViewPresentor.RecordAndAsrCallback recordListener = new RecordEventHandler();

    /**
     * Only stored and returned for callers; nothing else in this class reads it.
     */
    private boolean recordingReady;

    // True while the user drags the playback seek bar, so playback ticks do not move it.
    private boolean userSeeking;

    /**
     * Every call takes the lock, so two threads cannot create two instances.
     */
    public static QuickNoteRecorderController getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new QuickNoteRecorderController();
            }
            return instance;
        }
    }

    public static boolean fileExists(String strFile) {
        if (strFile == null) {
            return false;
        }
        return CommonUtils.fileExists(strFile);
    }

    /**
     * Tears the player down fully, so the next mediaPlayStart builds a new one. It is also the
     * completion listener's action, which resets the play button when a clip ends.
     */
    private void stopMediaPlayer() {
        HwNotePadLog.info(TAG, "mediaPlayStop");
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        this.playing = false;
        this.playState = 0;
        PlayCallback callback = this.playCallback;
        if (callback != null) {
            callback.postResetPlayButton();
        }
    }

    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            HwNotePadLog.warn(TAG, "release retriever failed");
        }
    }

    /**
     * Returns the presenter's start code, and callers treat only 1000 as success. Active or paused
     * playback is stopped first. The recording flag and the agent state are set before the
     * presenter is asked, so on any other code the caller must clear both, as the two start
     * handlers do.
     */
    private int startRecording() {
        HwNotePadLog.info(TAG, "startRecordAndAsr");
        if (this.playing || this.playState == 2) {
            stopMediaPlayer();
        }
        if (!this.recording) {
            this.recording = true;
            HwAIAgent.getInstance().setRecordingType("quick");
            HwAIAgent.getInstance().setIsRecording(true);
            String strFileId = NotesUtils.generateUuidString();
            RecordingViewPresentor recordingViewPresenter = this.asrRecorder;
            if (recordingViewPresenter != null) {
                return recordingViewPresenter.startRecordAndAsr(BaseApplication.getAppContext(), strFileId);
            }
        }
        // Reached when a recording is already running or no presenter exists.
        return 1003;
    }

    /**
     * Does nothing unless recording. Clearing the flag ends the refresh loop within one 400 ms
     * sleep.
     */
    private void stopRecording() {
        HwNotePadLog.info(TAG, "stopRecordAndAsr");
        if (this.recording) {
            RecordingViewPresentor recordingViewPresenter = this.asrRecorder;
            if (recordingViewPresenter != null) {
                recordingViewPresenter.stopRecordAndAsr();
            }
            this.recording = false;
            HwAIAgent.getInstance().setRecordingType("quick");
            HwAIAgent.getInstance().setIsRecording(false);
            this.loadingDots.delete(0, this.loadingDots.length());
        }
    }

    /**
     * Returns the clip length read from the file's metadata, or 0 when the file is missing or the
     * read fails. A successful read also stores the int form in mediaDuration. The retriever is
     * released on the normal path, and before any other throwable is rethrown.
     */
    private long computeMediaDuration(String fileName) {
        HwNotePadLog.info(TAG, "start computeMediaDuration mediaFileName ");
        long lDuration = 0;
        if (fileExists(fileName)) {
            MediaMetadataRetriever retriever = null;
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(fileName);
                String duration = retriever.extractMetadata(9);
                // A value that does not parse yields 0 for the return.
                lDuration = DeviceUtils.toLong(duration, 0);
                this.mediaDuration = DeviceUtils.toInt(duration);
            } catch (IllegalArgumentException e) {
                HwNotePadLog.info(TAG, "computeMediaDuration error");
            } catch (Throwable throwable) {
                if (retriever != null) {
                    releaseRetriever(retriever);
                }
                throw throwable;
            }
            if (retriever != null) {
                releaseRetriever(retriever);
            }
        }
        HwNotePadLog.info(TAG, "end computeMediaDuration");
        return lDuration;
    }

    /**
     * Clears the callbacks before dropping the instance, so a refresh loop or engine callback
     * still running on the old object no longer reaches the UI.
     */
    public static void destroyInstance() {
        HwNotePadLog.info(TAG, "destroyInstance");
        synchronized (lock) {
            if (instance != null) {
                instance.recordCallback = null;
                instance.playCallback = null;
                instance = null;
            }
        }
    }

    /**
     * The pattern "mm:ss" wraps after an hour and formats in UTC. For example,
     * 65000 ms gives "01:05".
     */
    public static String formatTime(long milliseconds) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // With UTC, a time of 0 ms formats as 00:00 whatever the device's zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timeFormat = format.format(new Date(milliseconds));
        HwNotePadLog.info(TAG, "milliseconds = " + milliseconds + " timeFormat:" + timeFormat);
        return timeFormat;
    }

    public boolean isRecording() {
        return this.recording;
    }

    public int getPlayState() {
        return this.playState;
    }

    public int getRecordMode() {
        return this.recordMode;
    }

    public int getMediaDuration() {
        return this.mediaDuration;
    }

    public String getFormattedDuration() {
        return formatTime((long) this.mediaDuration);
    }

    public void refreshPlayCallback() {
        PlayCallback callback = this.playCallback;
        if (callback != null) {
            callback.resetMediaTimeDisplay();
        }
    }

    /**
     * Scheduled every 200 ms with no delay by mediaPlayStart and resumeMediaPlayer. It cancels
     * itself once the player stops, pauses or loses its callback, so each play or resume needs a
     * fresh task.
     */
    public class MediaPlayTimerTask extends TimerTask {
        @Override // java.util.TimerTask
        public void run() {
            HwNotePadLog.info(QuickNoteRecorderController.TAG, "TimerTaskMediaPlay run");
            try {
                int currentPosition = 0;
                boolean isMediaPlaying = QuickNoteRecorderController.this.mediaPlayer != null && QuickNoteRecorderController.this.mediaPlayer.isPlaying();
                if (!isMediaPlaying || !QuickNoteRecorderController.this.playing || QuickNoteRecorderController.this.playCallback == null) {
                    cancel();
                    return;
                }
                int duration = QuickNoteRecorderController.this.mediaPlayer.getDuration();
                if (duration != 0) {
                    currentPosition = QuickNoteRecorderController.this.mediaPlayer.getCurrentPosition();
                    HwNotePadLog.info(QuickNoteRecorderController.TAG, "onPlaying: " + currentPosition);
                }
                // Reports the smaller of position and duration. With duration 5000 and position
                // 1200 it sends 1200; a position of 5010 is capped at 5000. A zero duration skips
                // reading the position and sends 0.
                if (currentPosition < duration) {
                    duration = currentPosition;
                }
                QuickNoteRecorderController.this.playCallback.onPlayProgress(duration);
            } catch (IllegalStateException exception) {
                HwNotePadLog.info(QuickNoteRecorderController.TAG, CommonUtils.newBuilderFrom("TimerTaskMediaPlay mMediaPlayer.getCurrentPosition: ")
                      .append(exception.getMessage()).toString());
                cancel();
            }
        }
    }

    public boolean isRecordingNow() {
        return this.recording;
    }

    public boolean isRecordingReady() {
        return this.recordingReady;
    }

    /**
     * Acts only while playing. It keeps the player and its position so resumeMediaPlayer continues
     * from there.
     */
    public void pauseMediaPlayer() {
        HwNotePadLog.info(TAG, "mediaPlayPause");
        MediaPlayer player = this.mediaPlayer;
        if (player != null && this.playing) {
            this.playing = false;
            this.playState = 2;
            player.pause();
            PlayCallback callback = this.playCallback;
            if (callback != null) {
                callback.postShowPlayButton();
            }
        }
    }

    /**
     * Acts only when a player exists and is not running, which means paused. It schedules a new
     * progress task because the old one cancelled itself when playing went false.
     */
    public void resumeMediaPlayer() {
        HwNotePadLog.info(TAG, "mediaPlayResume");
        MediaPlayer player = this.mediaPlayer;
        if (player != null && !this.playing) {
            this.playing = true;
            this.playState = 1;
            player.start();
            this.timer.schedule(new MediaPlayTimerTask(), 0, 200);
            PlayCallback callback = this.playCallback;
            if (callback != null) {
                callback.postShowPauseButton();
            }
        }
    }

    /**
     * Ends a long recording: mode returns to 0, the engine stops, and the UI learns the new state.
     * onRecordLongStop, release and the length limit also use it.
     */
    public void onRecordLongPaused() {
        HwNotePadLog.info(TAG, "recordLongPaused");
        this.recordMode = 0;
        stopRecording();
        RecordCallback callback = this.recordCallback;
        if (callback != null && !this.recording) {
            this.recordCallback.onRecordingStateChanged(this.recording);
        }
    }

    /**
     * Starts a press recording in mode 1 unless one is running. Only code 1000 clears the partial
     * text, starts the refresh loop and notifies the UI; any other code undoes the flags that
     * startRecording set.
     */
    public void onRecordPressStart() {
        HwNotePadLog.info(TAG, "recordPressStart");
        if (!this.recording) {
            this.recordMode = 1;
            this.recordPressType = 1.0d;
            int startRecordResult = startRecording();
            HwNotePadLog.info(TAG, CommonUtils.concatStringInt("recordLongPressStart: startRecordResult = ", startRecordResult));
            if (startRecordResult == 1000) {
                this.partialResult = "";
                ThreadPoolManager2.getInstance().execute(this.refreshRunnable);
                RecordCallback callback = this.recordCallback;
                if (callback != null && this.recording) {
                    callback.onLongPressRecordStarted();
                    this.recordCallback.onRecordingStateChanged(this.recording);
                }
            } else {
                this.recording = false;
                HwAIAgent.getInstance().setRecordingType("quick");
                HwAIAgent.getInstance().setIsRecording(false);
            }
        }
    }

    /**
     * Stops and resets the mode even when nothing was recording. The UI callbacks fire whenever
     * the recording flag is false afterwards.
     */
    public void onRecordLongPressStop() {
        HwNotePadLog.info(TAG, "recordLongPressStop");
        stopRecording();
        this.recordMode = 0;
        RecordCallback callback = this.recordCallback;
        if (callback != null && !this.recording) {
            callback.onLongPressRecordStopped();
            this.recordCallback.onRecordingStateChanged(this.recording);
        }
    }

    public void onRecordLongStart() {
        HwNotePadLog.info(TAG, "recordLongStart");
        // If the engine is not ready, the request is remembered. onInit later replays it, judging
        // timing from the press timestamps.
        if (!HwAIAgent.getInstance().isInitOk()) {
            this.readyRecording = true;
        } else if (!this.recording) {
            this.recordMode = 2;
            this.recordPressType = 2.0d;
            int startRecordResult = startRecording();
            HwNotePadLog.info(TAG, CommonUtils.concatStringInt("recordLongStart: startRecordResult = ", startRecordResult));
            if (startRecordResult == 1000) {
                this.partialResult = "";
                ThreadPoolManager2.getInstance().execute(this.refreshRunnable);
                RecordCallback callback = this.recordCallback;
                if (callback != null && this.recording) {
                    callback.onLongRecordStarted();
                    this.recordCallback.onRecordingStateChanged(this.recording);
                    this.recordCallback.setRecordingFirst(true);
                }
            } else {
                this.recording = false;
                HwAIAgent.getInstance().setRecordingType("quick");
                HwAIAgent.getInstance().setIsRecording(false);
            }
        }
    }

    /**
     * Stops a long recording if one is running and notifies the UI. The event is reported whether
     * or not anything was recording.
     */
    public void onRecordLongStop() {
        HwNotePadLog.info(TAG, "recordLongStop");
        if (this.recording) {
            onRecordLongPaused();
        }
        this.recordMode = 0;
        RecordCallback callback = this.recordCallback;
        if (callback != null && !this.recording) {
            callback.onLongRecordStopped();
        }
        EventReporter.reportSuRecordLongStop(BaseApplication.getAppContext());
    }

    /**
     * Forgets the current clip but leaves its file on disk, unlike deleteRecordFiles.
     */
    public void resetRecord() {
        stopMediaPlayer();
        this.mediaFilePath = null;
        this.mediaDuration = 0;
        this.partialResult = "";
    }

    /**
     * Ignored when no player exists, for example before the first play or after stopMediaPlayer.
     */
    public void seekTo(int pos) {
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.seekTo(pos);
        }
    }

    public boolean isUserSeeking() {
        return this.userSeeking;
    }

    public void setUserSeeking(boolean userSeeking) {
        this.userSeeking = userSeeking;
    }

    public void setRecordingReady(boolean value) {
        this.recordingReady = value;
    }

    /**
     * Lets the caller drop a pending start before onInit replays it.
     */
    public void setReadyRecording(boolean value) {
        this.readyRecording = value;
    }

    public void notifyPlayDuration(int duration) {
        PlayCallback callback = this.playCallback;
        if (callback != null) {
            callback.updatePlayedTime(duration);
        }
    }

    public void notifyPlayPosition(int curPost) {
        PlayCallback callback = this.playCallback;
        if (callback != null) {
            callback.setSeekProgress(curPost);
        }
    }

    /**
     * Keeps the first callback and presenter it sees. Unlike initRecordAndAsr, it neither replaces
     * them nor sets up recognition.
     */
    public void initRecord(RecordCallback callback) {
        if (this.recordCallback == null) {
            this.recordCallback = callback;
        }
        if (this.asrRecorder == null) {
            this.asrRecorder = new RecordingViewPresentor();
        }
    }

    /**
     * Always replaces the callback and the presenter, and registers recordListener for engine
     * events; onInit arrives later through that listener.
     */
    public void initRecordAndAsr(RecordCallback callback) {
        this.recordCallback = callback;
        this.asrRecorder = new RecordingViewPresentor();
        Context context = BaseApplication.getAppContext();
        if (context != null) {
            this.asrRecorder.initAsr(context.getApplicationContext(), this.recordListener);
        } else {
            HwNotePadLog.error(TAG, "initRecordAndAsr context is null.");
        }
    }

    /**
     * Sends the cached text first. Only when the cached voice file exists does it adopt that file
     * as the clip and measure it, before onRecordLoaded, so getMediaDuration is current by then.
     */
    public void loadCacheData(LoadCallback loadCallback) {
        HwNotePadLog.info(TAG, "loadCacheData");
        if (loadCallback != null) {
            String content = QuickNoteManager.getInstance(BaseApplication.getAppContext()).getContent();
            loadCallback.setNoteText(content);
            String cachePath = QuickNoteManager.getInstance(BaseApplication.getAppContext()).getVoicePath();
            if (fileExists(cachePath)) {
                this.mediaFilePath = cachePath;
                HwNotePadLog.info(TAG, CommonUtils.concatLong("onRecordFileCreated, mMediaDuration = ", computeMediaDuration(cachePath)));
                loadCallback.onRecordLoaded(this.mediaFilePath);
            }
        }
    }

    /**
     * Needs a clip path, and stores the callback even when playback is already running. The player
     * is created once with a completion listener that tears it down; when reused, it is reset and
     * loaded again. A positive saved progress from the callback becomes the start position. Any
     * failure releases the player and returns to state 0 with the play button reset.
     */
    public void mediaPlayStart(PlayCallback callback) {
        HwNotePadLog.info(TAG, "mediaPlayStart");
        if (!TextUtils.isEmpty(this.mediaFilePath)) {
            this.playCallback = callback;
            if (!this.playing) {
                this.playing = true;
                this.playState = 1;
                try {
                    if (this.mediaPlayer == null) {
                        this.mediaPlayer = new MediaPlayer();
                        this.mediaPlayer.setOnCompletionListener(mp -> QuickNoteRecorderController.this.stopMediaPlayer());
                    } else {
                        this.mediaPlayer.reset();
                    }
                    this.mediaPlayer.setDataSource(this.mediaFilePath);
                    this.mediaPlayer.prepare();
                    if (this.playCallback != null && this.playCallback.getMediaProgress() > 0) {
                        this.mediaPlayer.seekTo(this.playCallback.getMediaProgress());
                    }
                    this.mediaPlayer.start();
                    this.timer.schedule(new MediaPlayTimerTask(), 0, 200);
                    if (this.playCallback != null) {
                        this.playCallback.postShowRecordingPanel();
                    }
                } catch (Exception ex) {
                    HwNotePadLog.error(TAG, "startPlayWavFile throw Exception ");
                    if (this.mediaPlayer != null) {
                        this.mediaPlayer.release();
                        this.mediaPlayer = null;
                    }
                    this.playing = false;
                    this.playState = 0;
                    if (this.playCallback != null) {
                        this.playCallback.postResetPlayButton();
                    }
                }
            }
        }
    }

    public void cancelTimer() {
        HwNotePadLog.warn(TAG, "cancelTimer");
        Timer timer2 = this.timer;
        if (timer2 != null) {
            timer2.cancel();
        }
    }

    /**
     * Refuses while recording. Otherwise it stops playback, deletes the clip file if present,
     * forgets its path and length, and notifies the UI.
     */
    public void deleteRecordFiles() {
        HwNotePadLog.info(TAG, CommonUtils.newBuilderFrom("deleteRecordFiles: mIsPlaying: ").append(this.playing).append(" mIsRecording:").append(this.recording).toString());
        if (!this.recording) {
            stopMediaPlayer();
            if (fileExists(this.mediaFilePath)) {
                HwNotePadLog.info(TAG, CommonUtils.concatBoolean("delete: ", new File(this.mediaFilePath).delete()));
            }
            this.mediaFilePath = null;
            this.mediaDuration = 0;
            RecordCallback callback = this.recordCallback;
            if (callback != null) {
                callback.onRecordDeleted();
            }
        }
    }

    /**
     * Stops whichever recording the mode shows, then any playback, then destroys the presenter. A
     * later start needs initRecord or initRecordAndAsr again, or it returns 1003.
     */
    public void release() {
        if (this.recordMode == 2) {
            onRecordLongPaused();
        }
        if (this.recordMode == 1) {
            onRecordLongPressStop();
        }
        if (this.playing || this.playState == 2) {
            stopMediaPlayer();
        }
        RecordingViewPresentor recordingViewPresenter = this.asrRecorder;
        if (recordingViewPresenter != null) {
            recordingViewPresenter.destroy();
            this.asrRecorder = null;
        }
    }

    /**
     * Engine callbacks for the presenter. Most forward to recordCallback when it is set and
     * otherwise log.
     */
    class RecordEventHandler implements RecordingViewPresentor.RecordAndAsrCallback {
        RecordEventHandler() {
        }

        @Override // com.example.android.notepad.quicknote.recording.RecordingViewPresenter.RecordAndAsrCallback
        public void onRecordFileCreated(String fileFullPath) {
            boolean isRecordFileExists = QuickNoteRecorderController.fileExists(fileFullPath);
            boolean isRecordedMediaFileExists = QuickNoteRecorderController.fileExists(QuickNoteRecorderController.this.mediaFilePath);
            HwNotePadLog.info(QuickNoteRecorderController.TAG, CommonUtils.concatBoolean("onRecordFileCreated, fileExists = ", isRecordFileExists));
            HwNotePadLog.info(QuickNoteRecorderController.TAG, CommonUtils.concatBoolean("onRecordFileCreated,mediaFileExist = ", isRecordedMediaFileExists));
            if (isRecordFileExists) {
                // A short-press recording under one second is discarded
                if (QuickNoteRecorderController.this.recordPressType == 1.0d) {
                    // This measure also writes mediaDuration for the new file; the later measure
                    // of mediaFilePath replaces it only when that file exists.
                    long curRecordDuration = QuickNoteRecorderController.this.computeMediaDuration(fileFullPath);
                    if (curRecordDuration < 1000) {
                        boolean isDeleted = new File(fileFullPath).delete();
                        HwNotePadLog.info(QuickNoteRecorderController.TAG, CommonUtils.concatBoolean("onRecordFileCreated: fileDeleteResult = ", isDeleted));
                        // A null path tells the merge step below to keep only the earlier clip.
                        fileFullPath = null;
                        if (QuickNoteRecorderController.this.recordCallback != null) {
                            QuickNoteRecorderController.this.recordCallback.onRecordTooShort();
                        }
                    }
                }
                // With an earlier clip, the earlier clip and the new file, in that order, are
                // merged into a new file. The source files are deleted only when both were in the
                // list and the merged file exists. If no merged file appears, mediaFilePath keeps
                // the earlier clip.
                if (isRecordedMediaFileExists) {
                    List<String> audioFiles = new ArrayList<>(2);
                    audioFiles.add(QuickNoteRecorderController.this.mediaFilePath);
                    if (fileFullPath != null) {
                        audioFiles.add(fileFullPath);
                    }
                    String mergedAudioPath = AudioMerger.mergeAudioFiles(BaseApplication.getAppContext(), audioFiles);
                    if (QuickNoteRecorderController.fileExists(mergedAudioPath)) {
                        Objects.requireNonNull(QuickNoteRecorderController.this);
                        int size = audioFiles.size();
                        if (size > 1) {
                            for (int i = 0; i < size; i++) {
                                String audioFile = audioFiles.get(i);
                                if (audioFile != null) {
                                    HwNotePadLog.info(QuickNoteRecorderController.TAG,
                                          CommonUtils.concatBoolean("deleteResult: ", new File(audioFile).delete()));
                                }
                            }
                        }
                        QuickNoteRecorderController.this.mediaFilePath = mergedAudioPath;
                    }
                } else {
                    // With no earlier clip, the new file becomes the clip, or null if it was
                    // discarded as too short.
                    QuickNoteRecorderController.this.mediaFilePath = fileFullPath;
                }
                long duration = QuickNoteRecorderController.this.computeMediaDuration(QuickNoteRecorderController.this.mediaFilePath);
                HwNotePadLog.info(QuickNoteRecorderController.TAG, CommonUtils.concatLong("onRecordFileCreated, mMediaDuration = ", duration));
                if (QuickNoteRecorderController.this.recordCallback != null) {
                    QuickNoteRecorderController.this.recordCallback.onRecordStopped(QuickNoteRecorderController.this.mediaFilePath);
                }
                Context context = BaseApplication.getAppContext();
                if (context != null) {
                    // Preferences are opened once, on the first saved recording; commit writes
                    // AudioPath synchronously.
                    if (QuickNoteRecorderController.this.preferencesEditor == null) {
                        QuickNoteRecorderController.this.preferences = context.getSharedPreferences("QuickNoteManager", 32768);
                        QuickNoteRecorderController.this.preferencesEditor = QuickNoteRecorderController.this.preferences.edit();
                    }
                    QuickNoteRecorderController.this.preferencesEditor.putString("AudioPath", QuickNoteRecorderController.this.mediaFilePath);
                    QuickNoteRecorderController.this.preferencesEditor.commit();
                }
                // Duration is reported in whole units of 1000 by integer division; for example,
                // 12345 gives 12.
                NotePadUtils.reportHiEvent(context, 576, CommonUtils.concatLongSuffix("{duration:", duration / 1000, "}"));
            }
        }

        @Override // com.example.android.notepad.quicknote.recording.RecordingViewPresenter.RecordAndAsrCallback
        public void onReturnArsTaskResult(List<AsrTaskResultFile> resultList) {
        }

        @Override // com.example.android.notepad.quicknote.recording.RecordingViewPresenter.RecordAndAsrCallback
        public void onRecordingTimeSecond(int time) {
            HwNotePadLog.info(QuickNoteRecorderController.TAG, CommonUtils.concatStringInt("onRecordingTimeSecond, second = ", time));
            // Total is the saved clip length plus the current recording's elapsed time, so
            // appended recordings share one limit. For example, 240000 saved plus 60000 elapsed
            // gives 300000 and stops; the time > 0 check keeps a zero tick from stopping a
            // recording that starts at the limit.
            int allRecordDuration = QuickNoteRecorderController.this.getMediaDuration() + time;
            if (QuickNoteRecorderController.this.recordCallback != null) {
                QuickNoteRecorderController.this.recordCallback.onRecordTimeUpdated(allRecordDuration);
            }
            // Recording stops automatically once the total length reaches five minutes
            if (allRecordDuration >= 300000 && time > 0) {
                // The stop call matches the mode that started the recording; the UI is then told
                // the maximum was reached in either case.
                if (QuickNoteRecorderController.this.recordMode == 1) {
                    QuickNoteRecorderController.this.onRecordLongPressStop();
                } else if (QuickNoteRecorderController.this.recordMode == 2) {
                    QuickNoteRecorderController.this.onRecordLongPaused();
                }
                if (QuickNoteRecorderController.this.recordCallback != null) {
                    QuickNoteRecorderController.this.recordCallback.postRecordMaxReached();
                }
            }
        }

        @Override // com.example.android.notepad.quicknote.recording.RecordingViewPresenter.RecordAndAsrCallback
        public void onResults(String results) {
            HwNotePadLog.info(QuickNoteRecorderController.TAG, "onAsrResult");
            // Clearing the partial keeps the refresh loop from showing stale text, and the
            // non-empty final result suppresses the loop's closing repeat.
            QuickNoteRecorderController.this.finalResult = results;
            QuickNoteRecorderController.this.partialResult = "";
            if (QuickNoteRecorderController.this.recordCallback != null) {
                QuickNoteRecorderController.this.recordCallback.onAsrResult(results);
            } else {
                HwNotePadLog.error(QuickNoteRecorderController.TAG, "onAsrResult mRecordingCallBack is null");
            }
        }

        @Override // com.example.android.notepad.quicknote.recording.RecordingViewPresenter.RecordAndAsrCallback
        public void onRmsChanged(float rms) {
            RecordCallback recordCallback = QuickNoteRecorderController.this.recordCallback;
            if (recordCallback != null) {
                recordCallback.onAmplitudeChanged(rms);
            }
        }

        @Override // com.example.android.notepad.quicknote.recording.RecordingViewPresenter.RecordAndAsrCallback
        public void onPartialResults(String results) {
            // Partial text is stored only when a UI callback exists; the refresh loop shows it on
            // its next pass rather than here.
            QuickNoteRecorderController.this.finalResult = "";
            if (QuickNoteRecorderController.this.recordCallback != null) {
                QuickNoteRecorderController.this.partialResult = results;
            } else {
                HwNotePadLog.error(QuickNoteRecorderController.TAG, "onAsrPartialResult mRecordingCallBack is null");
            }
        }

        @Override // com.example.android.notepad.quicknote.recording.RecordingViewPresenter.RecordAndAsrCallback
        public void onInit() {
            HwNotePadLog.info(QuickNoteRecorderController.TAG, CommonUtils.newBuilderFrom("onAsrInit mIsReadyRecording: ").append(QuickNoteRecorderController.this.readyRecording).toString());
            if (QuickNoteRecorderController.this.recordCallback == null) {
                HwNotePadLog.error(QuickNoteRecorderController.TAG, "onAsrInit mRecordingCallBack is null");
                return;
            }
            QuickNoteRecorderController.this.recordCallback.onAsrInit();
            if (QuickNoteRecorderController.this.readyRecording) {
                QuickNoteRecorderController.this.readyRecording = false;
                long touchDownTime = QuickNoteRecorderController.this.recordCallback.getTouchDownTime();
                long interval = System.currentTimeMillis() - touchDownTime;
                if (QuickNoteRecorderController.this.recordCallback.getTouchUpTime() > touchDownTime) {
                    QuickNoteRecorderController.this.recordCallback.setTouchState(0);
                    QuickNoteRecorderController.this.recordCallback.onRecordingStarted(1);
                } else if (interval > 500) {
                    QuickNoteRecorderController.this.recordCallback.setTouchState(-1);
                    QuickNoteRecorderController.this.recordCallback.onRecordingStarted(0);
                } else {
                    new Handler().postDelayed(new FragmentStateRunnable(QuickNoteRecorderController.this), 500 - interval);
                }
            }
        }

        @Override // com.example.android.notepad.quicknote.recording.RecordingViewPresenter.RecordAndAsrCallback
        public void onEnd() {
            HwNotePadLog.info(QuickNoteRecorderController.TAG, CommonUtils.newBuilderFrom("onEnd mIsRecording: ").append(QuickNoteRecorderController.this.recording).toString());
        }

        @Override // com.example.android.notepad.quicknote.recording.RecordingViewPresenter.RecordAndAsrCallback
        public void onError(int error) {
            HwNotePadLog.info(QuickNoteRecorderController.TAG, CommonUtils.concatStringInt("onError error: ", error));
            if (QuickNoteRecorderController.this.recordCallback != null) {
                QuickNoteRecorderController.this.recordCallback.onAsrError(error);
            } else {
                HwNotePadLog.error(QuickNoteRecorderController.TAG, "onError mRecordingCallBack is null");
            }
        }

        @Override // com.example.android.notepad.quicknote.recording.RecordingViewPresenter.RecordAndAsrCallback
        public void onEvent(int eventType, Bundle params) {
            if (QuickNoteRecorderController.this.recordCallback != null) {
                QuickNoteRecorderController.this.recordCallback.onRecordEvent(eventType, params);
            } else {
                HwNotePadLog.error(QuickNoteRecorderController.TAG, "onEvent mRecordingCallBack is null");
            }
        }

        @Override // com.example.android.notepad.quicknote.recording.RecordingViewPresenter.RecordAndAsrCallback
        public void onMergeResults(int error) {
            // Clears the partial so the refresh loop stops showing text from the failed merge.
            QuickNoteRecorderController.this.partialResult = "";
            HwNotePadLog.info(QuickNoteRecorderController.TAG, CommonUtils.concatStringInt("asr onMergeResults error: ", error));
            if (QuickNoteRecorderController.this.recordCallback != null) {
                QuickNoteRecorderController.this.recordCallback.onAsrMergeError(error);
            } else {
                HwNotePadLog.error(QuickNoteRecorderController.TAG, "asr onMergeResults mRecordingCallBack is null");
            }
        }

        @Override // com.example.android.notepad.quicknote.recording.RecordingViewPresenter.RecordAndAsrCallback
        public void onStop() {
            HwNotePadLog.info(QuickNoteRecorderController.TAG, CommonUtils.newBuilderFrom("onStop mIsRecording: ").append(QuickNoteRecorderController.this.recording).toString());
        }
    }

    /**
     * Receives the cached draft when the quick note is loaded.
     */
    public interface LoadCallback {
        void setNoteText(String text);

        void onRecordLoaded(String filePath);
    }

    /**
     * Receives playback events; the post* calls may come from any thread.
     */
    public interface PlayCallback {
        void postShowRecordingPanel();

        void postShowPlayButton();

        void postShowPauseButton();

        void postResetPlayButton();

        void resetMediaTimeDisplay();

        /**
         * Receives positions capped at the player's duration by the progress task.
         */
        void onPlayProgress(int position);

        void updatePlayedTime(int position);

        void setSeekProgress(int progress);

        /**
         * Read by mediaPlayStart and used as the start position when positive.
         */
        int getMediaProgress();
    }

    /**
     * Receives recording and speech-recognition events, most of them off the UI thread, and
     * tells the controller when the record button was pressed and released.
     */
    public interface RecordCallback {
        void onAsrInit();

        void onAsrPartialResult(String result);

        void onAsrResult(String result);

        void onAsrError(int error);

        void onAsrMergeError(int error);

        void onRecordEvent(int eventId, Bundle params);

        void onAmplitudeChanged(float amp);

        void onRecordTimeUpdated(int time);

        void postRecordMaxReached();

        void onRecordTooShort();

        void onRecordStopped(String filePath);

        void onRecordDeleted();

        void onRecordingStateChanged(boolean isRecording);

        void onLongPressRecordStarted();

        void onLongPressRecordStopped();

        void onLongRecordStarted();

        void onLongRecordStopped();

        void onRecordingStarted(int mode);

        /**
         * Called only when a long recording starts successfully.
         */
        void setRecordingFirst(boolean isRecordingFirst);

        void setTouchState(int state);

        /**
         * Compared with the touch-up time in onInit to decide how a pending start is replayed.
         */
        long getTouchDownTime();

        long getTouchUpTime();
    }
}
