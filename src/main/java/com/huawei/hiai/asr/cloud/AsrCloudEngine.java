/*
 * Runs cloud speech recognition: PCM audio from the caller is encoded to Opus and streamed over an
 * OkHttp WebSocket, and server messages come back to an AsrListener. Public methods check state
 * and arguments on the caller's thread, then hand slow work (init, authentication, session start,
 * user-data deletion, volume calculation) to the shared SerialTaskRunner. A single volatile
 * engineState integer decides which calls are honoured. realInit leaves it at 0 or 1, authenticate
 * moves 0 to 1, and startSession sets 2. The socket opening moves it to 3, stopListening to 4,
 * cancel to 5, closing to 6, and close or failure to 7. Audio written in state 2 waits in a
 * bounded queue until the socket opens, and socket callbacks are handled under the engine's own
 * monitor.
 */
package com.huawei.hiai.asr.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.AsrOpusTrans;
import com.huawei.hiai.asr.ISdkAsrEngine;
import com.huawei.hiai.asr.authentication.manager.TokenStorageManager;
import com.huawei.hiai.asr.authentication.manager.UnifiedAccessManager;
import com.huawei.hiai.asr.authentication.util.AppInfoUtil;
import com.huawei.hiai.asr.authentication.util.AsrUtils;
import com.huawei.hiai.asr.util.FeatureFlags;
import com.huawei.hiai.asr.util.JsonFormatHandler;
import com.huawei.hiai.asr.util.LanguageUtil;
import com.huawei.hiai.asr.util.PermissionUtil;
import com.huawei.hiai.asr.util.SerialTaskRunner;
import com.huawei.hiai.asr.bean.CloudJsonResult;
import com.huawei.hiai.asr.bean.DeleteUserDataParam;
import com.huawei.hiai.asr.bean.InitParam;
import com.huawei.hiai.asr.bean.RecognizeResult;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLException;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class AsrCloudEngine implements ISdkAsrEngine {
    private static final String TAG = "AsrCloudEngine";
    private Context context;
    private AsrListener listener;
    private AsrSocketClient cloudConnection;
    private String currentUrl;
    /**
     * Starts at -1, and init and destroy reset it to -1. It is volatile because doAuthenticate
     * writes it through setEngineState from the runner thread without taking the engine lock.
     */
    private volatile int engineState = -1;
    private AsrRecognizeParam recognizeParam;
    /**
     * Counts Opus frames passed to the socket client in the current session. It is reset by
     * startListening and only read for logging when the socket closes or fails.
     */
    private int pcmCount;
    /**
     * resultReceived and errorReceived are cleared per session. onSocketFailure reads them to
     * decide between reporting an error and treating the failure as a normal close.
     */
    private volatile boolean resultReceived;
    private volatile boolean errorReceived;
    /**
     * Becomes true when realInit resolves a domain different from currentUrl. It is passed to
     * AuthManager.initAuth and cleared after a successful authentication or a failed inline one.
     */
    private volatile boolean urlChanged;
    // opus frames produced before the socket is ready to send
    private LinkedBlockingQueue<byte[]> cachedAudio = new LinkedBlockingQueue<>(100);

    /**
     * Forwards each OkHttp callback to an engine method, so all socket handling runs under the
     * engine's lock. startSession creates a fresh instance for every connection.
     */
    class SocketListener extends WebSocketListener {
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            onSocketMessage(text);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            onSocketFailure(webSocket, t);
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            onSocketOpen(webSocket);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            onSocketClosing(webSocket, code, reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            onSocketClosed(code, reason);
        }
    }

    /**
     * Only sets up token storage. init must still run before any recognition call is accepted.
     */
    public AsrCloudEngine(Context context) {
        this.context = context;
        TokenStorageManager.getInstance().init(context);
    }

    /**
     * Runs on the runner thread after init's synchronous checks. Any failure reports through
     * handleError and leaves the state at the -1 that init set, so startListening refuses until a
     * later init succeeds.
     */
    private synchronized void realInit(AsrListener asrListener, InitParam initParam) {
        NetConfig.clearCacheUrl();
        String domain =
                NetConfig.getAsrDomain(context, initParam.getEngineType(), initParam.getBusinessType());
        if (TextUtils.isEmpty(domain)) {
            AsrLog.e(TAG, "realInit url is null");
            handleError(23);
            return;
        }
        // Example: on the first init currentUrl is null and the domain is non-empty, so urlChanged
        // is true; a second init resolving the same domain gives false.
        urlChanged = !TextUtils.equals(currentUrl, domain);
        // cache loaded url
        if (urlChanged) {
            currentUrl = domain;
        }
        String deviceId = initParam.getDeviceId();
        if (initParam.isNeedAuth()) {
            if (!AuthManager.getInstance().initAuth(context,
                    new AuthManager.AuthParam(deviceId, initParam.getAk(), initParam.getSk(), initParam.getCert()), domain,
                    urlChanged)) {
                handleError(27);
                // Cleared so a later authenticate call passes false to initAuth.
                urlChanged = false;
                return;
            }
        }
        // A new parameter object per init discards any device id, session id and token from a
        // previous init.
        recognizeParam = new AsrRecognizeParam();
        recognizeParam.fillByInitParam(initParam);
        recognizeParam.setAppPackageName(context.getPackageName());
        AsrLog.i(TAG, "has set packagename:" + context.getPackageName());
        recognizeParam.setAppVersion(AppInfoUtil.getAppVersionName(context));
        recognizeParam.setAppLabel(AppInfoUtil.getAppLabel(context));
        cloudConnection = new AsrSocketClient();
        // This check comes after recognizeParam and cloudConnection are already replaced, so a
        // failure here leaves them set while the state stays -1.
        if (AsrOpusTrans.getInstance().init() != 0) {
            AsrLog.e(TAG, "opus library init failed");
            handleError(23);
            return;
        }
        // With inline auth done the engine is ready to listen (1); otherwise it waits in 0 for
        // authenticate().
        setEngineState(initParam.isNeedAuth() ? 1 : 0);
        // Notifies the argument listener; in the init path it is the same object stored in the
        // listener field.
        asrListener.onInit(successBundle());
    }

    /**
     * Drains the queue in arrival order. Both callers hold the engine lock and call it before
     * sending a newer frame, so audio reaches the socket in capture order.
     */
    private void flushCachedAudio() {
        while (!cachedAudio.isEmpty()) {
            sendPcmToSocket(cachedAudio.poll());
        }
    }

    @Override
    public synchronized void authenticate(final Intent intent) {
        if (engineState != 0) {
            AsrLog.e(TAG, "authenticate error state : " + engineState);
            return;
        }
        AsrLog.i(TAG, "authenticate");
        if (intent == null) {
            AsrLog.e(TAG, "authenticate params is null");
            notifyAuthenticate(listener, 10);
            return;
        }
        boolean paramsError = false;
        String deviceId = intent.getStringExtra("device_id");
        final String ak = intent.getStringExtra("auth_ak");
        final String sk = intent.getStringExtra("auth_sk");
        final String pki = intent.getStringExtra("auth_pki");
        if (TextUtils.isEmpty(deviceId) || !UnifiedAccessManager.isAkSkValid(ak, sk)) {
            AsrLog.e(TAG, "authenticate illegal argument");
            paramsError = true;
        }
        if (paramsError) {
            notifyAuthenticate(listener, 10);
            return;
        }
        // The device id is stored before the asynchronous check, so it stays set even if
        // authentication later fails.
        if (null != recognizeParam) {
            recognizeParam.setDeviceId(deviceId);
        }
        final String url = currentUrl;
        // The queued task holds the context and listener only weakly, so either may be null when
        // it runs. The URL is captured now, so a later init does not change which domain is
        // authenticated.
        WeakReference<Context> weakContext = new WeakReference<>(context);
        WeakReference<AsrListener> weakListener = new WeakReference<>(listener);
        SerialTaskRunner.getInstance().execute(() ->
                doAuthenticate(weakContext, weakListener, deviceId, ak, sk, pki, url));
    }

    @Override
    public synchronized void cancel() {
        AsrLog.i(TAG, "cancel");
        if (engineState == 2 || engineState == 0 || engineState == 3) {
            if (null != cloudConnection) {
                cloudConnection.cancel();
            }
            setEngineState(5);
        } else {
            AsrLog.i(TAG, "not listening and init state,ignore cancel request,mEngineState:" + engineState);
        }
    }

    @Override
    public synchronized void deleteUserData(Intent intent, AsrListener asrListener) {
        AsrLog.i(TAG, "deleteUserData start");
        if (engineState < 1) {
            AsrLog.e(TAG, "deleteUserData error state : " + engineState);
            return;
        }

        if (FeatureFlags.isDisabled()) {
            AsrLog.i(TAG, "deleteUserData not support yet");
            return;
        }
        if (null == asrListener || null == recognizeParam) {
            AsrLog.e(TAG, "deleteUserData current listener or asrRecognizeParam is null");
            return;
        }
        String deviceId = recognizeParam.getDeviceId();
        String clientId = recognizeParam.getAppId();
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(clientId)) {
            AsrLog.e(TAG, "cancelPrivacy illegal argument");
            String msg = "deleteUserData invalid params";
            sendDeleteUserDataResult(10, msg, asrListener);
            return;
        }
        if (!PermissionUtil.hasInternetPermission(context)) {
            AsrLog.e(TAG, "cancelPrivacy no internet permission");
            String msg = "no internet permission";
            sendDeleteUserDataResult(9, msg, asrListener);
            return;
        }
        DeleteUserDataParam param =
                DeleteUserDataParam.from(recognizeParam).orElse(null);
        WeakReference<AsrListener> weakListener = new WeakReference<>(asrListener);
        SerialTaskRunner.getInstance().execute(() ->
                performDeleteUserData(param, weakListener));
        AsrLog.i(TAG, "deleteUserData end");
    }

    /**
     * Runs on the runner thread. A result of 0 is reported as code 0, and any other result as code
     * 2. If the listener was collected meanwhile, nothing is reported.
     */
    private void performDeleteUserData(DeleteUserDataParam param,
                                       WeakReference<AsrListener> weakListener) {
        int result = new CancelPrivacyBusiness().startDelete(context, param);
        AsrListener asrListener = weakListener.get();
        if (asrListener == null) {
            AsrLog.e(TAG, "sendDeleteUserDataResultEvent asrListener is null");
            return;
        }
        if (0 == result) {
            String msg = "delete userData success";
            AsrLog.i(TAG, msg);
            sendDeleteUserDataResult(0, msg, asrListener);
        } else {
            AsrLog.e(TAG, "delete userData failed by network error :" + result);
            String msg = "network error";
            sendDeleteUserDataResult(2, msg, asrListener);
        }
    }

    @Override
    public synchronized void destroy() {
        AsrLog.i(TAG, "destroy");
        setEngineState(-1);
        listener = null;
        AsrOpusTrans.getInstance().destroy();
        if (cachedAudio != null) {
            cachedAudio.clear();
        }
        if (cloudConnection != null) {
            cloudConnection.destroy();
        }
    }

    @Override
    public int getEngineMode() {
        return 1;
    }

    @Override
    public Bundle getRegion() {
        Bundle bundle = new Bundle();
        if (context == null) {
            AsrLog.i(TAG, "mContext is null");
            return bundle;
        }
        String region = NetConfig.getRegion();
        bundle.putString("region", region);
        return bundle;
    }

    @Override
    public synchronized void init(final Intent intent, final AsrListener asrListener) {
        AsrLog.i(TAG, "init start");
        setEngineState(-1);
        listener = asrListener;
        if (context == null) {
            handleError(11);
            AsrLog.e(TAG, "init context is null");
            return;
        }
        if (intent == null || asrListener == null) {
            handleError(23);
            AsrLog.e(TAG, "init illegal argument");
            return;
        }
        if (!PermissionUtil.hasInternetPermission(context)) {
            AsrLog.e(TAG, "init no internet permission");
            handleError(9);
            return;
        }
        InitParam initParam = new InitParam(intent);
        if (!initParam.isParamsValid()) {
            AsrLog.e(TAG, "init illegal argument");
            handleError(23);
            return;
        }
        SerialTaskRunner.getInstance().execute(() ->
                dispatchInit(asrListener, initParam));
    }

    @Override
    public synchronized void startListening(final Intent intent) {
        AsrLog.i(TAG, "startListening");
        resultReceived = false;
        errorReceived = false;
        pcmCount = 0;
        if (cachedAudio != null) {
            cachedAudio.clear();
        }
        if (engineState != 1 && engineState != 7) {
            AsrLog.e(TAG, "startListening error state : " + engineState);
            return;
        }
        if (context == null || recognizeParam == null) {
            AsrLog.e(TAG, "startListening illegal argument");
            handleError(11);
            return;
        }
        if (!PermissionUtil.hasInternetPermission(context)) {
            AsrLog.e(TAG, "startListening no internet permission");
            handleError(9);
            return;
        }
        // A fresh session id is generated before the start parameters are read; a false return
        // from fillByStartParam reports 10.
        recognizeParam.generateNewSessionId();
        if (!recognizeParam.fillByStartParam(intent)) {
            handleError(10);
            return;
        }
        // Until startSession sets state 2 on the runner, writePcm rejects audio, so PCM written
        // right after this call is dropped.
        SerialTaskRunner.getInstance()
                .execute(() -> startSession());
    }

    @Override
    public synchronized void stopListening() {
        AsrLog.i(TAG, "stopListening");
        if (engineState == 2 || engineState == 3) {
            setEngineState(4);
            if (null != cloudConnection) {
                cloudConnection.sendEnd();
            }
        } else {
            AsrLog.i(TAG, "stopListening ignore request with state:" + engineState);
        }
    }

    @Override
    public synchronized void updateLexicon(final Intent intent) {
        AsrLog.w(TAG, "updateLexicon is not available on cloud engine.");
    }

    @Override
    public synchronized void updateParams(Intent intent) {
        String language;
        String speechAccent;
        AsrListener tempListener;
        if (engineState < 0) {
            AsrLog.e(TAG, "updateParams error state : " + engineState);
            return;
        }
        if (intent == null || recognizeParam == null) {
            AsrLog.w(TAG, "params or asrRecognizeParam is null");
            return;
        }
        // 下发的原始语言
        String originLanguage = intent.getStringExtra("language");
        language = LanguageUtil.resolveLanguage(originLanguage,
                recognizeParam.getEngineType(), recognizeParam.getBusinessType());
        int errCode = 0;
        if (!TextUtils.isEmpty(language)) {
            speechAccent = LanguageUtil.getAccentFromIntent(intent);
            if (!recognizeParam.updateLanguage(language, speechAccent)) {
                errCode = 11;
            }
            AsrLog.i(TAG, "set language to " + language + ",speechAccent:" + speechAccent);
        } else {
            errCode = 10;
            AsrLog.e(TAG, "updateParams,invalid language");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("error_code", errCode);
        tempListener = listener;
        if (tempListener != null) {
            tempListener.onUpdateParams(bundle);
        }
    }

    @Override
    public synchronized void writePcm(byte[] data, int size) {
        if (data == null) {
            AsrLog.e(TAG, "writePcm bytes is null");
            return;
        }

        if (engineState < 2 || engineState > 3) {
            AsrLog.e(TAG, "writePcm error state : " + engineState);
            return;
        }

        byte[] opusData;
        if (recognizeParam.getEngineType() == 1) {
            opusData = AsrOpusTrans.getInstance().encode(data);
        } else {
            opusData = AsrOpusTrans.getInstance().encodeHalves(data);
        }

        if (opusData == null || opusData.length == 0) {
            AsrLog.e(TAG, "empty opus data");
            return;
        }

        if (cachedAudio == null) {
            cachedAudio = new LinkedBlockingQueue<>(100);
        }

        if (engineState == 2) {
            // Example: with 100 frames queued, poll removes the oldest so the following offer
            // succeeds and the queue stays at 100.
            if (cachedAudio.remainingCapacity() == 0) {
                AsrLog.e(TAG, "cached audio queue overflow.");
                cachedAudio.poll();
            }
            cachedAudio.offer(opusData);
        }

        // Queued frames are flushed ahead of the new frame. This covers frames that onSocketOpen
        // did not send, as after a cancel queued in between.
        if (engineState == 3) {
            flushCachedAudio();
            sendPcmToSocket(opusData);
        }
        // The task works on a copy, so it is independent of later changes to the caller's array.
        final byte[] tempBytes = new byte[data.length];
        System.arraycopy(data, 0, tempBytes, 0, data.length);
        SerialTaskRunner.getInstance()
                .execute(() -> processVolume(tempBytes));
    }

    /**
     * With no listener, the result is only logged.
     */
    private void sendDeleteUserDataResult(int errorCode, String msg, AsrListener asrListener) {
        AsrLog.i(TAG, "sendDeleteUserDataResultEvent errorCode is:" + errorCode);
        if (null == asrListener) {
            AsrLog.e(TAG, "sendDeleteUserDataResultEvent listener is null");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("error_code", errorCode);
        asrListener.onDeleteUserData(bundle);
    }

    /**
     * Runs on the runner thread; realInit's lock is taken there rather than on the caller's
     * thread.
     */
    private void dispatchInit(AsrListener asrListener, InitParam initParam) {
        realInit(asrListener, initParam);
    }

    /**
     * Runs on the runner thread. An empty token reports 27, a header value rejected by OkHttp's
     * Headers.of reports 10, and a failed client init reports 11. A null header map returns with
     * no callback and the state unchanged. The engine lock is held here, so an onOpen arriving
     * during cloudConnection.init waits until state 2 is set.
     */
    private synchronized void startSession() {
        String authToken = AuthManager.getInstance().getAuthToken(context);
        if (TextUtils.isEmpty(authToken)) {
            AsrLog.e(TAG, "startListening can't get authToken");
            handleError(27);
            return;
        }
        recognizeParam.setToken(authToken);
        Map<String, String> headersMap = recognizeParam.generateHeaders();
        if (headersMap == null) {
            AsrLog.e(TAG, "startListening headersMap is empty");
            return;
        }
        Headers headers;
        try {
            // 构建header
            headers = Headers.of(headersMap);
        } catch (IllegalArgumentException e) {
            AsrLog.e(TAG, "startListening generate header exception: " + e.getMessage());
            handleError(10);
            return;
        }
        if (cloudConnection == null) {
            cloudConnection = new AsrSocketClient();
        }
        boolean socketResult =
                cloudConnection.init(context, headers, recognizeParam.getEngineType(),
                        recognizeParam.getBusinessType(), new SocketListener());
        if (!socketResult) {
            AsrLog.e(TAG, "connectSocket failed.");
            handleError(11);
            return;
        }
        setEngineState(2);
    }

    private Bundle successBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("error_code", 0);
        return bundle;
    }

    /**
     * Does not lock by itself; most callers already hold the engine lock.
     */
    private void setEngineState(int state) {
        int lastEngineState = engineState;
        engineState = state;
        AsrLog.i(TAG, "change engine state from " + lastEngineState + " to " + engineState);
    }

    /**
     * Frames are counted only when a client exists to receive them.
     */
    private void sendPcmToSocket(byte[] data) {
        if (null != cloudConnection) {
            pcmCount++;
            cloudConnection.recognize(data);
        }
    }

    /**
     * errorReceived is set even when there is no listener to notify, and then cancel is skipped.
     */
    private synchronized void handleError(int errorCode) {
        errorReceived = true;
        if (null != listener) {
            listener.onError(errorCode);
            cancel();
        }
    }

    /**
     * Runs on the runner thread; notifyRmsChanged takes the engine lock only to read the listener.
     */
    private void processVolume(byte[] data) {
        float volume = AsrUtils.calcVolumeEnergy(data);
        notifyRmsChanged(volume);
    }

    private synchronized void notifyRmsChanged(float volume) {
        AsrListener tempListener = listener;
        if (tempListener != null) {
            tempListener.onRmsChanged(volume);
        }
    }

    /**
     * Only a socket opened in state 2 is used. If cancel or stopListening changed the state first,
     * the open is ignored. The voice parameter text goes first, then buffered audio, then the
     * state moves to 3 so writePcm sends directly. An empty parameter string reports 11.
     */
    private void onSocketOpen(WebSocket webSocket) {
        synchronized (this) {
            AsrLog.i(TAG, "MySocketListener onOpen");
            if (engineState != 2) {
                AsrLog.i(TAG, "onOpen ignore with state:" + engineState);
                return;
            }
            String voiceParam = recognizeParam.generateVoiceParam();
            if (!TextUtils.isEmpty(voiceParam)) {
                webSocket.send(voiceParam);
                flushCachedAudio();
                setEngineState(3);
            } else {
                handleError(11);
            }
        }
    }

    /**
     * Messages that fail to parse or lack an asr type are dropped silently. "partial" forwards
     * interim text, "final" forwards results and may close the socket, "vad" ends speech and stops
     * listening, "error" goes to handleAsrError, and other types are ignored.
     */
    private synchronized void onSocketMessage(String text) {
        if (listener == null) {
            AsrLog.e(TAG, "MySocketListener onMessage : no asrListener");
            return;
        }

        CloudJsonResult cloudJsonResult = JsonFormatHandler.getInstance()
                .parseCloudResult(text).orElse(null);
        if (cloudJsonResult == null) {
            AsrLog.e(TAG, "cloud json asrResult is null");
            return;
        }

        final String asrType = cloudJsonResult.getAsrType();
        if (asrType == null) {
            AsrLog.e(TAG, "get asrType error");
            return;
        }
        AsrLog.i(TAG, "asrType : " + asrType);
        int engineType = recognizeParam.getEngineType();
        switch (asrType) {
            case "partial":
                Bundle partialBundle =
                        JsonFormatHandler.getInstance().convertToBundle(cloudJsonResult, asrType, engineType);
                listener.onPartialResults(partialBundle);
                break;
            case "final":
                resultReceived = true;
                final RecognizeResult recognizeResult =
                        JsonFormatHandler.getInstance()
                                .convertToRecognizeResult(cloudJsonResult, engineType);
                final Bundle result =
                        JsonFormatHandler.getInstance()
                                .buildBundle(recognizeResult, asrType, engineType);
                listener.onResults(result);
                boolean finalResult = true;
                // Example: for engine type 1 with isFinished false, the socket stays open for
                // further final chunks; for any other engine type the first final result closes it
                // with code 1000.
                if (engineType == 1 && !recognizeResult.isFinished()) {
                    AsrLog.i(TAG, "long audio ,not last result");
                    finalResult = false;
                }
                if (finalResult && cloudConnection != null) {
                    cloudConnection.close(1000, "finalResult");
                }
                break;
            case "vad":
                listener.onEndOfSpeech();
                stopListening();
                break;
            case "error":
                handleAsrError(cloudJsonResult.getAsrResult());
                break;
            default:
                break;
        }
    }

    /**
     * Server code 20010 is reported as 28, and any other non-zero code as 4. A missing result or a
     * zero code reports nothing. Either way the session is stopped and the socket is closed
     * normally.
     */
    private void handleAsrError(CloudJsonResult.AsrResult asrResult) {
        if (asrResult != null && asrResult.getErrorCode() != 0) {
            int localErrorCode = asrResult.getErrorCode();
            AsrLog.i(TAG, "errorCode :" + localErrorCode + " , errorMsg: " + asrResult.getErrorMsg());
            switch (localErrorCode) {
                case 20010:
                    listener.onError(28);
                    break;
                default:
                    listener.onError(4);
                    break;
            }
        }
        stopListening();
        if (cloudConnection != null) {
            cloudConnection.close(1000, "finalResult");
        }
    }

    /**
     * Replies to the peer's close with code 1000 and moves to 6; from then on onSocketFailure no
     * longer reports errors.
     */
    private void onSocketClosing(WebSocket webSocket, int code, String reason) {
        synchronized (this) {
            AsrLog.i(TAG, "MySocketListener socket closing code :" + code + " , reason: " + reason);
            webSocket.close(1000, "close");
            setEngineState(6);
        }
    }

    /**
     * The first call moves to 7 and later calls are ignored. A normal code 1000 ends the session
     * through onEnd, and any other code reports 4. State 7 lets startListening begin a new
     * session.
     */
    private synchronized void onSocketClosed(int code, String reason) {
        AsrLog.i(TAG, "MySocketListener socket onClosed code :"
                + code + " , reason: " + reason + " mPcmCount:" + pcmCount);
        if (engineState == 7) {
            AsrLog.i(TAG, "already in session closed state");
            return;
        }
        setEngineState(7);
        if (code == 1000) {
            AsrListener tempListener = listener;
            if (tempListener != null) {
                tempListener.onEnd();
            }
        } else {
            handleError(4);
        }
    }

    /**
     * A failure before state 6 with no result or error yet is reported: SSL and timeout failures
     * as 1, everything else as 4. Inside handleError, cancel sets state 5 before this method sets
     * 7.
     */
    private void onSocketFailure(WebSocket webSocket, Throwable t) {
        synchronized (this) {
            AsrLog.i(TAG, "onFailure : receive pcm count " + pcmCount);
            if (t != null && t.getMessage() != null) {
                AsrLog.d(TAG, t.getMessage());
            }
            if (engineState < 6 && !resultReceived && !errorReceived) {
                if (t instanceof SSLException || t instanceof SocketTimeoutException) {
                    handleError(1);
                } else {
                    handleError(4);
                }
                webSocket.close(1000, "fail");
                setEngineState(7);
            } else {
                AsrLog.i(TAG, "onFailure : ignore fail message with engine state:" + engineState);
                // Example: a failure after a final result has resultReceived true, so it lands
                // here and becomes onEnd unless the state is already 7.
                onSocketClosed(1000, "fail");
            }
            // The queue is cleared on both paths, so no buffered audio carries into the next
            // session.
            if (cachedAudio != null) {
                cachedAudio.clear();
            }
        }
    }

    /**
     * Runs on the runner thread with the urlChanged value current at execution time. Success
     * reports 0, moves to state 1 and clears urlChanged. Failure reports 27 and leaves state 0, so
     * authenticate can be retried.
     */
    private void doAuthenticate(WeakReference<Context> contextWeakReference,
                        WeakReference<AsrListener> listenerWeakReference,
                        String deviceId,
                        String ak,
                        String sk,
                        String pki,
                        String url) {
        Context contextLocal = contextWeakReference.get();
        AsrListener asrListener = listenerWeakReference.get();
        boolean authResult = AuthManager.getInstance()
                .initAuth(contextLocal, new AuthManager.AuthParam(deviceId, ak, sk, pki), url, this.urlChanged);
        if (authResult) {
            notifyAuthenticate(asrListener, 0);
            AsrLog.i(TAG, "authenticate success");
            setEngineState(1);
            this.urlChanged = false;
        } else {
            notifyAuthenticate(asrListener, 27);
        }
    }

    /**
     * A null listener (none set, or the weak reference was cleared) means the code is only logged.
     */
    private void notifyAuthenticate(AsrListener asrListener, int errCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("error_code", errCode);
        if (null != asrListener) {
            asrListener.onAuthenticate(bundle);
        }
        AsrLog.i(TAG, "authenticate errorCode = " + errCode);
    }
}
