package com.example.android.notepad.quicknote.recording;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.example.android.notepad.quicknote.asragent.HwAIAgent;
import com.example.android.notepad.quicknote.recorder.QuickNoteSoundRecorder;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.notepad.asr.base.model.AsrTaskResultFile;
import com.huawei.notepad.audio.AudioFocusManager;

import app.common.util2.CommonUtils;


import java.lang.ref.WeakReference;
import java.util.List;

import app.log.HwNotePadLog;
/**
 * Recording View Presentor
 */
public class RecordingViewPresentor {
    private static final String TAG = "RecordingViewPresentor";

    private QuickNoteSoundRecorder recordManager;
    private RecordAndAsrCallback recordAndAsrCallback = null;
    private RecordingViewCallback recordingViewCallback = null;

    private Context context = null;

    private QuickNoteSoundRecorder.RecordListener recordListener;

    /**
     * Record And Asr Callback for recording
     */
    public interface RecordAndAsrCallback {
        /**
         * Record time in second
         *
         * @param second the second
         */
        void onRecordingTimeSecond(int second);

        /**
         * Callback when the asr stops.
         */
        void onStop();

        /**
         * Callback When AsrEnd.
         */
        void onEnd();

        /**
         * Callback Event
         *
         * @param eventType Callback event type
         * @param params    The params.
         */
        void onEvent(int eventType, Bundle params);

        /**
         * Callback when the asr is init.
         */
        void onInit();

        /**
         * Callback when the asr error.
         *
         * @param error The asr error code.
         */
        void onError(int error);

        /**
         * Callback when final partial result.
         *
         * @param partialResults the finial text
         */
        void onResults(String partialResults);

        /**
         * Callback when partial result.
         *
         * @param partialResults the text
         */
        void onPartialResults(String partialResults);

        /**
         * Callback when record file created.
         *
         * @param filePath record file path.
         */
        void onRecordFileCreated(String filePath);

        /**
         * Callback when the record file merge result.
         *
         * @param errorCode merge callback param, error, 0 is success, -1 is fail.
         */
        void onMergeResults(int errorCode);

        /**
         * onRmsChanged
         *
         * @param rmsdB input audio buffer size of float
         */
        void onRmsChanged(float rmsdB);

        /**
         * onReturnArsTaskResult
         *
         * @param asrTaskResultFileList return asr result list
         */
        void onReturnArsTaskResult(List<AsrTaskResultFile> asrTaskResultFileList);
    }

    /**
     * Recording View Callback
     */
    public interface RecordingViewCallback {
        /**
         * Record time in second
         *
         * @param second the record second
         */
        void onRecordingTimeSecond(int second);

        /**
         * Callback Event
         *
         * @param eventType Callback event type
         * @param params    The params
         */
        void onEvent(int eventType, Bundle params);

        /**
         * Callback when the aisr is init.
         */
        void onInit(Bundle params);

        /**
         * Callback When AsrEnd.
         */
        void onEnd();

        /**
         * Callback when the asr error.
         *
         * @param error The asr error code
         */
        void onError(int error);

        /**
         * Callback when Text result.
         *
         * @param text       the text
         * @param isFinalRes is final result
         */
        void onTextResults(String text, boolean isFinalRes);

        /**
         * Callback when record file created.
         *
         * @param filePath record file path
         */
        void onRecordFileCreated(String filePath);

        /**
         * Callback when the record file merge result.
         *
         * @param errorCode merge callback call, error, 0 is success, -1 is fail.
         */
        void onMergeResults(int errorCode);
    }

    public RecordingViewPresentor() {
        this.recordingViewCallback = null;
        this.context = null;
        // The recorder listener is created once here. It does not depend on which init method is
        // called later.
        recordListener = new RecordingListener(this);
    }

    /**
     * init aisr before use it
     * 1: init view callback instance.
     * 2: create HwAIAgent instance
     */
    public void initImmediately(@NonNull Context context, RecordingViewCallback recordingViewCallback) {
        HwNotePadLog.info(TAG, "initImmediately");
        this.recordingViewCallback = recordingViewCallback;
        this.context = context;
        HwAIAgent.getInstance().initAsr(this.context, createAsrListener("ai"));
    }

    /**
     * init
     *
     * @param context            the context
     * @param recordAndAsrCallback the RecordAndAsrCallback callback
     */
    public void init(Context context, RecordAndAsrCallback recordAndAsrCallback) {
        HwNotePadLog.info(TAG, "init");
        this.context = context;
        this.recordAndAsrCallback = recordAndAsrCallback;
    }

    /**
     * initAsr
     *
     * @param context                  the context
     * @param recordAndAsrCallback the RecordAndAsrCallback
     */
    public void initAsr(Context context, RecordAndAsrCallback recordAndAsrCallback) {
        HwNotePadLog.info(TAG, "initAsr");
        this.context = context;
        this.recordAndAsrCallback = recordAndAsrCallback;
        HwAIAgent.getInstance().initAsr(this.context, createAsrListener("asr"));
    }

    /**
     * create asr listener
     * 1: if asrTpye equals to ai, init asr listener by Ai, otherwise, call asr listener instead.
     * @param asrTpye the asr type, "ai" or "asr"
     * @return listener asr listener
     */
    public HwAIAgent.HwAsrListener createAsrListener(String asrTpye) {
        HwAIAgent.HwAsrListener listener;
        // The comparison is made on the literal, so a null type does not throw. Any value other
        // than "ai", including null, yields the ASR listener.
        if ("ai".equals(asrTpye)) {
            listener = new AiAsrListener(this);
        } else {
            listener = new AsrListener2(this);
        }
        return listener;
    }

    /**
     * Forwards agent events to recordingViewCallback, the channel set by initImmediately. Only a
     * weak reference is held, so the agent singleton does not keep the presenter alive. Once the
     * presenter is collected, every event is silently dropped.
     */
    private static class AiAsrListener implements HwAIAgent.HwAsrListener {
        final WeakReference<RecordingViewPresentor> weakReference;

        AiAsrListener(RecordingViewPresentor presentor) {
            this.weakReference = new WeakReference(presentor);
        }

        /**
         * Callback when the aisr is init
         *
         * @param params  asr result bundle.
         */
        @Override
        public void onInit(Bundle params) {
            HwNotePadLog.error(TAG, "asr NotepadAIAgentListener onInit");
            RecordingViewPresentor presentor = weakReference.get();
            if (presentor == null) {
                return;
            }

            if (presentor.recordingViewCallback != null) {
                // The bundle is passed through unchanged. The view callback receives the init
                // parameters, while the record-and-ASR channel's onInit does not receive them.
                presentor.recordingViewCallback.onInit(params);
            } else {
                HwNotePadLog.error(TAG, "asr Ai onInit sRecordingViewCallback is null");
            }
        }

        /**
         * Callback When AsrEnd.
         */
        @Override
        public void onEnd() {
            HwNotePadLog.info(TAG, "Ai onEnd");
            RecordingViewPresentor presentor = weakReference.get();
            if (presentor == null) {
                return;
            }

            if (presentor.recordingViewCallback != null) {
                presentor.recordingViewCallback.onEnd();
            } else {
                HwNotePadLog.error(TAG, "asr Ai onEnd sRecordingViewCallback is null");
            }
        }

        /**
         * Callback when the asr error.
         *
         * @param error The asr error code.
         */
        @Override
        public void onError(int error) {
            HwNotePadLog.info(TAG, CommonUtils.concatStringInt("Ai onError error: ", error));
            RecordingViewPresentor presentor = weakReference.get();
            if (presentor == null) {
                return;
            }

            if (presentor.recordingViewCallback != null) {
                presentor.recordingViewCallback.onError(error);
            } else {
                HwNotePadLog.info(TAG, "Ai onError sRecordingViewCallback is null");
            }
        }


        /**
         * Callback Event
         *
         * @param eventType Callback event type
         * @param params    The params
         */
        @Override
        public void onEvent(int eventType, Bundle params) {
            HwNotePadLog.error(TAG, CommonUtils.concatStringInt("Ai onEvent eventType: ", eventType));
            RecordingViewPresentor presentor = weakReference.get();
            if (presentor == null) {
                return;
            }

            if (presentor.recordingViewCallback != null) {
                presentor.recordingViewCallback.onEvent(eventType, params);
            } else {
                HwNotePadLog.error(TAG, "Ai onEvent sRecordingViewCallback is null");
            }
        }

        /**
         * Callback when final partial result.
         *
         * @param partialResults the finial text
         */
        @Override
        public void onResults(String partialResults) {
            HwNotePadLog.info(TAG, "Ai onResults");
            RecordingViewPresentor presentor = weakReference.get();
            if (presentor == null) {
                return;
            }
            if(null != presentor.recordingViewCallback){
                // A final result is delivered with the flag set to true. Partial results use the
                // same method with the flag set to false.
                presentor.recordingViewCallback.onTextResults(partialResults,true);
            } else {
                HwNotePadLog.info(TAG, "Ai onResults sRecordingViewCallback is null");
            }
        }

        /**
         * Callback when partial result.
         *
         * @param partialResults the text
         */
        @Override
        public void onPartialResults(String partialResults) {
            RecordingViewPresentor presentor = weakReference.get();
            if (presentor == null) {
                return;
            }

            if (presentor.recordingViewCallback != null) {
                presentor.recordingViewCallback.onTextResults(partialResults, false);
            } else {
                HwNotePadLog.error(TAG, "Ai onPartialResults sRecordingViewCallback is null");
            }
        }

        /**
         * Callback when the record file merge result.
         *
         * @param errorCode merge callback call, error, 0 is success, -1 is fail.
         */
        @Override
        public void onMergeResults(int errorCode) {
            HwNotePadLog.info(TAG, CommonUtils.concatStringInt("Ai onMergeResults error: ", errorCode));
            RecordingViewPresentor presentor = weakReference.get();
            if (presentor == null) {
                return;
            }

            if (presentor.recordingViewCallback != null) {
                presentor.recordingViewCallback.onMergeResults(errorCode);
            } else {
                HwNotePadLog.info(TAG, "Ai onMergeResults sRecordingViewCallback is null");
            }
        }

        /**
         * onReturnArsTaskResult
         *
         * @param asrTaskResultFiles return asr result list
         */
        @Override
        public void onReturnArsTaskResult(List<AsrTaskResultFile> asrTaskResultFiles) {
            // The AI flow logs task results only and does not forward them.
            HwNotePadLog.info(TAG, "Ai onReturnArsTaskResult");
        }

        /**
         * onRmsChanged
         *
         * @param rmsdB input audio buffer size of float
         */
        @Override
        public void onRmsChanged(float rmsdB) {
            //to do nothing
        }

        @Override
        public void onStop() {
            // The AI flow logs the stop event only. The view callback has no onStop method.
            HwNotePadLog.info(TAG, "Ai onStop");
        }
    }

    /**
     * Forwards agent events to recordAndAsrCallback, the channel set by init or initAsr. It holds
     * the presenter weakly for the same reason as the AI listener. Unlike the AI listener, it also
     * forwards RMS, stop and task-result events.
     */
    public static class AsrListener2 implements HwAIAgent.HwAsrListener {
        final WeakReference<RecordingViewPresentor> weakReference;

        AsrListener2(RecordingViewPresentor presentor) {
            this.weakReference = new WeakReference(presentor);
        }

        /**
         * onResults
         *
         * @param partialResults the text
         */
        @Override
        public void onResults(String partialResults) {
            HwNotePadLog.info(TAG, "Asr NotepadAsrListener onResults");
            RecordingViewPresentor presentor = weakReference.get();
            if (presentor == null) {
                HwNotePadLog.info(TAG, "Asr NotepadAsrListener onResults presentor is null");
                return;
            }
            if (presentor.recordAndAsrCallback != null) {
                presentor.recordAndAsrCallback.onResults(partialResults);
            } else {
                HwNotePadLog.error(TAG, "Asr NotepadAsrListener onResults mRecordAndAsrCallBack is null");
            }
        }

        /**
         * onEnd
         */
        @Override
        public void onEnd() {
            HwNotePadLog.info(TAG, "Asr NotepadAsrListener onEnd");
            RecordingViewPresentor presentor = weakReference.get();
            if (presentor == null) {
                return;
            }

            if (presentor.recordAndAsrCallback != null) {
                presentor.recordAndAsrCallback.onEnd();
            } else {
                HwNotePadLog.error(TAG, "Asr NotepadAsrListener onEnd mRecordAndAsrCallBack is null");
            }
        }

        /**
         * onError
         *
         * @param errCode asr error code
         */
        @Override
        public void onError(int errCode) {
            HwNotePadLog.info(TAG, CommonUtils.concatStringInt("Asr onError error: ", errCode));
            RecordingViewPresentor presentor = weakReference.get();
            if (presentor == null) {
                return;
            }

            if (presentor.recordAndAsrCallback != null) {
                presentor.recordAndAsrCallback.onError(errCode);
            } else {
                HwNotePadLog.error(TAG, "Asr onError mRecordAndAsrCallBack is null");
            }
        }

        /**
         * onEvent
         *
         * @param eventType Callback event type
         * @param params bundle
         */
        @Override
        public void onEvent(int eventType, Bundle params) {
            HwNotePadLog.error(TAG, CommonUtils.concatStringInt("Asr NotepadAsrListener onEvent eventType: ", eventType));
            RecordingViewPresentor presentor = weakReference.get();
            if (presentor == null) {
                return;
            }
            if (presentor.recordAndAsrCallback != null) {
                presentor.recordAndAsrCallback.onEvent(eventType, params);
            } else {
                HwNotePadLog.error(TAG, "Asr NotepadAsrListener onEvent mRecordAndAsrCallBack is null");
            }
        }

        /**
         * onInit
         *
         * @param params bundle
         */
        @Override
        public void onInit(Bundle params) {
            HwNotePadLog.info(TAG, "Asr NotepadAsrListener onInit");
            RecordingViewPresentor presentor = weakReference.get();
            if (presentor == null) {
                HwNotePadLog.info(TAG, "Asr NotepadAsrListener onInit presentor is null");
                return;
            }
            if (presentor.recordAndAsrCallback != null) {
                presentor.recordAndAsrCallback.onInit();
            } else {
                HwNotePadLog.error(TAG, "Asr onInit mRecordAndAsrCallBack is null");
            }
        }

        /**
         * onMergeResults
         *
         * @param errCode asr error code
         */
        @Override
        public void onMergeResults(int errCode) {
            HwNotePadLog.info(TAG, CommonUtils.concatStringInt("Asr onMergeResults error: ", errCode));
            RecordingViewPresentor presentor = weakReference.get();
            if (presentor == null) {
                return;
            }

            if (presentor.recordAndAsrCallback != null) {
                presentor.recordAndAsrCallback.onMergeResults(errCode);
            } else {
                HwNotePadLog.error(TAG, "Asr onMergeResults mRecordAndAsrCallBack is null");
            }
        }

        /**
         * onPartialResults
         *
         * @param partialResults the text
         */
        @Override
        public void onPartialResults(String partialResults) {
            HwNotePadLog.info(TAG, "Asr NotepadAsrListener onPartialResults");
            RecordingViewPresentor presentor = weakReference.get();

            if (presentor == null) {
                HwNotePadLog.info(TAG, "Asr NotepadAsrListener onPartialResults presentor is null");
                return;
            }
            if (presentor.recordAndAsrCallback != null) {
                presentor.recordAndAsrCallback.onPartialResults(partialResults);
            } else {
                HwNotePadLog.error(TAG, "Asr NotepadAsrListener onPartialResults mRecordAndAsrCallBack is null");
            }
        }

        /**
         * onReturnArsTaskResult
         *
         * @param asrTaskResultFiles return asr result list
         */
        @Override
        public void onReturnArsTaskResult(List<AsrTaskResultFile> asrTaskResultFiles) {
            // The whole result list is serialized to JSON for the debug log on every call, before
            // the presenter is checked.
            HwNotePadLog.debug(TAG, CommonUtils.newBuilderFrom("Asr NotepadAsrListener onReturnArsTaskResult ").
                    append(GsonUtil.toJson(asrTaskResultFiles)).toString());
            RecordingViewPresentor presentor = weakReference.get();

            if (presentor == null) {
                return;
            }

            if (presentor.recordAndAsrCallback != null) {
                presentor.recordAndAsrCallback.onReturnArsTaskResult(asrTaskResultFiles);
            } else {
                HwNotePadLog.error(TAG, "Asr NotepadAsrListener onResults mRecordAndAsrCallBack is null");
            }
        }

        /**
         * onRmsChanged
         *
         * @param rmsdB input audio buffer size of float
         */
        @Override
        public void onRmsChanged(float rmsdB) {
            RecordingViewPresentor presentor = weakReference.get();
            if (presentor == null) {
                return;
            }
            if (presentor.recordAndAsrCallback != null) {
                presentor.recordAndAsrCallback.onRmsChanged(rmsdB);
            } else {
                HwNotePadLog.error(TAG, "Asr onRmsChanged mRecordAndAsrCallBack is null");
            }
        }

        @Override
        public void onStop() {
            HwNotePadLog.info(TAG, "Asr NotepadAsrListener onStop");
            RecordingViewPresentor presentor = weakReference.get();
            if (presentor == null) {
                return;
            }

            if (presentor.recordAndAsrCallback != null) {
                presentor.recordAndAsrCallback.onStop();
            } else {
                HwNotePadLog.error(TAG, "Asr NotepadAsrListener onStop mRecordAndAsrCallBack is null");
            }
        }
    }

    /**
     * on destroy
     */
    public void onDestroy() {
        HwNotePadLog.info(TAG, "onDestroy");
        if (recordManager != null) {
            recordManager.stopRecord();
        }
        if (context != null) {
            // Audio focus is set and released with the application context in every method, so the
            // same context is used for both.
            AudioFocusManager.releaseAudioFocus(context.getApplicationContext());
        }
        HwAIAgent.getInstance().shutdownAsr();
        this.recordAndAsrCallback = null;
        this.recordingViewCallback = null;
    }

    /**
     * start record
     *
     * @param context   the context
     * @param filePath  the record file path
     * @return the result
     */
    public int startRecord(Context context, String filePath) {
        HwNotePadLog.info(TAG, "startRecord");
        if (context == null) {
            HwNotePadLog.error(TAG, "startRecord context is null");
            // All three start methods return 1003 when no usable context is available, and nothing
            // is prepared or started in that case.
            return 1003;
        }

        // The recorder is prepared with the agent's output engine, so the agent should be
        // initialized before recording starts. This method does not check isInitOk.
        QuickNoteSoundRecorder.getInstance().prepare(filePath,
                HwAIAgent.getInstance().getOutputEngine());
        AudioFocusManager.setAudioFocus(context.getApplicationContext());
        return QuickNoteSoundRecorder.getInstance().startRecord(recordListener);
    }

    /**
     * Start recording and Asr with File path
     *
     * @param context  the context
     * @param filePath file path
     * @return status
     */
    public int startRecordAndAsr(Context context, String filePath) {
        HwNotePadLog.info(TAG, "startRecordAndAsr");
        if (context == null) {
            HwNotePadLog.error(TAG, "startRecordAndAsr context is null");
            return 1003;
        }
        QuickNoteSoundRecorder.getInstance().prepare(filePath,
                HwAIAgent.getInstance().getOutputEngine());
        AudioFocusManager.setAudioFocus(context.getApplicationContext());
        HwAIAgent.getInstance().startListeningPcm();
        return QuickNoteSoundRecorder.getInstance().startRecord(recordListener);
    }

    /**
     * Start recording with File path
     *
     * @param filePath file path
     * @param volumeListener volume listener
     * @return status
     */
    public int startRecordWithCallback(String filePath,
                                       QuickNoteSoundRecorder.VolumeListener volumeListener) {
        // Unlike the other start methods, this one uses the context stored by an init method, not
        // a parameter. It also refuses to start when the agent reports that initialization did not
        // succeed.
        if (context == null || !HwAIAgent.getInstance().isInitOk()) {
            return 1003;
        }
        // The recorder is kept so that onStopRecordClicked and onDestroy can stop it later. The
        // other start methods do not set this field.
        recordManager = QuickNoteSoundRecorder.getInstance();
        recordManager.prepare(filePath, HwAIAgent.getInstance().getOutputEngine());
        AudioFocusManager.setAudioFocus(context.getApplicationContext());
        HwAIAgent.getInstance().startListeningPcm();
        return recordManager.startRecordWithVolume(volumeListener, recordListener);
    }

    /**
     * stop record
     */
    public void stopRecord() {
        HwNotePadLog.info(TAG, "stopRecord");
        // The recorder is stopped even without a context. Audio focus is released only when a
        // context has been stored.
        QuickNoteSoundRecorder.getInstance().stopRecord();
        if (context == null) {
            return;
        }
        AudioFocusManager.releaseAudioFocus(context.getApplicationContext());

    }

    /**
     * Recording and Asr Listener stop record Click
     */
    public void onStopRecordClicked() {
        HwNotePadLog.warn(TAG, "onStopRecordClicked prepare to stop listening");
        // If recording was not started through startRecordWithCallback, recordManager may be null
        // and the recorder is not stopped here.
        if (recordManager != null) {
            recordManager.stopRecord();
        }
        // Without a stored context, the method returns before stopListening, so the agent keeps
        // listening.
        if (context == null) {
            return;
        }
        AudioFocusManager.releaseAudioFocus(context.getApplicationContext());
        HwAIAgent.getInstance().stopListening();
    }

    /**
     * stop record
     */
    public void stopRecordAndAsr() {
        HwNotePadLog.info(TAG, "stopRecordAndAsr");
        // As in onStopRecordClicked, a missing context skips both the audio focus release and
        // stopListening. Only the recorder is stopped.
        QuickNoteSoundRecorder.getInstance().stopRecord();

        if (context == null) {
            return;
        }
        AudioFocusManager.releaseAudioFocus(context.getApplicationContext());
        HwAIAgent.getInstance().stopListening();
    }

    /**
     * destroy Asr and release resources
     */
    public void destroy() {
        HwNotePadLog.info(TAG, "destroyAsr");
        if (context == null) {
            return;
        }
        AudioFocusManager.releaseAudioFocus(context.getApplicationContext());
        HwAIAgent.getInstance().shutdownAsr();
    }

    /**
     * A single instance is shared by every start method. It reports recording events to both
     * callback channels, so the same presenter can serve either flow.
     */
    private static class RecordingListener implements QuickNoteSoundRecorder.RecordListener {
        final WeakReference<RecordingViewPresentor> weakReference;

        RecordingListener(RecordingViewPresentor presentor) {
            this.weakReference = new WeakReference(presentor);
        }

        @Override
        public void onRecordTime(int second) {
            HwNotePadLog.info(TAG, CommonUtils.concatStringInt("onRecordingTimeSecond, second = ", second));
            RecordingViewPresentor presentor = weakReference.get();

            if (presentor == null) {
                return;
            }

            // Both channels receive the tick independently. If both callbacks are set, each one
            // sees every second.
            if (presentor.recordAndAsrCallback != null) {
                presentor.recordAndAsrCallback.onRecordingTimeSecond(second);
            }

            if (presentor.recordingViewCallback != null) {
                presentor.recordingViewCallback.onRecordingTimeSecond(second);
            }
        }

        @Override
        public void onFileSaved(String filePath) {
            HwNotePadLog.info(TAG, "onRecordFileCreated");
            RecordingViewPresentor presentor = this.weakReference.get();

            if (presentor == null) {
                return;
            }
            try {
                if (("note".equals(HwAIAgent.getInstance().getRecordingType())
                        || "quick".equals(HwAIAgent.getInstance().getRecordingType()))
                        && presentor.recordAndAsrCallback != null) {
                    presentor.recordAndAsrCallback.onRecordFileCreated(filePath);
                }

                if ("todo".equals(HwAIAgent.getInstance().getRecordingType())
                        && presentor.recordingViewCallback != null) {
                    presentor.recordingViewCallback.onRecordFileCreated(filePath);
                }
            } catch (IndexOutOfBoundsException exception) {
                HwNotePadLog.error(TAG, "onRecordFileCreated:IndexOutOfBoundsException ");
            }
        }

        @Override
        public void onRecordingTimeMillisecond(long millisecond) {
            HwNotePadLog.info(TAG, CommonUtils.concatLong("onRecordingTimeMillisecond, millisecond = ", millisecond));
        }
    }
}
