/*
 * Turns the public speech-recognition calls into messages that run in order on one background
 * HandlerThread. That thread binds to a remote recognition service and forwards each command over
 * IAsrService with serviceCallback attached. Messages for the client's AsrListener go through a
 * ListenerHandler on the looper that called init. Until a service binder is attached, commands are
 * parked in pendingMessages and replayed once handleServiceConnected succeeds. init must come
 * first because it creates the ListenerHandler and starts the bind; destroy drops queued work and
 * posts a teardown that unbinds and clears the service, connection and callback, after which init
 * can bind again.
 */
package com.huawei.hiai.asr.local;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.hiai.asr.AsrBindUtil;
import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.IAsrService;
import com.huawei.hiai.asr.ISdkAsrEngine;
import com.huawei.hiai.pdk.utils.AppUtil;
import app.common.util2.CommonUtils;

import java.util.Optional;
import java.util.concurrent.LinkedBlockingQueue;

public class AsrLocalEngine implements ISdkAsrEngine {
    /**
     * Authority source for isFeatureSupport; only the authority part is used to acquire the
     * provider client.
     */
    private static final Uri featureUri;
    /**
     * Guards engineHandler, the listener detach in handleDestroy, serviceCallback's listener
     * hookup and the flush of parked messages, so posting and teardown do not interleave.
     */
    private static final Object handlerLock;
    /**
     * Static, so every engine in the process shares one worker thread; getWorkerLooper replaces it
     * when it is no longer alive.
     */
    private static HandlerThread handlerThread;
    /**
     * Guards only the creation and replacement of handlerThread.
     */
    private static final Object threadLock;
    private final Context context;
    /**
     * Non-null from the first connectToService until releaseServiceData; isServiceUnbound reads it
     * to decide whether a command may be parked.
     */
    private EngineServiceConnection connection;
    /**
     * Assigned once in the constructor; every command, wrapper and posted runnable of this engine
     * runs on it.
     */
    private Handler engineHandler;
    /**
     * Passed to every remote call and used for error reports; releaseServiceData sets it to null
     * and init's runnable creates a new one.
     */
    private EngineCallback serviceCallback;
    /**
     * Null until handleServiceConnected attaches a binder; while null, wrapped commands are parked
     * instead of run.
     */
    private IAsrService service;
    /**
     * Holds the inner command messages, not their wrappers, so flushPendingTasks can send them
     * straight to the dispatch tables.
     */
    private final LinkedBlockingQueue<Message> pendingMessages;
    /**
     * Created by init on the caller's looper; null before init, in which case messages meant for
     * the listener are skipped.
     */
    private ListenerHandler listenerHandler;

    static {
        threadLock = new Object();
        handlerLock = new Object();
        featureUri = Uri.parse("content://com.huawei.hiai.asr.feature");
    }

    /**
     * 引擎的服务连接类。
     */
    public class EngineServiceConnection implements ServiceConnection {
        /**
         * Fixed before binding by connectToService and handed to handleServiceConnected to choose
         * between the direct binder and the binder-query path.
         */
        private boolean sdkMode;

        /**
         * The work is posted to the worker thread so it runs in order with queued commands; if
         * engineHandler is null or post returns false, it runs inline on the thread that delivered
         * the callback.
         */
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder binder) {
            AsrLog.w("AsrLocalEngine", "onServiceConnected");
            boolean result;
            synchronized (handlerLock) {
                result = engineHandler != null &&
                        engineHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleServiceConnected(name, binder, sdkMode);
                            }
                        });
            }
            if (!result) {
                handleServiceConnected(name, binder, sdkMode);
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            AsrLog.w("AsrLocalEngine", "onServiceDisconnected");
            boolean result;
            synchronized (handlerLock) {
                result = engineHandler != null &&
                        engineHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleServiceDisconnected(name);
                            }
                        });
            }
            if (!result) {
                handleServiceDisconnected(name);
            }
            AsrLog.d("AsrLocalEngine", "onServiceDisconnected - Success");
        }

        public void setSdkMode(boolean sdkMode) {
            this.sdkMode = sdkMode;
        }
    }


    /**
     * 构造方法。
     *
     * @param context 上下文
     */
    public AsrLocalEngine(Context context) {
        listenerHandler = null;
        engineHandler = null;
        service = null;
        serviceCallback = new EngineCallback();
        pendingMessages = new LinkedBlockingQueue<>();
        this.context = context;
        // The handler sits on the shared worker looper and hands every message to dispatchMessage,
        // which tries the command table first and the wrapper table second.
        synchronized (handlerLock) {
            engineHandler = new Handler(getWorkerLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    AsrLocalEngine.this.dispatchMessage(msg);
                }
            };
        }
    }

    @Override
    public int getEngineMode() {
        return 0;
    }

    @Override
    public void init(Intent intent, AsrListener listener) {
        AsrLog.i("AsrLocalEngine", "init");
        // Callbacks are delivered on the calling thread's looper when it has one; a caller without
        // a looper gets its callbacks on the worker thread instead.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = getWorkerLooper();
        }
        final Looper callbackLooper = looper;
        // Handler runs posted runnables and messages in the order they were enqueued, so this
        // setup finishes, and binding has started, before the init message below is dispatched.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                listenerHandler = new ListenerHandler(callbackLooper);
                listenerHandler.setListener(listener);
                // releaseServiceData leaves this null after a destroy or disconnect, so a repeated
                // init needs a fresh callback before binding again.
                if (serviceCallback == null) {
                    serviceCallback = new EngineCallback();
                }
                synchronized (handlerLock) {
                    serviceCallback.setListenerHandler(listenerHandler);
                }
                connectToService();
            }
        });
        // The init command is wrapped like the others; if the service is still binding it is
        // parked and replayed by flushPendingTasks after the connection succeeds.
        postWrapped(Message.obtain(null, 4, new InitPayload(intent, listener)));
    }

    @Override
    public void authenticate(Intent intent) {
        AsrLog.i("AsrLocalEngine", "authenticate");
    }

    @Override
    public void startListening(Intent intent) {
        // A null intent is rejected on the caller's thread, before anything is queued.
        if (intent == null) {
            throw new IllegalArgumentException("intent must not be null");
        }
        postWrapped(Message.obtain(null, 1, intent));
    }

    @Override
    public void stopListening(Intent intent) {
        // Code 10 is handled by dispatchWrappedMessage; a null intent is queued but then skipped,
        // because the instanceof check fails.
        postWrapped(Message.obtain(null, 10, intent));
    }

    @Override
    public void stopListening() {
        postWrapped(Message.obtain(null, 2));
    }

    @Override
    public void cancel() {
        postWrapped(Message.obtain(null, 3));
    }

    @Override
    public void destroy() {
        AsrLog.i("AsrLocalEngine", "destroy");
        clearPendingCallbacks();
        pendingMessages.clear();
        postWrapped(Message.obtain(null, 7));
    }

    @Override
    public void writePcm(byte[] pcm, int length) {
        // The length travels in arg1 and a copy of the array in obj, so the caller may reuse its
        // buffer once this returns.
        postWrapped(Message.obtain(null, 6, length, 0, pcm == null ? null : pcm.clone()));
    }

    @Override
    public void updateLexicon(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("intent must not be null");
        }
        postWrapped(Message.obtain(null, 5, intent));
    }

    @Override
    public void setParameter(Intent intent) {
        AsrLog.i("AsrLocalEngine", "setParameter");
        postWrapped(Message.obtain(null, 9, intent));
    }

    @Override
    public void updateParams(Intent intent) {
        AsrLog.i("AsrLocalEngine", "updateParams");
        postWrapped(Message.obtain(null, 11, intent));
    }

    @Override
    public void deleteUserData(Intent intent, AsrListener asrListener) {
        AsrLog.i("AsrLocalEngine", "deleteUserData");
    }

    @Override
    public Optional<Bundle> isFeatureSupport(Bundle bundle) {
        AsrLog.i("AsrLocalEngine", "isFeatureSupport");
        if (bundle == null || context == null) {
            AsrLog.d("AsrLocalEngine", "isFeatureSupport params bundle or mContext is null");
            return Optional.empty();
        }
        ContentProviderClient contentProviderClient = null;
        try {
            contentProviderClient = context.getContentResolver()
                    .acquireUnstableContentProviderClient(featureUri.getAuthority());
            if (contentProviderClient == null) {
                AsrLog.w("AsrLocalEngine", "contentProviderClient is null");
                return Optional.empty();
            }

            Bundle result = contentProviderClient.call("checkFeatures", null, bundle);
            return Optional.ofNullable(result);
        } catch (IllegalArgumentException | RemoteException | SecurityException error) {
            AsrLog.e("AsrLocalEngine", "isFeatureSupport method not supported or insufficient permission " + error.getMessage());
            return Optional.empty();
        } finally {
            if (contentProviderClient != null) {
                // Runs on every path after the client is acquired, including the early return and
                // the caught exceptions.
                contentProviderClient.close();
            }
        }
    }

    @Override
    public Bundle getRegion() {
        AsrLog.i("AsrLocalEngine", "getRegion");
        // A new empty Bundle is returned on every call.
        return new Bundle();
    }

    @Deprecated
    /**
     * 获取录音权限申请。
     *
     * @deprecated 录音权限统一进行申请，不需要在外部对此方法进行调用。
     */
    public void startPermissionRequestForEngine() {
        AsrLog.e("AsrLocalEngine", "permission will request by engine self");
    }

    /**
     * On a missing service, error 5 is reported through serviceCallback when one exists; callers
     * then skip the remote call, so each handler below reports no second error.
     */
    private IAsrService getConnectedService() {
        if (service != null) {
            return service;
        }
        if (serviceCallback != null) {
            serviceCallback.onError(5);
        }
        AsrLog.e("AsrLocalEngine", "not connected to the recognition service");
        return null;
    }

    /**
     * connection is assigned before the package and bind checks, so even when the package is
     * missing or the bind fails, later calls see a non-null connection and do not try again until
     * releaseServiceData clears it.
     */
    private void connectToService() {
        AsrLog.i("AsrLocalEngine", CommonUtils.newBuilderFrom("connectToService mConnection: ").append(connection).
                toString());
        boolean isSdk = AsrBindUtil.isSdkBind(context);
        if (connection == null) {
            connection = new EngineServiceConnection();
            connection.setSdkMode(isSdk);
            // A missing package is reported to the listener as an onInit bundle carrying
            // error_code 36 (listener code 5), not as onError.
            if (!AppUtil.isAppExists(context, "com.huawei.hiai")) {
                String format = "com.huawei.hiai not found";
                Bundle bundle = new Bundle();
                bundle.putInt("error_code", 36);
                if (listenerHandler != null) {
                    Message.obtain(listenerHandler, 5, bundle).sendToTarget();
                }
                AsrLog.e("AsrLocalEngine", format);
            } else if (!AsrBindUtil.bindService(context, connection, isSdk) && serviceCallback != null) {
                String format = "will send error message to client";
                AsrLog.i("AsrLocalEngine", format);
                serviceCallback.onError(34);
            }
        }
    }

    private void dispatchMessage(Message message) {
        // For example, a wrapper (code 8) fails the first table and is then handled by the second,
        // which unwraps it in handleWrappedMessage.
        if (!handleEngineMessage(message) && !dispatchWrappedMessage(message)) {
            AsrLog.i("AsrLocalEngine", "unknown message");
        }
    }

    // Commands are wrapped so they can be held back until the service is connected.
    private void postWrapped(Message message) {
        Message msg = Message.obtain(null, 8, message);
        sendToEngineHandler(msg);
    }

    /**
     * When engineHandler is null the message is silently discarded.
     */
    private void sendToEngineHandler(Message message) {
        synchronized (handlerLock) {
            if (engineHandler != null) {
                engineHandler.sendMessage(message);
            }
        }
    }

    private void postRunnable(Runnable runnable) {
        synchronized (handlerLock) {
            if (runnable != null && engineHandler != null) {
                engineHandler.post(runnable);
            }
        }
    }

    /**
     * HandlerThread.getLooper blocks until the new thread has prepared its looper, so the returned
     * looper is ready for use.
     */
    private Looper getWorkerLooper() {
        synchronized (threadLock) {
            // A thread that has quit or died is replaced, so engines created afterwards do not
            // build handlers on a dead looper.
            if (handlerThread == null || !handlerThread.isAlive()) {
                AsrLog.i("AsrLocalEngine", "new thread");
                handlerThread = new HandlerThread("AsrLocalEngine");
                handlerThread.start();
            }
            return handlerThread.getLooper();
        }
    }

    /**
     * Sets the error mapping shared by most command handlers: RemoteException reports 34,
     * SecurityException reports 5; if no service is attached, getConnectedService has already
     * reported 5.
     */
    private void handleStartListening(Intent intent) {
        IAsrService tempService = getConnectedService();
        if (tempService != null && serviceCallback != null) {
            try {
                tempService.startListening(intent, serviceCallback);
                AsrLog.d("AsrLocalEngine", "service start listening command succeeded");
            } catch (RemoteException e) {
                AsrLog.e("AsrLocalEngine", "startListening() failed");
                serviceCallback.onError(34);
            } catch (SecurityException e) {
                AsrLog.e("AsrLocalEngine", "startListening() failed");
                serviceCallback.onError(5);
            }
        }
    }

    private void handleUpdateParams(Intent intent) {
        IAsrService tempService = getConnectedService();
        if (tempService != null && serviceCallback != null) {
            try {
                tempService.updateParams(intent, serviceCallback);
                AsrLog.d("AsrLocalEngine", "updateParams command succeeded");
            } catch (RemoteException e) {
                AsrLog.e("AsrLocalEngine", "updateParams() failed");
                serviceCallback.onError(34);
            } catch (SecurityException e) {
                AsrLog.e("AsrLocalEngine", "updateParams() failed");
                serviceCallback.onError(5);
            }
        }
    }

    /**
     * Unlike handleStopListeningWithIntent, no intent is sent; the service receives only the
     * callback.
     */
    private void handleStopListening() {
        IAsrService tempService = getConnectedService();
        if (tempService != null && serviceCallback != null) {
            try {
                tempService.stopListening(serviceCallback);
                AsrLog.d("AsrLocalEngine", "service stop listening command succeeded");
            } catch (RemoteException e) {
                AsrLog.e("AsrLocalEngine", "stopListening() failed");
                serviceCallback.onError(34);
            } catch (SecurityException e) {
                AsrLog.e("AsrLocalEngine", "stopListening() failed");
                serviceCallback.onError(5);
            }
        }
    }

    private void handleStopListeningWithIntent(Intent intent) {
        IAsrService tempService = getConnectedService();
        if (tempService != null && serviceCallback != null) {
            try {
                tempService.stopListeningWithIntent(intent, serviceCallback);
                AsrLog.d("AsrLocalEngine", "service stop listening command succeeded");
            } catch (RemoteException e) {
                AsrLog.e("AsrLocalEngine", "stopListening() failed");
                serviceCallback.onError(34);
            } catch (SecurityException e) {
                AsrLog.e("AsrLocalEngine", "stopListening() failed");
                serviceCallback.onError(5);
            }
        }
    }

    private void handleCancel() {
        IAsrService tempService = getConnectedService();
        if (tempService != null && serviceCallback != null) {
            try {
                tempService.cancel(serviceCallback);
                AsrLog.d("AsrLocalEngine", "service cancel command succeeded");
            } catch (RemoteException e) {
                AsrLog.e("AsrLocalEngine", "cancel() failed");
                serviceCallback.onError(34);
            } catch (SecurityException e) {
                AsrLog.e("AsrLocalEngine", "cancel() failed");
                serviceCallback.onError(5);
            }
        }
    }

    /**
     * Teardown runs even without a service: the remote cancel and destroy are skipped, but the
     * listener is still detached and the binding released. Remote failures are only logged,
     * because teardown continues regardless.
     */
    private void handleDestroy() {
        AsrLog.i("AsrLocalEngine", "handleDestroy");
        if (service != null && serviceCallback != null) {
            try {
                // On devices where AsrBindUtil.isOdaDevice is true the session is destroyed
                // without a prior cancel.
                if (!AsrBindUtil.isOdaDevice(context)) {
                    AsrLog.i("AsrLocalEngine", "handleDestroy,not oda device");
                    service.cancel(serviceCallback);
                }
                service.destroy(serviceCallback);
            } catch (RemoteException e) {
                AsrLog.e("AsrLocalEngine", "destroy() failed");
            } catch (SecurityException e) {
                AsrLog.e("AsrLocalEngine", "destroy() failed");
            }
        }
        // With the listener set to null, any later message on the ListenerHandler is logged and
        // dropped instead of reaching the client.
        synchronized (handlerLock) {
            if (listenerHandler != null) {
                listenerHandler.setListener(null);
            }
        }
        releaseServiceData();
        AsrLog.i("AsrLocalEngine", "handleDestroy completed");
    }

    private void handleUpdateLexicon(Intent intent) {
        IAsrService tempService = getConnectedService();
        if (tempService != null && serviceCallback != null) {
            try {
                // Lexicon updates are sent only when the service accepts server version 2;
                // otherwise error 15 is reported and nothing is sent.
                if (tempService.checkServerVersion(2)) {
                    tempService.updateLexicon(intent, serviceCallback);
                    AsrLog.d("AsrLocalEngine", "service update lexicon command succeeded");
                } else {
                    serviceCallback.onError(15);
                }
            } catch (RemoteException e) {
                AsrLog.e("AsrLocalEngine", "updateLexicon() failed");
                // Both failure kinds report 24 here, unlike the 34/5 split used by the other
                // commands.
                serviceCallback.onError(24);
            } catch (SecurityException e) {
                AsrLog.e("AsrLocalEngine", "updateLexicon() failed");
                serviceCallback.onError(24);
            }
        }
    }

    /**
     * A null intent, a missing service or a null callback means nothing is sent; only the
     * missing-service case reports an error.
     */
    private void handleInit(InitPayload initPayload) {
        IAsrService tempService = getConnectedService();
        if (tempService != null && initPayload.intent != null &&
                serviceCallback != null) {
            try {
                // The extra is put on the same Intent object the caller passed to init, since the
                // message carries that reference.
                initPayload.intent.putExtra("com.huawei.hiai.asr.sdk.version", 2);
                tempService.init(initPayload.intent, serviceCallback);
                AsrLog.d("AsrLocalEngine", "service init command succeeded");
            } catch (RemoteException e) {
                AsrLog.e("AsrLocalEngine", "init() failed");
                serviceCallback.onError(23);
            } catch (SecurityException e) {
                AsrLog.e("AsrLocalEngine", "init() failed");
                serviceCallback.onError(23);
            }
        }
    }

    private void handleWritePcm(byte[] bytes, int length) {
        IAsrService tempService = getConnectedService();
        if (tempService != null && serviceCallback != null) {
            try {
                tempService.writePcm(bytes, length, serviceCallback);
            } catch (RemoteException e) {
                AsrLog.e("AsrLocalEngine", "writePcm() failed");
                serviceCallback.onError(34);
            } catch (SecurityException e) {
                AsrLog.e("AsrLocalEngine", "writePcm() failed");
                serviceCallback.onError(5);
            }
        }
    }

    private void handleSetParameter(Intent intent) {
        IAsrService tempService = getConnectedService();
        if (tempService != null && serviceCallback != null) {
            try {
                tempService.setParameter(intent, serviceCallback);
                AsrLog.d("AsrLocalEngine", "service set parameter command succeeded");
            } catch (RemoteException e) {
                AsrLog.e("AsrLocalEngine", "setParameter() failed");
                serviceCallback.onError(34);
            } catch (SecurityException e) {
                AsrLog.e("AsrLocalEngine", "setParameter() failed");
                serviceCallback.onError(5);
            }
        }
    }

    /**
     * Inner messages go straight to engineHandler without a wrapper, so they skip the service
     * check and queue in FIFO order behind anything already posted.
     */
    private void flushPendingTasks() {
        synchronized (handlerLock) {
            if (!pendingMessages.isEmpty() && engineHandler != null) {
                AsrLog.d("AsrLocalEngine", "handle pending tasks");
                while (!pendingMessages.isEmpty()) {
                    Message msg = pendingMessages.poll();
                    if (msg != null) {
                        engineHandler.sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * A known code whose payload has the wrong type still returns true, so it is consumed quietly
     * instead of being logged as unknown.
     */
    private boolean handleEngineMessage(Message message) {
        if (message == null) {
            AsrLog.w("AsrLocalEngine", "handleMessage msg is null");
            return false;
        }
        Object payload = message.obj;
        switch (message.what) {
            case 1:
                if (payload instanceof Intent) {
                    handleStartListening((Intent) payload);
                }
                return true;
            case 2:
                handleStopListening();
                return true;
            case 3:
                handleCancel();
                return true;
            case 4:
                if (payload instanceof InitPayload) {
                    handleInit((InitPayload) payload);
                }
                return true;
            case 5:
                if (payload instanceof Intent) {
                    handleUpdateLexicon((Intent) payload);
                }
                return true;
            case 6:
                if (payload instanceof byte[]) {
                    // arg1 carries the byte count set by writePcm; a null array fails the
                    // instanceof check and the chunk is dropped.
                    handleWritePcm((byte[]) payload, message.arg1);
                }
                return true;
            case 7:
                handleDestroy();
                return true;
            case 9:
                if (payload instanceof Intent) {
                    handleSetParameter((Intent) payload);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Holds the wrapper code 8 plus commands 10 and 11. For stopListening(intent) the path is:
     * wrapper 8, handleWrappedMessage, dispatchMessage on inner 10, which fails the first table
     * and lands on case 10 here.
     */
    private boolean dispatchWrappedMessage(Message message) {
        if (message == null) {
            AsrLog.w("AsrLocalEngine", "handleMessage msg is null");
            return false;
        }
        Object payload = message.obj;
        switch (message.what) {
            case 8:
                handleWrappedMessage(message);
                return true;
            case 10:
                if (payload instanceof Intent) {
                    handleStopListeningWithIntent((Intent) payload);
                }
                return true;
            case 11:
                if (payload instanceof Intent) {
                    handleUpdateParams((Intent) payload);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns false only when the bind must be treated as failed; a true result can still leave
     * service null, which handleServiceConnected then reports.
     */
    private boolean bindServiceNotSdk(boolean isSdk, IBinder binder) {
        AsrLog.i("AsrLocalEngine", "enter binderServiceNotSdk");
        // For a non-SDK bind on devices that need a query, the received binder is only used to
        // fetch the recognition binder: status 0 allows the fetch, and any other status reports
        // onInit with error_code 35.
        if (!isSdk && AsrBindUtil.needsBinderQuery(context)) {
            try {
                if (com.huawei.hiai.asr.AsrBinderQuery.getStatus(binder) == 0) {
                    // If no recognition binder is returned, service stays null but true is still
                    // returned, so the caller reports error 23.
                    com.huawei.hiai.asr.AsrBinderQuery.getAsrBinder(binder).ifPresent(asrBinder -> attachService(asrBinder));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("error_code", 35);
                    if (listenerHandler != null) {
                        Message.obtain(listenerHandler, 5, bundle).sendToTarget();
                    }
                    return false;
                }
                return true;
            } catch (SecurityException ex) {
                AsrLog.e("AsrLocalEngine", "onHiAiServiceConnected SecurityException");
                return false;
            }
        }
        // In SDK mode, or when no query is needed, the connected binder is itself the recognition
        // service.
        service = IAsrService.Stub.asInterface(binder);
        return true;
    }

    private void attachService(IBinder asrBinder) {
        service = IAsrService.Stub.asInterface(asrBinder);
    }

    /**
     * Decides whether a wrapped command runs now or waits: it runs immediately only when a service
     * is attached.
     */
    private void handleWrappedMessage(Message wrapperMsg) {
        if (wrapperMsg == null) {
            AsrLog.w("AsrLocalEngine", "handlePutMessage wrapperMsg is null");
            return;
        }
        Object payload = wrapperMsg.obj;
        if (!(payload instanceof Message)) {
            AsrLog.w("AsrLocalEngine", "handlePutMessage wrapperMsg.obj is not msg");
            return;
        }

        Message msg = (Message) payload;
        if (service == null) {
            AsrLog.w("AsrLocalEngine", "mService is null");
            // A command is parked only while a connection exists; after releaseServiceData, or
            // before any bind, it is logged and dropped.
            if (isServiceUnbound() || !pendingMessages.offer(msg)) {
                AsrLog.w("AsrLocalEngine", CommonUtils.newBuilderFrom("offer msg ").append(msg.what).
                        append(" to mPendingTasks false").toString());
            }
            // Destroy is run at once even while waiting for the service, so teardown never depends
            // on the connection finishing; releaseServiceData then clears the parked copy.
            if (msg != null && msg.what == 7) {
                AsrLog.w("AsrLocalEngine", "handle destroy msg");
                dispatchMessage(msg);
            }
        } else {
            dispatchMessage(msg);
        }
    }

    /**
     * Either failure path leaves the parked commands in the queue; they are cleared only by
     * destroy or a later release.
     */
    private void handleServiceConnected(ComponentName componentName, IBinder binder, boolean isSdk) {
        if (!bindServiceNotSdk(isSdk, binder)) {
            AsrLog.e("AsrLocalEngine", "binderServiceNotSdk failed!");
            return;
        }
        // Error 23 goes to the listener as an onInit bundle, matching the code used when the
        // remote init call fails.
        if (service == null) {
            String log = "mService is null, will send init failed message";
            AsrLog.e("AsrLocalEngine", log);
            Bundle bundle = new Bundle();
            bundle.putInt("error_code", 23);
            if (listenerHandler != null) {
                Message.obtain(listenerHandler, 5, bundle).sendToTarget();
            }
            return;
        }
        AsrLog.d("AsrLocalEngine", "onServiceConnected - Success");
        if (listenerHandler != null) {
            // The listener hears onServiceConnected (code 14) before any replayed command is sent
            // to the service.
            Message.obtain(listenerHandler, 14, null).sendToTarget();
        }
        flushPendingTasks();
    }

    /**
     * Commands issued after this point are dropped, because connection is null, until init binds
     * again.
     */
    private void handleServiceDisconnected(ComponentName componentName) {
        AsrLog.d("AsrLocalEngine", "onHiAiServiceDisconnected success");
        releaseServiceData();
        if (listenerHandler != null) {
            Message.obtain(listenerHandler, 15, null).sendToTarget();
        }
    }

    /**
     * Unbind exceptions, for example when the connection was never registered, are logged and
     * ignored so the fields below are always cleared.
     */
    private void releaseServiceData() {
        AsrLog.i("AsrLocalEngine", "releaseServiceData");
        pendingMessages.clear();
        Context context = this.context;
        if (context != null && connection != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException | SecurityException ex) {
                AsrLog.e("AsrLocalEngine", "releaseServiceData unbindService exception");
            }
        }
        connection = null;
        service = null;
        serviceCallback = null;
    }

    /**
     * Only this engine's messages and runnables are removed; the shared worker thread and other
     * engines' handlers keep running.
     */
    private void clearPendingCallbacks() {
        synchronized (handlerLock) {
            if (engineHandler != null) {
                engineHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * True before the first bind attempt and after any release.
     */
    private boolean isServiceUnbound() {
        return connection == null;
    }

    /**
     * Gives the init command a payload type distinct from a plain Intent, so code 4 can be
     * recognised by type in handleEngineMessage.
     */
    private static class InitPayload {
        private final Intent intent;

        InitPayload(Intent intent, AsrListener listener) {
            this.intent = intent;
        }
    }

    /**
     * Runs on the looper chosen in init and maps message codes to AsrListener calls, split across
     * two tables: codes 1–7 and 16 in the first, 8–15 and 17 in the second.
     */
    private static class ListenerHandler extends Handler {
        private AsrListener listener;

        ListenerHandler(Looper looper) {
            super(looper);
        }

        /**
         * Returning true with no listener stops the caller from trying the second table; false
         * means the code belongs elsewhere.
         */
        private boolean dispatchBasicMessage(Message message) {
            if (listener == null) {
                AsrLog.d("AsrLocalEngine", "handleMessagePart1 listener is null");
                return true;
            }


            Object payload = message.obj;
            switch (message.what) {
                case 1:
                    listener.onBeginningOfSpeech();
                    return true;
                case 2:
                    if (payload instanceof byte[]) {
                        listener.onBufferReceived((byte[]) payload);
                    }
                    return true;
                case 3:
                    listener.onEndOfSpeech();
                    return true;
                case 4:
                    if (payload instanceof Integer) {
                        listener.onError(((Integer) payload).intValue());
                    }
                    return true;
                case 5:
                    // Code 5 doubles as the carrier for this engine's own init errors, whose
                    // bundles hold error_code 23, 35 or 36.
                    if (payload instanceof Bundle) {
                        listener.onInit((Bundle) payload);
                    }
                    return true;
                case 6:
                    if (payload instanceof Bundle) {
                        listener.onResults((Bundle) payload);
                    }
                    return true;
                case 7:
                    if (payload instanceof Bundle) {
                        listener.onPartialResults((Bundle) payload);
                    }
                    return true;
                case 16:
                    if (payload instanceof Bundle) {
                        listener.onSubText((Bundle) payload);
                    }
                    return true;

                default:
                    return false;
            }
        }

        private boolean dispatchExtendedMessage(Message message) {
            if (listener == null) {
                AsrLog.d("AsrLocalEngine", "handleMessagePart2 listener is null");
                return true;
            }
            Object payload = message.obj;
            switch (message.what) {
                case 8:
                    if (payload instanceof Float) {
                        listener.onRmsChanged((Float) payload);
                    }
                    return true;
                case 9:
                    if (payload instanceof Bundle) {
                        // arg1 is passed through as the event type, with the bundle as its data.
                        listener.onEvent(message.arg1, (Bundle) payload);
                    }
                    return true;
                case 10:
                    listener.onEnd();
                    return true;
                case 11:
                    if (payload instanceof String) {
                        // arg1 carries the integer that accompanies the lexicon string.
                        listener.onLexiconUpdated(((String) payload), message.arg1);
                    }
                    return true;
                case 12:
                    listener.onRecordStart();
                    return true;
                case 13:
                    listener.onRecordEnd();
                    return true;
                case 14:
                    listener.onServiceConnected();
                    return true;
                case 15:
                    listener.onServiceDisconnected();
                    return true;
                case 17:
                    if (payload instanceof Bundle) {
                        listener.onUpdateParams((Bundle) payload);
                    }
                    return true;


                default:
                    return false;
            }
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            if (message == null) {
                return;
            }
            // Codes 8, 2 and 7 (RMS changes, audio buffers and partial results) are kept out of
            // the info log.
            if (message.what != 8 && message.what != 2 && message.what != 7) {
                AsrLog.i("AsrLocalEngine", CommonUtils.newBuilderFrom("handleMessage engine callBack is: ").append(
                        message.what).toString());
            }
            // A null listener, such as after handleDestroy, drops the message after logging it.
            if (listener == null) {
                AsrLog.d("AsrLocalEngine", "handleMessage listener is null");
            } else if (dispatchBasicMessage(message)) {
            } else {
                if (!dispatchExtendedMessage(message)) {
                    AsrLog.d("AsrLocalEngine", "unknown message");
                }
            }
        }

        /**
         * Written from the worker thread by init and by handleDestroy, and read on this handler's
         * looper.
         */
        private void setListener(AsrListener listener) {
            this.listener = listener;
        }



    }
}
