/*
 * Runs speech recognition for the notepad through one shared instance. From the precise-mode and
 * local-long flags it picks a cloud, local long or local short setup, then queues creation and
 * init of an AsrRecognizer on AsrRecognizerHandler's worker. While listening, it feeds PCM to that
 * recognizer through writeAudioBytes. Recognizer callbacks reach the inner MyAsrListener, which
 * mostly moves to the main thread and forwards to the caller's HwAsrListener. For note recordings,
 * each final result is also stored as timed text segments, which returnArsTaskResult hands back in
 * one batch. Usual order: set flags, initAsr, startListeningPcm (refused until isInitOk),
 * writeAudioBytes, stopListening, then shutdownAsr.
 */
package com.example.android.notepad.quicknote.asragent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;



import com.example.android.notepad.featureflags.FeatureSupport;
import com.example.android.notepad.quicknote.recorder.QuickNoteSoundRecorder;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.scandocument.util.ThreadUtil;
import com.huawei.android.notepad.asr2.AsrRecognizerHandler;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrRecognizer;
import com.huawei.notepad.asr.base.model.AsrTaskResultFile;
import com.huawei.notepad.asr.base.model.TimeAndText;
import com.huawei.notepad.settings.PreferenceUtil;
import com.huawei.notepad.asr.util.AsrKeyDecoder;
import com.huawei.notepad.asr.util.AsrUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.log.HwNotePadLog;
/**
 * 语音识别交互
 */
public class HwAIAgent {
    /**
     * ASR
     */
    public static final String ASR_ENGINE = "asr";

    /**
     * AI
     */
    public static final String AI_ENGINE = "ai";

    private static final String TAG = "HwAIAgent";

    /**
     * Sent as timeout_threshold_ms only in local short mode; 20000 ms is 20 seconds.
     */
    private static final int TIMEOUT_THRESHOLD = 20000;

    /**
     * Voice-activity front wait in milliseconds, sent only in local short mode.
     */
    private static final int FRONT_WAIT_MS = 4000;

    private static final int END_WAIT_MS = 5000;

    private static final String DEVICE_CATEGORY = "phone";

    /**
     * Guards the lazy creation of sInstance in getInstance.
     */
    private static final Object LOCK = new Object();

    /**
     * Means no engine setup has been chosen; initAsr replaces it and resetAsrWriteAudio restores
     * it.
     */
    private static final int ASR_ENGINE_DEFAULT_MODE = -1;

    private static final int ASR_ENGINE_CLOUD_MODE = 1;

    private static final int ASR_ENGINE_LOCAL_LONG_MODE = 2;

    private static final int ASR_ENGINE_LOCAL_SHORT_MODE = 3;

    /**
     * Task keys passed to AsrRecognizerHandler.addTask for init, destroy and start.
     */
    private static final int ASR_RECOGNIZER_INIT = 1;

    private static final int ASR_RECOGNIZER_DESTROY = 2;

    private static final int ASR_RECOGNIZER_START_LISTENING = 3;

    /**
     * Fallback read by the plugin check when the init bundle has no "error_code"; it counts as
     * "plugin exists".
     */
    public static final int DEFAULT_ERROR_CODE = -1;

    /**
     * The six ASR_ERROR_* codes below form the set that isCloudDisabled reports as a cloud
     * failure.
     */
    private static final int ASR_ERROR_NETWORK_TIMEOUT = 1;

    private static final int ASR_ERROR_SERVER = 4;

    private static final int ASR_ERROR_INVALID_PARAMS = 10;

    private static final int ASR_ERROR_UNKNOWN = 11;

    private static final int ASR_ERROR_INIT_FAIL = 23;

    private static final int ASR_ERROR_AUTH_FAILED = 27;

    public static final int SAMPLES_PER_FRAME = 1280;

    public static final String RECORDING_TYPE_NOTE = "note";

    public static final String RECORDING_TYPE_QUICK = "quick";

    public static final String RECORDING_TYPE_TODO = "todo";

    /**
     * Saved by initAsr and read again in startAsrRecognizer for the device id and app id in cloud
     * mode.
     */
    private Context mContext;

    private static HwAIAgent sInstance = null;

    /**
     * Internal callback given to every recognizer init; init is skipped while it is null, and
     * shutdownAsr clears it.
     */
    private AsrListener mMyAsrListener;

    /**
     * Written and destroyed inside handler tasks, but read directly by startAsrRecognizer,
     * stopAsrRecognizer and writeAudioBytes on the caller's thread.
     */
    private AsrRecognizer mAsrRecognizer;

    /**
     * Set right after the init task is queued, so it names the intended engine even before init
     * has run.
     */
    private int mAsrEngineMode = ASR_ENGINE_DEFAULT_MODE;

    private boolean mIsSupportLocalLong;

    private boolean mIsAsrPreciseMode;

    private boolean mIsRecording;

    /**
     * True from a successful startAsrRecognizer until stopListening. It gates writeAudioBytes and
     * decides the branches in finishAsr and onEndHandle.
     */
    private boolean mIsListening;

    private boolean mIsRecognizing;

    /**
     * Set when stopListening runs while not listening; startListeningPcm then refuses until
     * resetAsrWriteAudio clears it.
     */
    private boolean mIsCanceled;

    /**
     * Keeps initAsr from replacing the listener that checkAsrPluginExist installed.
     */
    private boolean mIsAsrPluginChecking;

    private boolean mIsClickingVoiceButton;

    /**
     * Volatile because destroyAsr clears it inside a handler task while startListeningPcm reads it
     * on another thread.
     */
    volatile boolean isInitOk = false;

    /**
     * Latch that lets finishAsr run its end handling once per session, until resetAsrWriteAudio
     * clears it.
     */
    boolean mIsFinished;

    /**
     * The user id, access token, task id and both languages are sent only when a cloud-mode start
     * is built.
     */
    private String mUserId;
    private String mTokenAccess;

    private String mAsrTaskId;
    private String mSourceLanguage = "";
    private String mDestLanguage = "";

    /**
     * Start offset stamped on the next AsrTaskResultFile that returnArsTaskResult builds.
     */
    private int mAudioTime;

    /**
     * Result files collected for the current note; asrTaskData holds the segments not yet wrapped
     * into a file.
     */
    private List<AsrTaskResultFile> asrTaskResult = new ArrayList<>();
    private List<TimeAndText> asrTaskData = new ArrayList<>();

    private String mRecordingType = "";

    private QuickNoteSoundRecorder.AudioEngine mOutputEngine;

    /**
     * Caller callback; it may be null, and most forwarding paths check for that first.
     */
    HwAsrListener mHwAsrListener = null;

    /**
     * Private, so getInstance is the only way to get an instance; the field values are repeated
     * explicitly.
     */
    private HwAIAgent() {
        mAsrEngineMode = ASR_ENGINE_DEFAULT_MODE;
        mIsSupportLocalLong = false;
        mIsAsrPreciseMode = false;
        mHwAsrListener = null;
        mIsRecording = false;
        mIsListening = false;
        mIsRecognizing = false;
        mIsCanceled = false;
        mIsFinished = false;
        mIsClickingVoiceButton = false;
        mUserId = null;
        mTokenAccess = null;
        mAsrTaskId = null;
        mSourceLanguage = "";
        mDestLanguage = "";
        mAudioTime = 0;
        mOutputEngine = new HwAIPeriodicalOutputEngine();
    }

    /**
     * Runs the same steps as initCloudAsr's queued task, but directly on the calling thread.
     * destroyAsr nulls mAsrRecognizer first, so a new recognizer is always created, and init runs
     * only when the internal listener exists.
     */
    private void initCloudAsrDirect(Context context) {
        destroyAsr();
        if (context == null) {
            HwNotePadLog.error(TAG, "initCloudAsr context is null");
            return;
        }
        if (mAsrRecognizer == null) {
            HwNotePadLog.error(TAG, "initCloudAsr mAsrRecognizer == null");
            mAsrRecognizer = AsrRecognizer.createAsrRecognizer(mContext);
        }
        final Intent intent = new Intent();
        intent.putExtra("audio_src_type",
                0);
        intent.putExtra("engine_mode",
                1);
        intent.putExtra("auth_ak",
                AsrKeyDecoder.getInstance().getAk());
        intent.putExtra("auth_sk",
                AsrKeyDecoder.getInstance().getSk());
        intent.putExtra("device_id",
                AsrUtils2.getOrCreateUuid(context));
        intent.putExtra("app_id",
                PreferenceUtil.getOrCreateAsrAppId(context));
        intent.putExtra("device_category",
                DEVICE_CATEGORY);
        intent.putExtra("scenario_type",
                1);
        intent.putExtra("sub_scenario", "asr_long_v1");
        if (mAsrRecognizer != null && mMyAsrListener != null) {
            mAsrRecognizer.init(intent, mMyAsrListener);
        }
    }

    /**
     * Parses the raw result JSON and adds one TimeAndText for each element with a non-empty word,
     * copying its start and end time. The text prefers the translation: word "hi" with empty
     * translation gives "hi", and with translation "bonjour" gives "bonjour". If parsing fails or
     * there is no result list, nothing is added.
     */
    private void asrTaskDataAdd(String result) {
        ASRResultJson asrResultJson = GsonUtil.fromJson(result, ASRResultJson.class);
        if (asrResultJson != null && asrResultJson.getResult() != null) {
            List<ASRResultJson.ResultElement> resultElements = asrResultJson.getResult();
            for (ASRResultJson.ResultElement element : resultElements) {
                if (!TextUtils.isEmpty(element.getWord())) {
                    TimeAndText timeAndText = new TimeAndText();
                    timeAndText.setBg(element.getStartTime());
                    timeAndText.setEd(element.getEndTime());
                    timeAndText.setTxt(TextUtils.isEmpty(element.getTranslation())
                            ? element.getWord() : element.getTranslation());
                    asrTaskData.add(timeAndText);
                }
            }
        }
    }

    /**
     * Local long setup run directly on the calling thread: engine_mode 0 with scenario_type 1, and
     * no credentials.
     */
    private void initLocalLongAsrDirect(Context context) {
        destroyAsr();
        if (context == null) {
            HwNotePadLog.error(TAG, "asr initLocalLongAsr context is null");
            return;
        }
        if (mAsrRecognizer == null) {
            mAsrRecognizer = AsrRecognizer.createAsrRecognizer(context);
        }
        final Intent intent = new Intent();
        intent.putExtra("audio_src_type", 0);
        intent.putExtra("engine_mode", 0);
        intent.putExtra("scenario_type", 1);
        if (mAsrRecognizer != null && mMyAsrListener != null) {
            mAsrRecognizer.init(intent, mMyAsrListener);
        }
    }

    /**
     * Clears isInitOk before destroying, so startListeningPcm refuses while a new engine is being
     * set up.
     */
    private void destroyAsr() {
        HwNotePadLog.info(TAG, "destroyAsr");
        isInitOk = false;
        if (mAsrRecognizer != null) {
            HwNotePadLog.info(TAG, "try to destroy mAsrRecognizer");
            mAsrRecognizer.destroy();
            mAsrRecognizer = null;
        }
    }

    /**
     * Local short setup run directly on the calling thread: it sets only the audio source, and its
     * start intents later carry VAD and timeout limits.
     */
    private void initLocalShortAsrDirect(Context context) {
        destroyAsr();
        if (context == null) {
            HwNotePadLog.error(TAG, "initLocalShortAsr context is null");
            return;
        }
        if (mAsrRecognizer == null) {
            mAsrRecognizer = AsrRecognizer.createAsrRecognizer(context);
        }

        final Intent intent = new Intent();
        intent.putExtra("audio_src_type", 0);
        if (mAsrRecognizer != null && mMyAsrListener != null) {
            mAsrRecognizer.init(intent, mMyAsrListener);
        }
    }

    /**
     * 单例
     *
     * @return HwAIAgent
     */
    public static HwAIAgent getInstance() {
        // Creation under LOCK ensures concurrent first calls share a single instance.
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new HwAIAgent();
            }
            return sInstance;
        }
    }

    /**
     * Recognizer callbacks. Those that change state or reach the caller are posted to the main
     * thread, so that work happens on one thread.
     */
    class MyAsrListener implements AsrListener {

        /**
         * Ends a session only when not listening and the engine is neither cloud nor local long,
         * nor is local long supported. In practice that means after a local short utterance once
         * the user has stopped. mIsFinished makes this run once.
         */
        private void finishAsr() {
            if (mIsFinished) {
                HwNotePadLog.info(TAG, "asr finishAsr ->  onEnd is Finish");
            } else {
                if (mIsListening || mIsSupportLocalLong
                        || mAsrEngineMode == ASR_ENGINE_LOCAL_LONG_MODE
                        || mAsrEngineMode == ASR_ENGINE_CLOUD_MODE) {
                    return;
                }
                HwNotePadLog.info(TAG, "asr finishAsr");
                mIsFinished = true;
                if (mHwAsrListener == null) {
                    HwNotePadLog.info(TAG, "asr finishAsr mHwAsrListener is null.");
                } else {
                    onEndHandle();
                }
            }
        }

        @Override
        public void onSubText(Bundle bundle) {
            HwNotePadLog.info(TAG, "asr onSubText");
        }

        @Override
        public void onInit(Bundle result) {
            HwNotePadLog.info(TAG, "asr onInit executed, InitOK.");
            ThreadUtil.runOnMainThread(new AsrInitRunnable(this, result));
        }

        @Override
        public void onRecordStart() {
            /* no code */
        }

        @Override
        public void onError(int error, Bundle bundle) {
            HwNotePadLog.info(TAG, "asr onError: " + error, " bundle");
        }

        @Override
        public void onBufferReceived(byte[] bytes) {
            HwNotePadLog.info(TAG, "asr onBufferReceived, buffer.size: " + bytes.length);
        }

        @Override
        public void onRecordEnd() {
            /* no code */
        }

        @Override
        public void onLexiconUpdated(String name, int code) {
            /* no code */
        }

        /**
         * Error code 6 is not reported and goes to finishAsr. A cloud failure code is reported as
         * ASR_ERROR_SERVER and followed by onStop and an empty result; for example 27 becomes
         * onError(4). Any other code is passed through unchanged.
         */
        @Override
        public void onError(int error) {
            ThreadUtil.runOnMainThread(() -> {
                HwNotePadLog.info(TAG, "asr onError: " + error);
                if (error == 6) {
                    finishAsr();
                } else {
                    if (mHwAsrListener != null) {
                        HwNotePadLog.info(TAG, "asr onError toast");
                        if (isCloudDisabled(error)) {
                            mHwAsrListener.onError(ASR_ERROR_SERVER);
                            mHwAsrListener.onStop();
                            mIsRecognizing = false;
                            mHwAsrListener.onResults("");
                        } else {
                            mHwAsrListener.onError(error);
                        }
                    } else {
                        HwNotePadLog.info(TAG, "asr onError do nothing");
                    }
                }
            });
        }

        @Override
        public void onEndOfSpeech() {
            HwNotePadLog.info(TAG, "asr onEndOfSpeech...start");
        }

        /**
         * Reads the raw string under "results_recognition" and builds the display text with
         * ASRResultJson.parseResult and then NotepadUtils.formatResult. finishAsr runs afterwards
         * even when no caller listener is set.
         */
        @Override
        public void onResults(Bundle results) {
            ThreadUtil.runOnMainThread(() -> {
                HwNotePadLog.info(TAG, "asr onResults...start");
                if (results == null) {
                    return;
                }
                String result = results.getString("results_recognition");
                HwNotePadLog.debug(TAG, "asr onResults:" + result);
                String formatResult = ASRResultJson.parseResult(result);

                HwNotePadLog.debug(TAG, "asr onResults:" + formatResult);
                // Stores the raw JSON rather than the formatted text, because asrTaskDataAdd needs
                // per-word timing.
                if (RECORDING_TYPE_NOTE.equals(mRecordingType) && !TextUtils.isEmpty(formatResult)) {
                    asrTaskDataAdd(result);
                }
                if (mHwAsrListener != null) {
                    String resultText = NotepadUtils.formatResult(formatResult);
                    mHwAsrListener.onResults(resultText);
                } else {
                    HwNotePadLog.error(TAG, "asr onResults mHwAsrListener is null");
                }
                finishAsr();
            });
        }

        @Override
        public void onBeginningOfSpeech() {
            HwNotePadLog.info(TAG, "asr onBeginningOfSpeech");
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            ThreadUtil.runOnMainThread(new AsrEventRunnable(this, eventType, params));
        }

        @Override
        public void onPartialResults(Bundle results) {
            ThreadUtil.runOnMainThread(new AsrPartialResultRunnable(this, results));
        }

        @Override
        public void onServiceConnected() {
            HwNotePadLog.info(TAG, "asr onServiceConnected");
        }

        @Override
        public void onServiceDisconnected() {
            HwNotePadLog.info(TAG, "asr onServiceDisconnected");
        }

        @Override
        public void onRmsChanged(float newRms) {
            ThreadUtil.runOnMainThread(new AsrRmsRunnable(this, newRms));
        }

        @Override
        public void onEnd() {
            ThreadUtil.runOnMainThread(new AsrEndRunnable(this));
        }
    }

    /**
     * In note mode: while listening it signals onEnd; otherwise it clears mIsRecognizing and sends
     * an empty result. In other modes: while listening it starts the recognizer again at once;
     * otherwise it only clears mIsRecognizing. The note branches assume mHwAsrListener is
     * non-null.
     */
    final void onEndHandle() {
        if (RECORDING_TYPE_NOTE.equals(mRecordingType)) {
            if (mIsListening) {
                mHwAsrListener.onEnd();
            } else {
                mIsRecognizing = false;
                mHwAsrListener.onResults("");
            }
        } else if (mIsListening) {
            startAsrRecognizer();
        } else {
            mIsRecognizing = false;
        }
    }

    /**
     * 判断本地asr插件是否存在
     */
    public void checkAsrPluginExist(Context context) {
        if (context == null) {
            HwNotePadLog.error(TAG, "checkAsrPluginExist context is null.");
            return;
        }
        mMyAsrListener = new MyAsrListener() {

            @Override
            public void onInit(Bundle result) {
                int errorCode = result.getInt("error_code", DEFAULT_ERROR_CODE);
                final boolean asrPluginExist = errorCode != 35
                        && errorCode != 36;
                HwNotePadLog.info(TAG, "checkAsrPluginExist onInit "
                        + " asrPluginNotExist=" + asrPluginExist);
                if (context != null) {
                    context.getSharedPreferences("common",
                            Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean("asr_plugin_exist", asrPluginExist)
                            .apply();
                }
                // shutdownAsr also clears mIsAsrPluginChecking through resetAsrWriteAudio, so
                // later initAsr calls install a normal listener again.
                shutdownAsr();
            }
        };
        mIsAsrPluginChecking = true;
        initAsr(context, null);
    }

    public HwAsrListener getHwAsrListener() {
        return mHwAsrListener;
    }

    public boolean getIsRecording() {
        return mIsRecording;
    }

    /**
     * True only while recording with type "note".
     */
    public boolean getNoteRecording() {
        return mIsRecording && RECORDING_TYPE_NOTE.equals(mRecordingType);
    }

    public QuickNoteSoundRecorder.AudioEngine getOutputEngine() {
        return mOutputEngine;
    }

    public String getRecordingType() {
        return mRecordingType;
    }

    /**
     * 初始化识别引擎
     */
    public void initAsr(Context context, HwAsrListener listener) {
        HwNotePadLog.info(TAG, "initAsr start");
        if (context == null) {
            HwNotePadLog.error(TAG, "initAsr context is null.");
            return;
        }
        if (!FeatureSupport.isSmartNoteSupported(context)) {
            HwNotePadLog.error(TAG, "initAsr not support asr return.");
            return;
        }
        AsrRecognizerHandler.getInstance().initThread();
        AsrRecognizerHandler.getInstance().removeAllTasks();
        mContext = context;
        if (!mIsAsrPluginChecking) {
            mMyAsrListener = new MyAsrListener();
        }
        mHwAsrListener = listener;
        if (mIsAsrPreciseMode) {
            initCloudAsr(mContext);
            mAsrEngineMode = ASR_ENGINE_CLOUD_MODE;
        } else {
            if (mIsSupportLocalLong) {
                initLocalLongAsr(mContext);
                mAsrEngineMode = ASR_ENGINE_LOCAL_LONG_MODE;
            } else {
                initLocalShortAsr(mContext);
                mAsrEngineMode = ASR_ENGINE_LOCAL_SHORT_MODE;
            }
        }
        HwNotePadLog.info(TAG, "initAsr end");
    }

    /**
     * 云端初始化识别引擎
     */
    public void initCloudAsr(final Context context) {
        HwNotePadLog.info(TAG, "initCloudAsr");
        AsrRecognizerHandler.getInstance().addTask(ASR_RECOGNIZER_INIT, () -> {
            destroyAsr();
            if (context == null) {
                HwNotePadLog.error(TAG, "initCloudAsr context is null");
                return;
            }
            if (mAsrRecognizer == null) {
                HwNotePadLog.error(TAG, "initCloudAsr mAsrRecognizer == null");
                mAsrRecognizer = AsrRecognizer.createAsrRecognizer(mContext);
            }
            final Intent intent = new Intent();
            intent.putExtra("audio_src_type", 0);
            intent.putExtra("engine_mode", 1);
            intent.putExtra("auth_ak", AsrKeyDecoder.getInstance().getAk());
            intent.putExtra("auth_sk", AsrKeyDecoder.getInstance().getSk());
            intent.putExtra("device_id", AsrUtils2.getOrCreateUuid(context));
            intent.putExtra("app_id",
                    PreferenceUtil.getOrCreateAsrAppId(context));
            intent.putExtra("device_category", DEVICE_CATEGORY);
            intent.putExtra("scenario_type", 1);
            intent.putExtra("sub_scenario", "asr_long_v1");
            if (mAsrRecognizer != null && mMyAsrListener != null) {
                mAsrRecognizer.init(intent, mMyAsrListener);
            }
        });
    }

    /**
     * 本地长语音初始化识别引擎
     */
    public void initLocalLongAsr(final Context context) {
        HwNotePadLog.info(TAG, "asr initLocalLongAsr");
        AsrRecognizerHandler.getInstance().addTask(ASR_RECOGNIZER_INIT, () -> {
            destroyAsr();
            if (context == null) {
                HwNotePadLog.error(TAG, "asr initLocalLongAsr context is null");
                return;
            }
            if (mAsrRecognizer == null) {
                mAsrRecognizer = AsrRecognizer.createAsrRecognizer(context);
            }
            final Intent intent = new Intent();
            intent.putExtra("audio_src_type", 0);
            intent.putExtra("engine_mode", 0);
            intent.putExtra("scenario_type", 1);
            if (mAsrRecognizer != null && mMyAsrListener != null) {
                mAsrRecognizer.init(intent, mMyAsrListener);
            }
        });
    }

    /**
     * 本地短语音初始化识别引擎
     */
    public void initLocalShortAsr(final Context context) {
        HwNotePadLog.info(TAG, "initLocalShortAsr");
        AsrRecognizerHandler.getInstance().addTask(ASR_RECOGNIZER_INIT, () -> {
            destroyAsr();
            if (context == null) {
                HwNotePadLog.error(TAG, "initLocalShortAsr context is null");
                return;
            }
            if (mAsrRecognizer == null) {
                mAsrRecognizer = AsrRecognizer.createAsrRecognizer(context);
            }
            final Intent intent = new Intent();
            intent.putExtra("audio_src_type", 0);
            if (mAsrRecognizer != null && mMyAsrListener != null) {
                mAsrRecognizer.init(intent, mMyAsrListener);
            }
        });
    }

    public boolean isAsrPreciseMode() {
        return mIsAsrPreciseMode;
    }

    public boolean isClickingVoiceButton() {
        return mIsClickingVoiceButton;
    }

    /**
     * Checks whether the code is one of the six ASR_ERROR_* values; the int is boxed for the List
     * lookup. Examples: 10 gives true, 6 gives false.
     */
    public boolean isCloudDisabled(int mErrorCode) {
        final Integer[] errorCodeArray = {
                ASR_ERROR_NETWORK_TIMEOUT, // 网络连接超时
                ASR_ERROR_SERVER, // 请求服务失败
                ASR_ERROR_INVALID_PARAMS, // 参数校验错误
                ASR_ERROR_UNKNOWN, // 未知错误
                ASR_ERROR_INIT_FAIL, // 初始化失败
                ASR_ERROR_AUTH_FAILED // 鉴权失败
        };
        return Arrays.asList(errorCodeArray).contains(mErrorCode);
    }

    public boolean isCloudMode() {
        return mAsrEngineMode == ASR_ENGINE_CLOUD_MODE;
    }

    public boolean isInitOk() {
        return isInitOk;
    }

    public boolean isListening() {
        return mIsListening;
    }

    public boolean isLocalShortMode() {
        return mAsrEngineMode == ASR_ENGINE_LOCAL_SHORT_MODE;
    }

    public boolean isRecognizing() {
        return mIsRecognizing;
    }

    /**
     * Clears per-session data and flags, including engine mode and the plugin-check flag. It
     * leaves the recognizer, both listeners, recording type, the precise and local-long flags,
     * mIsRecording and isInitOk untouched.
     */
    public void resetAsrWriteAudio() {
        HwNotePadLog.info(TAG, "resetAsrWriteAudio");
        mAudioTime = 0;
        asrTaskData = new ArrayList<>();
        mAsrTaskId = null;
        asrTaskResult = new ArrayList<>();
        mUserId = null;
        mTokenAccess = null;
        mSourceLanguage = "";
        mDestLanguage = "";
        mIsRecognizing = false;
        mIsListening = false;
        mIsCanceled = false;
        mIsFinished = false;
        mAsrEngineMode = ASR_ENGINE_DEFAULT_MODE;
        mIsAsrPluginChecking = false;
    }

    /**
     * 返回已有结果后重新开始识别
     */
    public void restartAsrRecognizer(String taskId, int audioTime, String source, String dest) {
        HwNotePadLog.info(TAG, "asr restartAsrRecognizer audioTimeOld:" + mAudioTime
                + " audioTimeNew:" + audioTime);
        returnArsTaskResult();
        mAsrTaskId = taskId;
        mAudioTime = audioTime;
        mSourceLanguage = source;
        mDestLanguage = dest;
        startAsrRecognizer();
    }

    /**
     * Acts only for note recordings with a listener. It wraps pending segments into one file
     * stamped with mAudioTime, appends it, and delivers the whole list. Example: offset 3000 with
     * two segments adds one file {start 3000, two items}. With no segments, no file is added, but
     * the listener still receives the list, possibly empty. The lists are then replaced, not
     * cleared, so the delivered list is not changed here afterwards.
     */
    public void returnArsTaskResult() {
        if (mHwAsrListener != null) {
            if (RECORDING_TYPE_NOTE.equals(mRecordingType)) {
                HwNotePadLog.info(TAG, "returnArsTaskResult");
                if (!asrTaskData.isEmpty()) {
                    AsrTaskResultFile asrTaskResultFile = new AsrTaskResultFile();
                    asrTaskResultFile.setStart(mAudioTime);
                    asrTaskResultFile.setData(asrTaskData);
                    asrTaskResult.add(asrTaskResultFile);
                }
                mHwAsrListener.onReturnArsTaskResult(asrTaskResult);
                mAudioTime = 0;
                asrTaskData = new ArrayList<>();
                mAsrTaskId = null;
                asrTaskResult = new ArrayList<>();
            }
        }
    }

    public void setAsrTaskId(String taskId) {
        mAsrTaskId = taskId;
    }

    public void setAudioTime(int audioTime) {
        mAudioTime = audioTime;
    }

    public void setDestLanguage(String dest) {
        mDestLanguage = dest;
    }

    public void setIsAsrPreciseMode(boolean asrPreciseMode) {
        mIsAsrPreciseMode = asrPreciseMode;
    }

    public void setIsClickingVoiceButton(boolean clicking) {
        mIsClickingVoiceButton = clicking;
    }

    public void setIsRecognizing(boolean isRecognizing) {
        mIsRecognizing = isRecognizing;
    }

    public void setIsRecording(boolean isRecording) {
        mIsRecording = isRecording;
    }

    public void setRecordingType(String type) {
        mRecordingType = type;
    }

    public void setSourceLanguage(String source) {
        mSourceLanguage = source;
    }

    public void setSupportLocalLong(boolean supportLocalLong) {
        mIsSupportLocalLong = supportLocalLong;
    }

    public void setTokenAccess(String token) {
        mTokenAccess = token;
    }

    public void setUserId(String uid) {
        mUserId = uid;
    }

    /**
     * 关闭识别引擎
     */
    public void shutdownAsr() {
        HwNotePadLog.info(TAG, "shutdownAsr");
        resetAsrWriteAudio();
        AsrRecognizerHandler.getInstance().addTask(ASR_RECOGNIZER_DESTROY, () -> destroyAsr());
        mMyAsrListener = null;
        mHwAsrListener = null;
        AsrRecognizerHandler.getInstance().destroy();
    }

    /**
     * Builds the start intent. VAD and timeout limits are added only in local short mode; cloud
     * mode adds credentials, languages, user token and task id. It runs on the handler through
     * startListeningPcm, or directly from onEndHandle and restartAsrRecognizer. The flags are set
     * only when a recognizer exists.
     */
    public void startAsrRecognizer() {
        HwNotePadLog.info(TAG, "asr startAsrRecognizer");
        final Intent intent = new Intent();
        if (isLocalShortMode()) {
            intent.putExtra("vad_front_wait_ms", FRONT_WAIT_MS);
            intent.putExtra("vad_end_wait_ms", END_WAIT_MS);
            intent.putExtra("timeout_threshold_ms", TIMEOUT_THRESHOLD);
        }
        if (mIsAsrPreciseMode) {
            intent.putExtra("audio_src_type", 0);
            intent.putExtra("engine_mode", 1);
            intent.putExtra("auth_ak", AsrKeyDecoder.getInstance().getAk());
            intent.putExtra("auth_sk", AsrKeyDecoder.getInstance().getSk());
            intent.putExtra("device_id", AsrUtils2.getOrCreateUuid(mContext));
            intent.putExtra("app_id",
                    PreferenceUtil.getOrCreateAsrAppId(mContext));
            intent.putExtra("device_category", DEVICE_CATEGORY);
            intent.putExtra("scenario_type", 1);
            intent.putExtra("sub_scenario", "asr_long_v1");
            intent.putExtra("source_language", mSourceLanguage);
            intent.putExtra("dest_language", mDestLanguage);
            intent.putExtra("huawei_uid", mUserId);
            intent.putExtra("huawei_id_accessToken", mTokenAccess);
            intent.putExtra("task_id", mAsrTaskId);
        }
        if (mAsrRecognizer != null) {
            mIsRecognizing = true;
            mIsListening = true;
            mAsrRecognizer.startListening(intent);
        } else {
            HwNotePadLog.error(TAG, "asr startAsrRecognizer mAsrRecognizer is null");
        }
    }

    /**
     * Refuses if the session was canceled or no init has completed.
     */
    public void startListeningPcm() {
        HwNotePadLog.info(TAG, "asr startListeningPcm");
        if (mIsCanceled) {
            HwNotePadLog.info(TAG, "asr is canceled");
            return;
        }
        if (!isInitOk) {
            HwNotePadLog.info(TAG, "asr startListeningPcm fail unInitOk");
            return;
        }
        AsrRecognizerHandler.getInstance().addTask(ASR_RECOGNIZER_START_LISTENING,
                this::startAsrRecognizer);
    }

    /**
     * If there is no recognizer, it only clears mIsRecognizing.
     */
    public void stopAsrRecognizer() {
        HwNotePadLog.info(TAG, "asr stopAsrRecognizer");
        if (mAsrRecognizer != null) {
            mAsrRecognizer.stopListening();
        } else {
            mIsRecognizing = false;
            HwNotePadLog.error(TAG, "asr stopAsrRecognizer mAsrRecognizer is null");
        }
    }

    /**
     * 停止听写
     */
    public void stopListening() {
        HwNotePadLog.info(TAG, "asr stopListening");
        if (!mIsListening) {
            mIsCanceled = true;
        }
        mIsListening = false;
        stopAsrRecognizer();
    }

    /**
     * 写入音频数据
     */
    public void writeAudioBytes(byte[] bytes, int size) {
        if (mIsListening && mAsrRecognizer != null) {
            mAsrRecognizer.writePcm(bytes, size);
        }
    }

    /**
     * Caller-side callbacks. Those forwarded by MyAsrListener arrive on the main thread, while
     * onReturnArsTaskResult arrives on whatever thread called returnArsTaskResult.
     */
    public interface HwAsrListener {

        /**
         * 返回识别结果
         *
         * @param result 一句话识别结果
         */
        void onResults(String result);

        /**
         * 识别错误
         * @param errorCode 识别错误码
         */
        void onError(int errorCode);

        /**
         * 初始化
         * @param result 结果
         */
        void onInit(Bundle result);

        /**
         * onEvent
         * @param eventType eventType
         * @param params params
         */
        void onEvent(int eventType, Bundle params);

        /**
         * onEnd
         */
        void onEnd();

        /**
         * onRmsChanged
         * @param rmsDb rmsDb
         */
        void onRmsChanged(float rmsDb);

        /**
         * onReturnArsTaskResult
         * @param asrTaskResult asrTaskResult
         */
        void onReturnArsTaskResult(List<AsrTaskResultFile> asrTaskResult);

        /**
         * onMergeResults
         * @param maxIndex maxIndex
         */
        void onMergeResults(int maxIndex);

        /**
         * onPartialResults
         * @param text text
         */
        void onPartialResults(String text);

        /**
         * onStop
         */
        void onStop();
    }
}
