/*
 * Drives audio recording, live speech recognition and playback for the note editor, and mirrors
 * their state onto the editor fragment reached through the callback. onRecordingStart starts the
 * recorder and binds a recording service. Recorder and recognizer events then arrive on
 * asrCallback, which tracks elapsed time, builds the recognized text and merges segment files into
 * one file whose path is kept in firstAudioUri. UI work is posted as message codes to handler,
 * while the loading dots and playback progress run as polling loops on a thread pool. Those
 * callbacks and loops write fields such as recordingTime, lastResult, loadingText and
 * playPosition, and handler reads them when it runs. init or attach must run before recording,
 * because both create the recorder presenter and store the contexts and callback the other methods
 * use.
 */
package com.example.android.notepad;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;
import android.widget.Toast;



import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.quicknote.asragent.HwAIAgent;
import com.example.android.notepad.quicknote.audio.AudioMerger;
import com.example.android.notepad.quicknote.recorder.WavFileHelper;
import com.example.android.notepad.quicknote.recording.RecordingViewPresentor;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.record.service.RecordService;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.haf.common.utils.ToastUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.asr.base.model.AsrTaskResultFile;
import com.huawei.notepad.asr.base.service.impl.AsrTaskServiceStubImpl;
import com.huawei.notepad.base.data.Data5Entrty;
import com.huawei.notepad.audio.AudioFocusManager;
import com.huawei.notepad.asr.util.AsrUtils2;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import com.huawei.android.notepad.utils.FileUtils;

import app.log.HwNotePadLog;
public class NoteEditorAudioController {

    private static final String TAG = "NoteEditorAudioController";

    /**
     * Log tag for messages about the editor fragment's side of an event, kept apart from TAG,
     * which logs the controller's own steps.
     */
    private static final String EDITOR_TAG = "EditorFragment";

    // 使用静态内部类 handler，避免匿名内部类持有外部类的隐式引用
    private static class ControllerHandler extends Handler {
        /**
         * Held weakly so that queued messages do not keep the controller alive; once it has been
         * collected, pending messages are logged and dropped.
         */
        private final WeakReference<NoteEditorAudioController> controllerRef;

        ControllerHandler(NoteEditorAudioController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            NoteEditorAudioController controller = controllerRef.get();
            if (controller == null) {
                HwNotePadLog.info(TAG, "MyHandler handleMessage controllor = null");
                return;
            }
            super.handleMessage(msg);
            // Each case reads shared fields written elsewhere (recordingTime, lastResult,
            // loadingText, playPosition) when the message is handled, so a burst of messages shows
            // only the latest values.
            switch (msg.what) {
                case UPDATE_PLAY_TIME: {
                    // The isRecordingPaused check, together with the flag being set right away,
                    // keeps time messages that are already queued from saving a second time once
                    // the limit is reached.
                    if (controller.isRecordingLimitReached() && !controller.isRecordingPaused) {
                        controller.isRecordingPaused = true;
                        controller.onRecordingSave();
                        ToastUtil.getInstance().showToastWithDuration(controller.hostContext, R.string.dialog_notepad_record_max, Toast.LENGTH_LONG);
                    }
                    if (controller.callback != null) {
                        int time = controller.recordingTime;
                        EditorFragment.AudioRecordCallback recordCallback =
                                (EditorFragment.AudioRecordCallback) controller.callback;
                        if (recordCallback.this$0.recordPanel != null) {
                            // recordingTime counts milliseconds; the panel shows whole seconds.
                            recordCallback.this$0.recordPanel.setTimeText(time / 1000L);
                        }
                    }
                    break;
                }
                case UPDATE_PLAYING_TEXT:
                    if (controller.callback != null) {
                        // These values come from the recognition callbacks and LoadingRunnable;
                        // the text shown is the confirmed text plus the latest partial result.
                        String partialResult = controller.lastResult;
                        String loadingText = controller.loadingText;
                        boolean isEmpty = controller.isPartialEmpty;
                        EditorFragment.AudioRecordCallback recordCallback =
                                (EditorFragment.AudioRecordCallback) controller.callback;
                        EditorFragment fragment = recordCallback.this$0;
                        HwNotePadLog.debug(EDITOR_TAG, "onAsrPartialResult isHaveHint:false partialResult:" + partialResult
                                + " loadingText:" + loadingText + " isEmpty:" + isEmpty);
                        if (fragment.activity == null) {
                            HwNotePadLog.error(EDITOR_TAG, "onAsrPartialResult mActivity is null");
                        } else {
                            // In record mode the hint follows a fixed priority: pending recognized
                            // text comes first and also clears that state, then the listening hint
                            // when there is no partial text yet, otherwise the text hint.
                            if (fragment.isRecordMode) {
                                if (fragment.noteManager.hasPendingAsrText()) {
                                    fragment.showAsrInsertHint();
                                    fragment.noteManager.resetAsrState();
                                } else if (TextUtils.isEmpty(partialResult)) {
                                    fragment.showAsrListeningHint();
                                } else {
                                    fragment.showAsrTextHint();
                                }
                            }
                            // The text update itself runs on the UI thread through
                            // AsrPartialResultTask, which receives the partial result and the
                            // current dots.
                            fragment.activity.runOnUiThread(
                                    new AsrPartialResultTask(recordCallback, partialResult, loadingText));
                        }
                    }
                    break;
                case WAV_CREATED: {
                    // Posted once the recording file exists, either from onRecordFileCreated after
                    // a deferred save or from onRecordingSave when nothing is recording; it loads
                    // the file into the player.
                    controller.onMediaPrepare();
                    break;
                }
                case RECORDING_TOO_SHORT: {
                    HwNotePadLog.debug(TAG, "audio time is too short");
                    // Time is zeroed before onPlayDelete, which then deletes the file, clears the
                    // note's audio data and hides the audio views.
                    controller.recordingTime = 0;
                    if (controller.callback != null) {
                        EditorFragment fragment = ((EditorFragment.AudioRecordCallback) controller.callback).this$0;
                        EditorFragment.setViewVisibility(fragment, fragment.playingAudioLayout, View.GONE);
                        NotepadUtils.showToast(fragment.editorContext, R.string.toast_notepad_record_short);
                    }
                    controller.onPlayDelete();
                    break;
                }
                case UPDATE_PROGRESS: {
                    if (controller.callback != null) {
                        int position = controller.playPosition;
                        EditorFragment fragment = ((EditorFragment.AudioRecordCallback) controller.callback).this$0;
                        // Playback progress is not pushed to the seek bar while the user drags
                        // it.
                        if (fragment.audioController != null && !fragment.audioController.isSeeking()) {
                            fragment.audioController.onSeekBarProgress(position);
                        }
                    }
                    break;
                }
                case ASR_END: {
                    if (controller.callback != null) {
                        EditorFragment fragment = ((EditorFragment.AudioRecordCallback) controller.callback).this$0;
                        if (fragment.noteManager != null) {
                            // needRefreshNote is cleared before refreshing; onRecordingSave
                            // refreshes the note itself only while that flag is false.
                            fragment.needRefreshNote = false;
                            fragment.noteManager.refreshNote();
                        }
                    }
                    HwNotePadLog.info(TAG, "asr end");
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Created together with the controller, so messages are handled on the looper of the thread
     * that constructs it.
     */
    private ControllerHandler handler = new ControllerHandler(this);
    /**
     * Every use casts this to EditorFragment.AudioRecordCallback and reaches the fragment through
     * its this$0 field, so any other RecordCallback implementation would throw ClassCastException;
     * while it is null, all UI updates are skipped.
     */
    private RecordCallback callback;
    private RecordingViewPresentor recordingPresenter;

    /**
     * Non-null while the loading loop should keep running; stopListening and onResults end that
     * loop by setting it to null.
     */
    private LoadingRunnable loadingRunnable;
    /**
     * Elapsed recording time in milliseconds, summed over the segments of the current recording;
     * after a save or resume it is replaced by the player's duration of the file.
     */
    private int recordingTime = 0;
    /**
     * Message codes for handler; they must stay distinct because handleMessage switches on them.
     */
    private static final int UPDATE_PLAY_TIME = 0;
    private static final int UPDATE_PLAYING_TEXT = 1;
    private static final int UPDATE_PROGRESS = 2;
    private static final int WAV_CREATED = 3;
    private static final int RECORDING_TOO_SHORT = 4;
    private static final int ASR_END = 5;
    private Context context;
    private Context hostContext;

    /**
     * 300000 ms, five minutes: the recording limit when the speech-to-text V2 feature is off.
     * MAX_DURATION applies when it is on.
     */
    private static final int MAX_LIMIT_DURATION = 300000;

    /**
     * Segment files from the recorder; after each successful merge in onRecordFileCreated the list
     * holds only the file at firstAudioUri.
     */
    private ArrayList<File> recordedFiles = new ArrayList<>(); //录音文件

    /**
     * Zero to three dots cycled by LoadingRunnable and shown after the partial text.
     */
    private String loadingText = "";
    /**
     * True from a start in onRecordingStart that found a presenter until endRecording or release;
     * it blocks a second start and makes ending a no-op when repeated.
     */
    private boolean isRecording = false;
    /**
     * Receives recorder and recognizer events from RecordingViewPresentor, with which init and
     * attach register it.
     */
    private RecordingViewPresentor.RecordAndAsrCallback asrCallback = new RecordingViewPresentor.RecordAndAsrCallback() {

        @Override
        public void onRmsChanged(final float rmsdB) {
            HwNotePadLog.debug(TAG, "onRecordingRms--" + rmsdB);
        }

        @Override
        public void onRecordingTimeSecond(int time) {
            // Updates are throttled: the total is stored only when it is at least 500 ms past the
            // stored value, or when the segment has just begun (time under 50). With startOffset
            // 3000 and stored time 3000, time 400 is skipped and time 520 stores 3520; the service
            // gets the same throttled value.
            if (startOffset + time - recordingTime >= 500 || time < 50) {
                recordingTime = startOffset + time;
                HwNotePadLog.debug(TAG, "onRecordingTimeSecond--" + recordingTime);
                if (handler != null) {
                    handler.sendEmptyMessage(UPDATE_PLAY_TIME);
                }
                updateServiceTime();
            }
        }

        @Override
        public void onPartialResults(String partialResult) {
            // Partial results are ignored until a recording has been started.
            if (!isStartRecording) {
                HwNotePadLog.info(TAG, "onAsrPartialResult mIsStartRecording: " + isStartRecording);
                return;
            }

            // A null result, the literal string "null", or a result containing either recognizer
            // error marker stops listening instead of changing the text.
            if (partialResult == null
                    || "null".equals(partialResult)
                    || partialResult.contains("NO SPEECH DETECTED")
                    || partialResult.contains("ASR_FAILURE")) {
                HwNotePadLog.warn(TAG, "onAsrPartialResult  error");
                stopListening();
                return;
            }

            HwNotePadLog.info(TAG, "onAsrPartialResult mIsRecordingPaused: " + isRecordingPaused);
            // isPartialEmpty reflects only this chunk; with recognizedText "Hello " and partial
            // "wor", lastResult becomes "Hello wor" while recognizedText stays "Hello ".
            isPartialEmpty = TextUtils.isEmpty(partialResult);
            // Partial text is shown appended to the text already confirmed, and recognizedText
            // itself is not changed. Only onResults and onMergeResults commit text.
            lastResult = recognizedText + partialResult;
        }

        @Override
        public void onResults(String finalResult) {
            if (finalResult == null
                    || "null".equals(finalResult)
                    || finalResult.contains("NO SPEECH DETECTED")
                    || finalResult.contains("ASR_FAILURE")) {
                HwNotePadLog.warn(TAG, "onAsrResult error");
                stopListening();
                return;
            }
            // Commits the final result: with recognizedText "Hello " and finalResult "world", both
            // lastResult and recognizedText become "Hello world", so the next partial result is
            // appended after it.
            lastResult = recognizedText + finalResult;
            recognizedText = lastResult;

            // Clearing loadingRunnable once the agent is no longer recognizing ends the dots loop
            // after its current cycle.
            if (!HwAIAgent.getInstance().isRecognizing() && loadingRunnable != null) {
                loadingRunnable = null;
                HwNotePadLog.info(TAG, "mLoadingRunnable = null");
            }

        }

        @Override
        public void onMergeResults(int errorCode) {
            HwNotePadLog.info(TAG, "asr onMergeResults error: " + errorCode);

            // Whatever was shown last, including an uncommitted partial result, is committed here;
            // errorCode is only logged.
            recognizedText = lastResult;

            if (callback != null) {
                HwNotePadLog.info(EDITOR_TAG, "asr onMergeResults error: " + errorCode);
            } else {
                HwNotePadLog.error(TAG, "asr onMergeResults mINoteEditorRecordCallBack is null");
            }
        }

        @Override
        public void onRecordFileCreated(String filePath) {
            // A null path adds nothing, but the merge, save and fragment steps below still run on
            // the existing list.
            if (filePath != null) {
                recordedFiles.add(new File(filePath));
            }
            // 合并录音支持
            recordedFiles = removeDuplicate(recordedFiles);
            // After deduplication, two or more files means a new segment followed an earlier one.
            // For example, [A, B] is merged into C, then A and B are deleted and C is renamed to
            // A's path, leaving [A]. If the merge yields no existing file, the segments stay in
            // the list.
            if (recordedFiles.size() > 1) {
                currentAudioPath = AudioMerger.mergeAudioFiles(context, recordedFiles);
                File currentFile = new File(TextUtils.isEmpty(currentAudioPath) ? "" : currentAudioPath);
                if (currentFile.exists()) {
                    // 删除录音文件
                    int len = recordedFiles.size();
                    for (int i = 0; i < len; i++) {
                        if (recordedFiles.get(i).exists()) {
                            boolean success = recordedFiles.get(i).delete();
                            HwNotePadLog.info(TAG, " FILE_DELETE onRecordFileCreated delete file " + recordedFiles.get(i).getName()
                                + " success --> " + success);
                        }
                    }
                    // 重命名
                    boolean result = currentFile.renameTo(new File(firstAudioUri));
                    HwNotePadLog.debug(TAG, "" + result);
                    recordedFiles.clear();
                    recordedFiles.add(new File(firstAudioUri));
                }
            } else {
                // An empty list, from a null path or files that no longer exist, ends here, so a
                // pending save waits for a later callback.
                if (recordedFiles.size() != 1) {
                    return;
                }
                // 只有一个录音文件
                currentAudioPath = filePath;
                // The first segment of a note sets noteTitle from the file name and makes its path
                // the note's audio path; a later single file keeps an existing firstAudioUri and
                // resets the list to it.
                if (TextUtils.isEmpty(noteTitle)) {
                    noteTitle = WavFileHelper.getUuidFromFileName(currentAudioPath);
                    firstAudioUri = currentAudioPath;
                } else {
                    if (new File(currentAudioPath).exists()) {
                        firstAudioUri = (firstAudioUri == null) ? currentAudioPath : firstAudioUri;
                        recordedFiles.clear();
                        recordedFiles.add(new File(firstAudioUri));
                    }
                }
            }
            // File permissions are applied to every file left in the list.
            for (File file : recordedFiles) {
                FileUtils.setFilePermission(file, context);
            }
            // A save requested while recording is completed here once the file exists. 1000 ms or
            // less counts as too short and is deleted, while 4500 ms, for example, is prepared for
            // playback. Clearing the flag stops a later segment from repeating this.
            if (pendingSave && new File(firstAudioUri).exists() && handler != null) {
                handler.sendEmptyMessage(recordingTime <= 1000L ? RECORDING_TOO_SHORT : WAV_CREATED);
                pendingSave = false;
            }
            HwNotePadLog.debug(TAG, "onRecordFileCreated--");
            if (callback != null) {
                String uuid = noteTitle;
                String wavFile = firstAudioUri;
                EditorFragment.AudioRecordCallback recordCallback = (EditorFragment.AudioRecordCallback) callback;
                // Both the fragment's path and the note's audio path are set to firstAudioUri, and
                // the note's prefix UUID is filled from noteTitle only while it is still empty.
                if (TextUtils.isEmpty(wavFile)) {
                    HwNotePadLog.warn(EDITOR_TAG, "onRecordFileCreated -> wavFile is empty");
                } else {
                    recordCallback.this$0.audioFilePath = wavFile;
                    EditorFragment fragment = recordCallback.this$0;
                    NoteManager noteManager = fragment.noteManager;
                    if (noteManager == null) {
                        HwNotePadLog.warn(EDITOR_TAG, "onRecordFileCreated -> mNoteManager is null");
                    } else {
                        noteManager.setAudioPath(fragment.audioFilePath);
                        if (fragment.noteManager.getNoteData() != null
                                && TextUtils.isEmpty(fragment.noteManager.getNoteData().getPrefixUuid())) {
                            fragment.noteManager.getNoteData().setPrefixUuid(uuid);
                        }
                    }
                }
            }
        }

        @Override
        public void onReturnArsTaskResult(List<AsrTaskResultFile> asrTaskResultFileList) {
            HwNotePadLog.info(TAG, "onReturnArsTaskResult");
            if (callback != null) {
                EditorFragment fragment = ((EditorFragment.AudioRecordCallback) callback).this$0;
                HwNotePadLog.info(EDITOR_TAG, "onReturnArsTaskResult");
                // Result files are appended to the fragment's list when there are any, and saved
                // right away when the editor is not in record mode or recognition has finished.
                if (fragment.asrResultFiles != null && !asrTaskResultFileList.isEmpty()) {
                    fragment.asrResultFiles.addAll(asrTaskResultFileList);
                }
                if (!fragment.isRecordMode || fragment.isAsrFinished()) {
                    EditorFragment.saveAsrResult(fragment, "asr_result");
                }
            } else {
                HwNotePadLog.error(TAG, "onReturnArsTask mINoteEditorRecordCallBack is null");
            }
        }

        @Override
        public void onInit() {
            HwNotePadLog.info(TAG, "onAsrInit");
            if (callback != null) {
                EditorFragment.AudioRecordCallback recordCallback = (EditorFragment.AudioRecordCallback) callback;
                HwNotePadLog.info(EDITOR_TAG, "onAsrInit callBack");
                // The agent's current listener is stored on the fragment's controller, so a later
                // onAsrStart can reuse it instead of initializing again.
                HwAIAgent.HwAsrListener hwAsrListener = HwAIAgent.getInstance().getHwAsrListener();
                if (recordCallback.this$0.audioController != null) {
                    recordCallback.this$0.audioController.setHwAsrListener(hwAsrListener);
                }
                recordCallback.startAsr();
            } else {
                HwNotePadLog.error(TAG, "asr onAsrInit mINoteEditorRecordCallBack is null");
            }
        }

        @Override
        public void onError(int error) {
            HwNotePadLog.info(TAG, "asr onError error: " + error);
            if (callback != null) {
                EditorFragment.AudioRecordCallback recordCallback = (EditorFragment.AudioRecordCallback) callback;
                HwNotePadLog.warn(EDITOR_TAG, "asr onError : " + error);
                if (recordCallback.this$0.activity != null) {
                    // The error is handled 200 ms later on the fragment's UI handler, and dropped
                    // when the fragment has no activity.
                    recordCallback.this$0.uiHandler.postDelayed(new AsrErrorTask(recordCallback, error), 200L);
                }
            } else {
                HwNotePadLog.error(TAG, "asr onError mINoteEditorRecordCallBack is null");
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            if (callback != null) {
                HwNotePadLog.info(EDITOR_TAG, "onEvent: " + eventType);
            } else {
                HwNotePadLog.error(TAG, "onEvent mINoteEditorRecordCallBack is null");
            }
        }

        @Override
        public void onStop() {
            HwNotePadLog.info(TAG, "asr onStop");
            if (callback != null) {
                EditorFragment fragment = ((EditorFragment.AudioRecordCallback) callback).this$0;
                HwNotePadLog.info(EDITOR_TAG, "asr onStop");
                if (fragment.audioController != null) {
                    // Routed through the fragment's controller, so the stop also notifies the
                    // fragment and can end the loading loop.
                    fragment.audioController.stopListening();
                }
            } else {
                HwNotePadLog.error(TAG, "asr onStop mINoteEditorRecordCallBack is null");
            }
        }

        @Override
        public void onEnd() {
            HwNotePadLog.info(TAG, "asr onEnd");
            if (callback != null) {
                EditorFragment fragment = ((EditorFragment.AudioRecordCallback) callback).this$0;
                HwNotePadLog.info(EDITOR_TAG, "asr onEnd");
                if (fragment.audioController != null) {
                    // When the recognizer ends, it is restarted with the fragment's engine
                    // parameters, type and language and the current recording time.
                    HwAIAgent.getInstance().restartAsrRecognizer(fragment.asrEngineParams,
                            fragment.audioController.getRecordingTime(), fragment.asrEngineType, fragment.asrLanguage);
                }
            } else {
                HwNotePadLog.error(TAG, "asr onEnd mINoteEditorRecordCallBack is null");
            }
        }
    };
    /**
     * Recording time at the start of the current segment, to which the recorder's segment time is
     * added; after a 4000 ms segment and a restart, a segment time of 600 gives 4600.
     */
    private int startOffset = 0;
    /**
     * Path of the latest segment or merge output; firstAudioUri is the path that stays with the
     * note.
     */
    private String currentAudioPath = "";
    /**
     * Text shown in the editor: the confirmed text plus the latest partial or final result.
     */
    private String lastResult = "";
    /**
     * Text the recognizer has confirmed in this recording; onRecordingStart resets it.
     */
    private String recognizedText = "";
    /**
     * UUID read from the first audio file's name; onPlayDelete uses it to delete recognition
     * tasks.
     */
    private String noteTitle = "";
    /**
     * Path of the note's audio file; onPlayDelete sets it to null, and the methods that use it
     * check it first.
     */
    private String firstAudioUri = "";
    private MediaPlayer mediaPlayer;
    /**
     * Last playback position in milliseconds, written by the progress thread and used by
     * onResumePlayback to restore the position.
     */
    private int playPosition = 0;
    /**
     * Set by onRecordingStart; partial results are ignored until it is true.
     */
    private boolean isStartRecording = false;
    /**
     * Starts true, is false while a recording runs, and becomes true again after pause or save;
     * LoadingRunnable shuts recognition down at its end only when it is true.
     */
    private boolean isRecordingPaused = true;
    /**
     * Listener stored through setHwAsrListener; onAsrStart compares the agent's listener with it
     * by identity.
     */
    private HwAIAgent.HwAsrListener hwAsrListener;
    private boolean isPartialEmpty = true;
    private boolean mediaPlaying = false;
    private boolean seeking = false;
    /**
     * Set by onRecordingSave while recording and cleared by onRecordFileCreated once the file
     * exists.
     */
    private volatile boolean pendingSave = false; // 标记是否有待保存的请求
    /**
     * Binder from RecordService, set on connect and cleared on disconnect; updateServiceTime sends
     * time only while it and isServiceBound are both set.
     */
    private RecordService.RecordBinder recordService = null;
    private boolean isServiceBound = false;

    // 识别过程中循环刷新加载提示的省略号
    class LoadingRunnable implements Runnable {
        @Override
        public void run() {
            HwNotePadLog.info(TAG, "LoadingRunnable start isRecognizing:" + HwAIAgent.getInstance().isRecognizing());
            // The condition is checked only after a full cycle of four steps, so after
            // loadingRunnable is cleared the dots stop within about 1.6 s (4 × 400 ms).
            while (loadingRunnable != null) {
                // Step i builds i dots, so the text cycles "", ".", "..", "..." and posts a UI
                // refresh for each step.
                for (int i = 0; i <= 3; i++) {
                    loadingText = "";
                    for (int j = 0; j < i; j++) {
                        loadingText = loadingText + ".";
                    }
                    handler.sendEmptyMessage(UPDATE_PLAYING_TEXT);
                    try {
                        Thread.sleep(400L);
                    } catch (InterruptedException exception) {
                        // An interrupt is only logged; the loop carries on.
                        HwNotePadLog.error(TAG, "InterruptedException");
                    }
                }
            }
            HwNotePadLog.info(TAG, "LoadingRunnable end isRecognizing:" + HwAIAgent.getInstance().isRecognizing());
            // After the loop the dots are cleared and shown, and the agent is asked to return its
            // task results.
            loadingText = "";
            handler.sendEmptyMessage(UPDATE_PLAYING_TEXT);
            HwAIAgent.getInstance().returnArsTaskResult();
            // The note refresh and recognizer shutdown happen only when recording was paused or
            // saved; onRecordingPauseOnly leaves the flag false, so the recognizer stays up.
            if (isRecordingPaused) {
                handler.sendEmptyMessage(ASR_END);
                HwAIAgent.getInstance().shutdownAsr();
            }
        }
    }

    public boolean isRecording() {
        return this.isRecording;
    }

    // 使用 bindService 绑定 RecordService
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to RecordService.RecordBinder, so the bound service must return
            // that type.
            recordService = (RecordService.RecordBinder) service;
            isServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Service 断开时清空引用，避免持有无效的 Service 引用
            recordService = null;
            isServiceBound = false;
        }
    };

    // 按文件名去重，并过滤掉不存在的文件
    private ArrayList<File> removeDuplicate(ArrayList<File> files) {
        // Order of first entries is kept, and null input gives an empty list. A name is claimed by
        // its first entry even when that file is missing, so a later existing file with the same
        // name is dropped too.
        ArrayList<File> result = new ArrayList<>();
        if (files != null) {
            HashSet<String> names = new HashSet<>();
            int size = files.size();
            for (int i = 0; i < size; i++) {
                File file = files.get(i);
                if (file != null && names.add(file.getName()) && file.exists()) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    private void endRecording() {
        HwNotePadLog.info(TAG, "asr endRecording");
        // Runs only while recording, so a second call does nothing; unbindService here pairs with
        // the bindService in onRecordingStart.
        if (this.isRecording) {
            HwNotePadLog.info(TAG, "asr endRecording----");
            this.isRecording = false;
            stopListening();
            HwAIAgent.getInstance().setIsRecording(this.isRecording);

            if (recordingPresenter != null) {
                recordingPresenter.stopRecord();
            }

            // 使用 unbindService 解绑 RecordService，释放 Service 资源
            context.unbindService(serviceConnection);
        }
    }

    // 将当前录音时长同步给已绑定的 RecordService
    private void updateServiceTime() {
        // Sends the time only while bound with a live binder; it is called from the throttled time
        // callback, so the service sees steps of at least 500 ms.
        if (isServiceBound) {
            if (recordService != null) {
                recordService.sendElapsedTime(recordingTime);
            }
        }
    }

    // 发送停止fm广播
    private void sendStopFmRadioBroadcast(Context context) {
        // Sent on each recording start; a null context sends nothing, and only receivers holding
        // the named permission get the broadcast.
        if (context == null) {
            return;
        }
        Intent fmDelayedIntent = new Intent("com.huawei.android.FMRadio.fmradioservicecommand.stop");
        context.sendBroadcast(fmDelayedIntent, "com.android.huawei.permission.OUTSIDE_STOP_FM");
    }

    public int getRecordingTime() {
        return this.recordingTime;
    }

    public interface RecordCallback {

    }

    public NoteEditorAudioController() {
        // One player is created here and reused for all playback; onPlaybackCompleted is its
        // completion listener, so completion updates the fragment's buttons.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this::onPlaybackCompleted);
        recordingTime = 0;
    }

    /**
     * Always replaces the callback and creates a new presenter, then registers asrCallback with
     * the application context; attach instead keeps ones that already exist.
     */
    public void init(Context context, RecordCallback callBack, Context hostContext) {
        this.context = context;
        this.hostContext = hostContext;
        callback = callBack;
        recordingPresenter = new RecordingViewPresentor();

        if (this.context != null && recordingPresenter != null) {
            HwNotePadLog.info(TAG, "init initAsr");
            recordingPresenter.init(this.context.getApplicationContext(), asrCallback);
        }
    }

    public void updateDurationUi() {
        if (callback != null) {
            // Duration comes from the prepared player, so call this after onMediaPrepare or
            // onResumePlayback; the seek bar maximum is that duration, and the accessibility text
            // uses whole seconds, e.g. 65000 ms gives 65.
            int duration = mediaPlayer.getDuration();
            EditorFragment fragment = ((EditorFragment.AudioRecordCallback) callback).this$0;
            if (fragment.mediaSeekBar != null && fragment.activity != null) {
                if (fragment.mediaDuration != null && fragment.mediaPlayedTime != null) {
                    fragment.mediaSeekBar.setProgress(0);
                    fragment.mediaSeekBar.setMax(duration);
                    long durationMs = duration;
                    fragment.mediaDurationMs = durationMs;
                    fragment.mediaPlayedTime.setText(NotepadUtils.formatDuration(0L));
                    NotepadUtils.setTimeContentDescription(fragment.activity, fragment.mediaPlayedTime, 0L);
                    fragment.mediaDuration.setText(NotepadUtils.formatDuration(durationMs));
                    NotepadUtils.setTimeContentDescription(fragment.activity, fragment.mediaDuration, durationMs / 1000);
                    fragment.mediaTotalTime.setText(NotepadUtils.formatDuration(durationMs));
                    NotepadUtils.setTimeContentDescription(fragment.activity, fragment.mediaTotalTime, durationMs / 1000);
                    // Total time and its divider are made visible only on large screens; this
                    // method does not hide them otherwise.
                    if (NotepadUtils.isLargeScreenMode(fragment.getContext())) {
                        View totalTimeView = fragment.mediaTotalTime;
                        if (totalTimeView != null) {
                            totalTimeView.setVisibility(View.VISIBLE);
                        }
                        View dividerView = fragment.mediaTimeDivider;
                        if (dividerView != null) {
                            dividerView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    HwNotePadLog.error(EDITOR_TAG, "mMediaDuration or mMediaPlayedTime");
                }
            } else {
                HwNotePadLog.error(EDITOR_TAG, "mMediaSeekBar or mActivity is null");
            }
        }
    }

    /**
     * Puts the seek bar and played time back to zero, as onPlaybackCompleted does through the
     * fragment's controller.
     */
    public void resetProgressUi() {
        if (callback != null) {
            EditorFragment fragment = ((EditorFragment.AudioRecordCallback) callback).this$0;
            if (fragment.mediaPlayedTime != null && fragment.mediaSeekBar != null) {
                fragment.mediaSeekBar.setProgress(0);
                fragment.mediaPlayedTime.setText(NotepadUtils.formatDuration(0L));
                NotepadUtils.setTimeContentDescription(fragment.activity, fragment.mediaPlayedTime, 0L);
            } else {
                HwNotePadLog.error(EDITOR_TAG, "mMediaPlayedTime or mMediaSeekBar is null");
            }
        }
    }

    /**
     * Unlike init, keeps an existing callback and presenter and fills only the missing ones, but
     * always replaces both contexts and re-registers asrCallback.
     */
    public void attach(Context context, RecordCallback callBack, Context hostContext) {
        this.context = context;
        this.hostContext = hostContext;
        if (callback == null) {
            callback = callBack;
        }
        if (recordingPresenter == null) {
            recordingPresenter = new RecordingViewPresentor();
        }
        if (this.context != null && recordingPresenter != null) {
            recordingPresenter.init(this.context.getApplicationContext(), asrCallback);
        }
    }

    /**
     * The limit follows the speech-to-text V2 flag: 18000000 ms (five hours) when on, 300000 ms
     * (five minutes) when off; handler checks it on each time message.
     */
    public boolean isRecordingLimitReached() {
        return AsrTaskServiceStubImpl.getInstance(context).isSpeechToTextV2Enable()
                ? recordingTime >= MAX_DURATION
                : recordingTime >= MAX_LIMIT_DURATION;
    }

    public boolean isRecordingPaused() {
        return isRecordingPaused;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public boolean isMediaPlaying() {
        return mediaPlaying;
    }

    public void onAsrStart() {
        // Nothing happens without a context.
        if (context != null) {
            HwAIAgent.HwAsrListener hwAsrListener = HwAIAgent.getInstance().getHwAsrListener();
            // The listener is reused only if it is the same one stored at the last init. Otherwise
            // recognition is set up again and starts from onInit.
            if (hwAsrListener != null && hwAsrListener == this.hwAsrListener) {
                ((EditorFragment.AudioRecordCallback) callback).startAsr();
            } else {
                if (hwAsrListener == null) {
                    HwNotePadLog.info(TAG, "onAsrStart mHwAsrListener is null, initialize asr");
                } else {
                    HwNotePadLog.info(TAG, "onAsrStart mHwAsrListener change, reinitialize asr");
                }
                // initAsr gets a fresh listener from the presenter; onInit, when it arrives,
                // stores the agent's listener and calls startAsr.
                HwAIAgent.getInstance().initAsr(context, recordingPresenter.createAsrListener("asr"));
            }
        }
    }

     public void onAsrStartListening() {
         HwNotePadLog.info(TAG, "onAsrStartListeningAsr");
         // The agent receives the current total time before PCM listening starts; the loading loop
         // is then started only while recording and only if none is running.
         HwAIAgent.getInstance().setAudioTime(recordingTime);
         HwAIAgent.getInstance().startListeningPcm();
        if (loadingRunnable == null && isRecording) {
            loadingRunnable = new LoadingRunnable();
            ThreadPoolManager2.getInstance().execute(loadingRunnable);
        }
    }

    public void stopListening() {
        // The fragment is told about the stop, and the loading loop is ended only when the agent
        // is no longer listening; without a callback the loop is left running.
        HwAIAgent.getInstance().stopListening();
        if (callback != null) {
            ((EditorFragment.AudioRecordCallback) callback).onAsrStop();

            if (!HwAIAgent.getInstance().isListening()
                && loadingRunnable != null) {
                loadingRunnable = null;
                HwNotePadLog.info(TAG, "onAsrStop mLoadingRunnable = null");
            }
        } else {
            HwNotePadLog.info(TAG, "mINoteEditorRecordCallBack is null");
        }
    }

    // 释放资源：停止录音、释放 MediaPlayer、清空回调引用
    public void release() {
        // Stop and reset apply only to active playback, while release always runs; an ongoing
        // recording is paused before callback is cleared, so the fragment's state is still
        // updated.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlaying = false;
            }
            mediaPlayer.release();
        }
        if (recordingPresenter != null) {
            if (isRecording) {
                onRecordingPause();
                isRecording = false;
            }
            recordingPresenter = null;
        }
        callback = null;
    }

    public void onMediaPrepare() {
        HwNotePadLog.debug(TAG, "onMediaPrepare--");
        // prepare is synchronous, so the file is read on the calling thread; on success
        // recordingTime becomes the file's duration, and on errors it keeps its value.
        if (TextUtils.isEmpty(firstAudioUri) || mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(firstAudioUri);
            mediaPlayer.prepare();
            recordingTime = mediaPlayer.getDuration();
            if (callback == null) {
                return;
            }
            ((EditorFragment.AudioRecordCallback) callback).onMediaPrepared(mediaPlayer.getDuration());
        } catch (IllegalStateException e) {
            HwNotePadLog.error(TAG, "onMediaPrepare IllegalStateException");
        } catch (IOException e) {
            HwNotePadLog.error(TAG, "onMediaPrepare IOException");
        }
    }

    public void onPlayDelete() {
        HwNotePadLog.debug(TAG, "onPlayDelete--");
        // Playback stops before the file is deleted, and the controller's own state is cleared
        // before the fragment and note are updated.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlaying = false;
        }

        if (firstAudioUri == null) {
            HwNotePadLog.error(TAG, "onPlayDelete-- mFirstAudioUri is null");
            return;
        }
        File file = new File(firstAudioUri);
        if (file.exists()) {
            boolean success = file.delete();
            HwNotePadLog.info(TAG, " FILE_DELETE onPlayDelete delete file " + file.getName() + " success --> " + success);
        }
        // Recognition tasks are removed by noteTitle, the UUID from the first file's name.
        AsrTaskServiceStubImpl.getInstance(context).deleteTaskByNoteUuid(context, noteTitle);
        recordedFiles.clear();
        // firstAudioUri becomes null, so onPlayStart, onMediaPrepare and onRecordingSave stop
        // early until a new file is set.
        firstAudioUri = null;
        recordingTime = 0;
        if (callback != null) {
            EditorFragment fragment = ((EditorFragment.AudioRecordCallback) callback).this$0;
            HwNotePadLog.info(EDITOR_TAG, "onPlayDelete");
            EditorFragment.onAudioDeleted(fragment);
            fragment.audioFilePath = "";
            NoteManager noteManager = fragment.noteManager;
            if (noteManager != null) {
                noteManager.setAudioPath(null);
                fragment.noteManager.setRecordingText("");
                // The note's data2 is cleared, and data7 is removed from the parsed data5 entity,
                // which is written back as JSON; a data5 that does not parse is left unchanged.
                if (fragment.noteManager.getNoteData() != null) {
                    fragment.noteManager.getNoteData().setData2(null);
                    Data5Entrty entrty = AsrUtils2.parseEntity(fragment.noteManager.getNoteData().getData5());
                    if (entrty != null) {
                        entrty.setData7(null);
                        fragment.noteManager.getNoteData().setData5(GsonUtil.toJson(entrty));
                    }
                }
                fragment.noteManager.setNeedSave(true);
                // A note with content left is saved; an empty one is logged as a media deletion
                // and updated instead.
                if (!NotepadUtils.isNoteEmpty(fragment.activity)) {
                    fragment.noteManager.saveNote(false, false, false);
                } else {
                    LogCollectHelper.getInstance(fragment.getContext())
                            .logInsertOrUpdate(LogCollectHelper.InsertOrUpdateNoteType.DELETE_MEDIA_FILE,
                                    "textCount:" + fragment.textCount);
                    fragment.noteManager.updateNote();
                }
            }
            EditorFragment.refreshAudioLayout(fragment);
            if (fragment.recordPanel != null) {
                fragment.recordPanel.onRecordStop();
            }
            EditorFragment.setViewVisibility(fragment, fragment.audioPlayerLayout, View.GONE);
            EditorFragment.setViewVisibility(fragment, fragment.pauseButton, View.GONE);
            EditorFragment.setViewVisibility(fragment, fragment.playButton, View.GONE);
            EditorFragment.setViewVisibility(fragment, fragment.idleAudioLayout, View.GONE);
            EditorFragment.setViewVisibility(fragment, fragment.playingAudioLayout, View.GONE);
            EditorFragment.setViewVisibility(fragment, fragment.transcribeButton, View.GONE);
            fragment.setToolbarEnabled(true);
        }
    }

    public void onPlayPause() {
        HwNotePadLog.debug(TAG, "onPlayPause--");
        // Acts only while the player is playing; otherwise neither the player nor the UI changes.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (callback != null) {
                EditorFragment fragment = ((EditorFragment.AudioRecordCallback) callback).this$0;
                EditorFragment.setViewVisibility(fragment, fragment.playButton, View.VISIBLE);
                EditorFragment.setViewVisibility(fragment, fragment.pauseButton, View.GONE);
                EditorFragment.setViewVisibility(fragment, fragment.idleAudioLayout, View.VISIBLE);
                // showRemainingTime decides whether the duration view or the remaining-time view
                // is shown while paused.
                if (fragment.showRemainingTime) {
                    EditorFragment.setViewVisibility(fragment, fragment.mediaDuration, View.GONE);
                    EditorFragment.setViewVisibility(fragment, fragment.remainingTimeView, View.VISIBLE);
                } else {
                    EditorFragment.setViewVisibility(fragment, fragment.mediaDuration, View.VISIBLE);
                    EditorFragment.setViewVisibility(fragment, fragment.remainingTimeView, View.GONE);
                }
                EditorFragment.setViewVisibility(fragment, fragment.playingTimeView, View.GONE);
                EditorFragment.setViewVisibility(fragment, fragment.playingAudioLayout, View.GONE);
                // The transcribe button comes back only when no transcription is running and V2 is
                // enabled.
                if (!fragment.isTranscribing
                        && AsrTaskServiceStubImpl.getInstance(fragment.editorContext).isSpeechToTextV2Enable()) {
                    EditorFragment.setViewVisibility(fragment, fragment.transcribeButton, View.VISIBLE);
                    EditorFragment.updateTranscribeButton(fragment);
                }
                if (NotepadUtils.isTalkBackEnabled(fragment.editorContext) && fragment.playButton != null) {
                    fragment.playButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
                fragment.setToolbarEnabled(true);
            }
        }
    }

    public void onPlayStart() {
        HwNotePadLog.debug(TAG, "onPlayStart--");
        if (context == null || mediaPlayer == null) {
            HwNotePadLog.error(TAG, "mContext or mMediaPlayer is null.");
            return;
        }
        // Starting needs a set file path and a player that is not already playing, so a repeated
        // tap does not start a second progress thread.
        if (TextUtils.isEmpty(firstAudioUri) || mediaPlayer.isPlaying()) {
            HwNotePadLog.error(TAG, "mFirstAudioUri is empty or mMediaPlayer is playing.");
            return;
        }
        mediaPlayer.start();
        // Audio focus is requested only if start actually put the player into the playing state.
        if (mediaPlayer.isPlaying()) {
            AudioFocusManager.setAudioFocus(context.getApplicationContext());
        }

        ThreadPoolManager2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer == null || handler == null) {
                    HwNotePadLog.error(TAG, "mMediaPlayer or mRecordingHandler is null.");
                    return;
                }
                // The progress thread samples every 100 ms and ends once the player is no longer
                // playing, after pause, stop or completion; handler skips each sample while the
                // user is seeking.
                while (mediaPlayer.isPlaying()) {
                    try {
                        playPosition = mediaPlayer.getCurrentPosition();
                        handler.sendEmptyMessage(UPDATE_PROGRESS);
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        HwNotePadLog.error(TAG, "PlayingThread InterruptedException");
                    }
                }
            }
        });

        if (callback != null) {
            EditorFragment fragment = ((EditorFragment.AudioRecordCallback) callback).this$0;
            // The UI switches to the playing state, and the toolbar stays disabled until pause or
            // completion enables it again.
            EditorFragment.setViewVisibility(fragment, fragment.playButton, View.GONE);
            EditorFragment.setViewVisibility(fragment, fragment.pauseButton, View.VISIBLE);
            EditorFragment.setViewVisibility(fragment, fragment.idleAudioLayout, View.GONE);
            EditorFragment.setViewVisibility(fragment, fragment.playingAudioLayout, View.VISIBLE);
            EditorFragment.setViewVisibility(fragment, fragment.transcribeButton, View.GONE);
            if (NotepadUtils.isLargeScreenMode(fragment.activity)) {
                EditorFragment.setViewVisibility(fragment, fragment.audioExtraView, View.GONE);
            }
            if (NotepadUtils.isTalkBackEnabled(fragment.editorContext) && fragment.pauseButton != null) {
                fragment.pauseButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
            fragment.setToolbarEnabled(false);
        }
    }

    /**
     * 暂停录音：结束当前录音会话，停止录音并解绑 Service
     */
    public void onRecordingPause() {
        HwNotePadLog.info(TAG, "asr onRecordingPause");
        // Returns without effect when not recording; marking paused before endRecording lets the
        // loading loop shut recognition down when it ends.
        if (!isRecording) {
            return;
        }
        isRecordingPaused = true;

        // 调用 endRecording() 来停止录音并解绑 Service
        endRecording();

        if (callback != null) {
            EditorFragment fragment = ((EditorFragment.AudioRecordCallback) callback).this$0;
            fragment.updateRecordState(0);
            fragment.setToolbarEnabled(true);
        }
    }

    /**
     * Ends the recording like onRecordingPause but leaves isRecordingPaused false and the fragment
     * untouched, so the loading loop neither shuts down recognition nor posts ASR_END.
     */
    public void onRecordingPauseOnly() {
        HwNotePadLog.info(TAG, "onRecordingPauseOnly");
        if (!isRecording) {
            return;
        }
        endRecording();
    }

    public void onRecordingSave() {
        HwNotePadLog.debug(TAG, "onRecordingSave--");
        // deferCheck records whether a recording was running; if so, the short-recording check and
        // playback preparation wait for onRecordFileCreated, which finds pendingSave once the file
        // exists.
        boolean deferCheck = this.isRecording;
        if (this.isRecording) {
            isRecordingPaused = true;
            // pendingSave is set before endRecording, so it is already in place when the
            // file-created callback after the stop arrives.
            pendingSave = true;
            endRecording();
        } else {
            // Without a recording, saving needs an existing audio file; a missing one returns
            // before any UI change.
            if (firstAudioUri == null) {
                return;
            }
            File audioFile = new File(firstAudioUri);
            if (!audioFile.exists()) {
                return;
            }
            if (handler == null) {
                return;
            }
            handler.sendEmptyMessage(WAV_CREATED);
        }
        if (callback != null) {
            EditorFragment fragment = ((EditorFragment.AudioRecordCallback) callback).this$0;
            fragment.isRecordMode = false;
            HwAIAgent.getInstance().setRecordingType("note");
            HwAIAgent.getInstance().setIsRecording(fragment.isRecordMode);
            EditorFragment.updateTitleHint(fragment);
            EditorFragment.updateContentHint(fragment);
            fragment.updateRecordState(0);
            EditorFragment.setViewVisibility(fragment, fragment.recordLayout, View.GONE);
            EditorFragment.refreshAudioLayout(fragment);
            EditorFragment.updateAsrPanel(fragment, fragment.isRecordMode);
            if (fragment.noteManager != null) {
                fragment.setRecordingMode(false);
                fragment.noteManager.resetEditState();
                fragment.noteManager.refreshContent(true, -2);
                fragment.noteManager.setRecordingText("");
                fragment.noteManager.setAttachmentsEnabled(true);
                if (!fragment.needRefreshNote) {
                    fragment.noteManager.refreshNote();
                }
            }
            fragment.asrText = "";
            if (fragment.getActivity() != null) {
                fragment.getActivity().invalidateOptionsMenu();
            }
            NotepadUtils.notifyRecordingStateChanged(fragment.getContext());
            fragment.setToolbarEnabled(true);
            // The immediate short check applies only when nothing was recording; a stored time of
            // 900 ms shows the toast and deletes the audio, while 4000 ms refreshes the audio
            // layout, transcribe button and record entry.
            if (!deferCheck && fragment.audioController.getRecordingTime() <= 1000L) {
                NotepadUtils.showToast(fragment.editorContext, R.string.toast_notepad_record_short);
                fragment.audioController.onPlayDelete();
            } else {
                EditorFragment.refreshAudioLayout(fragment);
                EditorFragment.updateTranscribeButton(fragment);
                fragment.updateRecordEntry();
                if (fragment.recordPanel != null) {
                    fragment.recordPanel.onRecordStop();
                }
            }
        }
    }

    public void onResumePlayback(String audioUri) {
        if (TextUtils.isEmpty(audioUri) || mediaPlayer == null) {
            HwNotePadLog.error(TAG, "onResume audioUri is empty or mMediaPlayer is null.");
            return;
        }
        // The player is reset before the file check, so a missing file leaves it unprepared.
        mediaPlayer.reset();
        File audioFile = new File(audioUri);
        if (audioFile.exists()) {
            try {
                currentAudioPath = audioUri;
                mediaPlayer.setDataSource(currentAudioPath);
                mediaPlayer.prepare();
                // If the stored time equals the file's duration, the saved position is restored;
                // otherwise the file counts as changed and playback starts at 0. Stored 12000 and
                // duration 12000 seeks to playPosition, while duration 15000 resets it and passes
                // true to onMediaResumed.
                boolean timeTrigger = (long) recordingTime != mediaPlayer.getDuration();
                recordingTime = mediaPlayer.getDuration();

                if (!timeTrigger) {
                    mediaPlayer.seekTo(playPosition);
                } else {
                    playPosition = 0;
                }
                // The file is added even if it is already listed; removeDuplicate drops the repeat
                // by name on the next file-created callback.
                recordedFiles.add(audioFile);

                // noteTitle and firstAudioUri come from this file, so a later recording is merged
                // into it.
                noteTitle = WavFileHelper.getUuidFromFileName(audioUri);
                firstAudioUri = currentAudioPath;
                if (callback == null) {
                    return;
                }
                ((EditorFragment.AudioRecordCallback) callback).onMediaResumed(mediaPlayer.getDuration(), timeTrigger);
            } catch (IOException exception) {
                HwNotePadLog.error(TAG, "init mediaplayer failed");
            }
        }
    }

    public void onPlaybackCompleted(MediaPlayer mp) {
        // 播放完成的回调
        if (callback != null) {
            // Runs as the player's completion listener; mediaPlaying is cleared only when a
            // callback is set.
            EditorFragment fragment = ((EditorFragment.AudioRecordCallback) callback).this$0;
            if (fragment.playButton != null && fragment.pauseButton != null) {
                View pauseView = fragment.pauseButton;
                if (pauseView != null) {
                    pauseView.setVisibility(View.GONE);
                }
                View playView = fragment.playButton;
                if (playView != null) {
                    playView.setVisibility(View.VISIBLE);
                }
                if (NotepadUtils.isTalkBackEnabled(fragment.editorContext)) {
                    fragment.playButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
                EditorFragment.setViewVisibility(fragment, fragment.idleAudioLayout, View.VISIBLE);
                EditorFragment.setViewVisibility(fragment, fragment.playingAudioLayout, View.GONE);
                if (!fragment.isTranscribing
                        && AsrTaskServiceStubImpl.getInstance(fragment.editorContext).isSpeechToTextV2Enable()) {
                    EditorFragment.setViewVisibility(fragment, fragment.transcribeButton, View.VISIBLE);
                    EditorFragment.updateTranscribeButton(fragment);
                }
            }
            // The seek bar and played time go back to zero through the fragment's controller.
            if (fragment.audioController != null) {
                fragment.audioController.resetProgressUi();
            }
            fragment.setToolbarEnabled(true);
            mediaPlaying = false;
        }
    }

    public void seekTo(final int percentage) {
        // The argument goes unchanged to MediaPlayer.seekTo, which reads it as a position in
        // milliseconds; without a player the call is ignored.
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(percentage);
        }
    }

    public void setHwAsrListener(HwAIAgent.HwAsrListener hwAsrListener) {
        // Stored for the identity check in onAsrStart.
        this.hwAsrListener = hwAsrListener;
    }

    public void setMediaPlaying(boolean isPlaying){
        // Only sets the flag read by isMediaPlaying; it does not start or stop the player.
        mediaPlaying = isPlaying;
    }

    /**
     * Set while the user drags the playback seek bar, so that playback progress does not move it.
     */
    public void setSeeking(boolean isSeeking) {
        seeking = isSeeking;
    }

    /**
     * progress is in milliseconds: the text shows the formatted time and the accessibility
     * description whole seconds, e.g. 65432 gives 65.
     */
    public void onPlayProgress(int progress) {
        if (callback != null) {
            EditorFragment fragment = ((EditorFragment.AudioRecordCallback) callback).this$0;
            HwNotePadLog.info(EDITOR_TAG, "progress:" + progress);
            if (fragment.mediaPlayedTime != null && fragment.activity != null) {
                TextView playedTimeView = fragment.mediaPlayedTime;
                long time = progress;
                playedTimeView.setText(NotepadUtils.formatDuration(time));
                NotepadUtils.setTimeContentDescription(fragment.activity, fragment.mediaPlayedTime, time / 1000);
            } else {
                HwNotePadLog.error(EDITOR_TAG, "mMediaPlayedTime or mActivity is null");
            }
        }
    }

    /**
     * Called from handler's progress case, which already skips updates while the user is seeking.
     */
    public void onSeekBarProgress(int progress) {
        if (callback != null) {
            EditorFragment fragment = ((EditorFragment.AudioRecordCallback) callback).this$0;
            if (fragment.mediaSeekBar == null) {
                HwNotePadLog.error(EDITOR_TAG, "mMediaSeekBar is null.");
            } else {
                fragment.mediaSeekBar.setProgress(progress);
            }
        }
    }

    public void onRecordingStart(Noteable noteable) {
        HwNotePadLog.info(TAG, "asr onRecordingStart");
        // A second start while recording is ignored.
        if (isRecording) {
            return;
        }

        String prefixUuid;
        isStartRecording = true;
        isRecordingPaused = false;
        recognizedText = "";
        // startOffset keeps the time already recorded, so a resumed recording continues the total,
        // while the recognized text starts empty on each start.
        startOffset = recordingTime;
        lastResult = "";
        if (recordingPresenter == null) {
            HwNotePadLog.error(TAG, "startRecording mRecordingViewPresentor is null");
        } else {
            // 开始录音
            isRecording = true;
            HwAIAgent.getInstance().setRecordingType("note");
            HwAIAgent.getInstance().setIsRecording(isRecording);
            // The note's prefix UUID is reused when it is set; otherwise a new one is generated
            // and written to the note so later starts reuse it. Without a note a new UUID is
            // generated each time.
            if (noteable != null) {
                if (!TextUtils.isEmpty(noteable.getPrefixUuid())) {
                    prefixUuid = noteable.getPrefixUuid().toString();
                } else {
                    prefixUuid = NotesUtils.generateUuidString();
                    noteable.setPrefixUuid(prefixUuid);
                }
            } else {
                prefixUuid = NotesUtils.generateUuidString();
            }
            // The UUID goes to the recorder, and onRecordFileCreated reads it back from the file
            // name with getUuidFromFileName.
            recordingPresenter.startRecord(context, prefixUuid);
        }

        if (callback != null) {
            EditorFragment fragment = ((EditorFragment.AudioRecordCallback) callback).this$0;
            if (fragment.noteManager != null) {
                fragment.setRecordingMode(true);
                fragment.noteManager.setAttachmentsEnabled(false);
                fragment.noteManager.onRecordStart();
            }
            NotepadUtils.notifyRecordingStateChanged(fragment.getContext());
            fragment.asrText = "";
            // The tips view is shown only with V2 enabled and hidden otherwise.
            if (AsrTaskServiceStubImpl.getInstance(fragment.editorContext).isSpeechToTextV2Enable()) {
                fragment.showTipsView(fragment.asrTipsView);
            } else {
                EditorFragment.setViewVisibility(fragment, fragment.asrTipsView, View.GONE);
            }
            if (fragment.recordPanel != null) {
                fragment.recordPanel.onRecordStart();
            }
        }

        // The service is bound on each start that gets past the recording guard, and endRecording
        // unbinds it; BIND_AUTO_CREATE creates the service if it is not running.
        Intent intent = new Intent(context, RecordService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // 开始录音时发送停止fm广播
        sendStopFmRadioBroadcast(context);
    }

    /**
     * 18000000 ms, five hours: the recording limit when the V2 feature is enabled.
     */
    private static final int MAX_DURATION = 18000000;


    public void onPlayStop() {
        if (mediaPlayer == null) {
            HwNotePadLog.error(TAG, "mMediaPlayer is null");
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlaying = false;
        }
        // The player is reset only when an audio path is set.
        if (!TextUtils.isEmpty(firstAudioUri)) {
            mediaPlayer.reset();
        }
        if (callback != null) {
            EditorFragment fragment = ((EditorFragment.AudioRecordCallback) callback).this$0;
            // Switches the fragment back to record mode: the record controls and hint become
            // visible, and the player, play and delete controls are hidden.
            fragment.isRecordMode = true;
            EditorFragment.updateTitleHint(fragment);
            EditorFragment.updateContentHint(fragment);
            fragment.transcriptionTitle.setText(R.string.notepad_precise_transcription);
            fragment.transcriptionSubtitle.setText(R.string.notepad_precise_transcription);
            if (fragment.getActivity() != null) {
                fragment.getActivity().invalidateOptionsMenu();
            }
            EditorFragment.setViewVisibility(fragment, fragment.recordLayout, View.VISIBLE);
            EditorFragment.setViewVisibility(fragment, fragment.audioPlayerLayout, View.GONE);
            EditorFragment.setViewVisibility(fragment, fragment.recordButtonLayout, View.VISIBLE);
            EditorFragment.setViewVisibility(fragment, fragment.playButtonLayout, View.GONE);
            EditorFragment.setViewVisibility(fragment, fragment.deleteButtonLayout, View.GONE);
            EditorFragment.setViewVisibility(fragment, fragment.recordHintView, View.VISIBLE);
            EditorFragment.setViewVisibility(fragment, fragment.playHintView, View.GONE);
            EditorFragment.updateEmptyNoteView(fragment);
            EditorFragment.updateAsrPanel(fragment, fragment.isRecordMode);
            if (fragment.noteManager != null) {
                fragment.setRecordingMode(true);
                fragment.noteManager.resetEditState();
                fragment.noteManager.refreshContent(true, -2);
                fragment.noteManager.setAsrMode(false);
            }
            if (fragment.uiHandler != null) {
                // Message 1207 is posted to the fragment's UI handler with a 10 s delay.
                fragment.uiHandler.sendEmptyMessageDelayed(1207, 10000L);
            }
        }
    }
}
