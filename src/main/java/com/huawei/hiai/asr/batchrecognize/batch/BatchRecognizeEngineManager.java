/*
 * Serialises recognition requests from remote clients onto one background handler thread and
 * forwards them to a single BatchRecognizeEngine held by a process-wide singleton. The public
 * init, startListening, cancel and getResult methods only record the intent, listener and binder
 * caller uid in a ServiceArgs and post a message; handleMessage then dispatches each one on the
 * handler thread. The first client to init owns the session: its listener is wrapped for the
 * engine and linked to death, and requests from any other binder are answered with an error.
 * destroy posts a final engine teardown, stops and joins the thread, and clears the singleton so
 * the next getInstance builds a fresh manager.
 */
package com.huawei.hiai.asr.batchrecognize.batch;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.hiai.asr.batchrecognize.IBatchRecognizeListener;
import com.huawei.hiai.asr.batchrecognize.env.Environment;
import app.log.HwNotePadLog;

import java.util.Optional;

/**
 * 声音识别引擎提供的对外接口
 *
 */
public class BatchRecognizeEngineManager
{

    private static final String TAG = "BatchRecognizeEngineManager";

    private static final int MSG_INIT = 1;

    private static final int MSG_START_LISTENING = 2;

    private static final int MSG_CANCEL = 3;

    private static final int MSG_GET_RESULT = 4;

    private static final int MSG_FINAL_DESTROY = 6;

    // 将env初始化放到handler线程
    private static final int MSG_INITIALIZE_ENV = 7;

    private static final Object BATCH_LOCK = new Object();

    /**
     * Process-wide instance, created lazily by getInstance under BATCH_LOCK and cleared by
     * destroy.
     */
    private static volatile BatchRecognizeEngineManager sInstance;

    /**
     * Static flag raised by destroy for the duration of teardown and lowered at the end of
     * destroyEngineManager. Other code can poll it through isDestroying().
     */
    private static boolean isDestroying = false;

    // 创建handleThread, 在后台运行
    private HandlerThread mHandlerThread;

    private IBatchRecognizeEngineLocal mBatchRecEngine;

    private Context mContext;

    private Handler mHandler;

    /**
     * Engine-facing wrapper around mRecordListener. A non-null value means a client has completed
     * init, which every dispatch method checks.
     */
    private IBatchRecognizeListenerLocal mBatchListener;

    /**
     * Remote listener of the client that completed init. Its binder is compared against each
     * caller's binder to reject other clients.
     */
    private IBatchRecognizeListener mRecordListener;

    /**
     * The handler thread is started and the environment message posted here. Because the queue is
     * processed in order, Environment.initialize runs on the handler thread ahead of any request
     * message.
     */
    private BatchRecognizeEngineManager(Context context)
    {
        isDestroying = false;
        mContext = context;
        mBatchRecEngine = new BatchRecognizeEngine(context);
        mHandlerThread = new HandlerThread(TAG);
        initHandler();
        initializeEnv();
    }

    /**
     * 初始化录音 listener
     *
     * @param listener 外层listener
     * @return 内层 bean 监听器
     */
    private Optional<IBatchRecognizeListenerLocal> createBatchListener(final IBatchRecognizeListener listener)
    {
        // Returns empty for a null listener.
        if (listener == null)
        {
            HwNotePadLog.error(TAG, "sound listener is null, and createBatchListener failed!");
            return Optional.empty();
        }
        return Optional.of(new IBatchRecognizeListenerLocal()
        {
            @Override
            public void onError(int errorCode, String message)
            {
                // Remote failures are logged and swallowed, so an unreachable client does not
                // raise an exception back into the engine's callback path.
                try
                {
                    listener.onError(errorCode, message);
                }
                catch (RemoteException e)
                {
                    HwNotePadLog.error(TAG, "onError RemoteException: " + e.getMessage());
                }
            }

            @Override
            public void onEvent(int eventType, String info)
            {
                try
                {
                    listener.onEvent(eventType, info);
                }
                catch (RemoteException e)
                {
                    HwNotePadLog.error(TAG, "onEvent RemoteException: " + e.getMessage());
                }
            }
        });
    }

    /**
     * 销毁引擎，并退出线程
     *
     */
    private void destroyEngineManager()
    {
        HwNotePadLog.info(TAG, "destroyEngineManager");

        // quitSafely lets messages already due run before the looper stops, including the
        // MSG_FINAL_DESTROY that destroy posted just before. join then waits for that thread to
        // end, so the engine is destroyed before the fields and the singleton are cleared.
        if (mHandlerThread != null)
        {
            try
            {
                if (mHandlerThread.isAlive())
                {
                    mHandlerThread.quitSafely();
                }
                mHandlerThread.join();
            }
            catch (InterruptedException e)
            {
                HwNotePadLog.error(TAG, "destroy has interruptedException!");
            }

            mHandlerThread = null;
            mBatchListener = null;
            mRecordListener = null;
            HwNotePadLog.error(TAG, "mHandlerThread is null!");
        }

        mHandler = null;
        mContext = null;
        // Clearing the singleton means the next getInstance call creates a new manager with a new
        // thread and engine.
        destroyInstance();
        isDestroying = false;
    }

    private static void destroyInstance()
    {
        HwNotePadLog.info(TAG, "destroy manager Instance");
        sInstance = null;

    }

    /**
     * 处理方法
     *
     * @param msg 消息
     */
    private void dispatchCancel(Message msg)
    {
        // Malformed messages are dropped; the instanceof test alone also rejects a null obj.
        if (msg == null || msg.obj == null || !(msg.obj instanceof ServiceArgs))
        {
            // 参数非法
            HwNotePadLog.error(TAG, "cancel, msg is illegal..");
            return;
        }

        ServiceArgs args = (ServiceArgs) msg.obj;
        Intent intent = args.mIntent;
        IBatchRecognizeListener listener = args.mListener;
        try
        {
            // Without a completed init the caller gets error code 4. A caller whose binder differs
            // from the init caller's gets error code 17. Only the owning client reaches the
            // engine.
            if (mBatchListener == null)
            {
                listener.onError(4, "NaN");
                HwNotePadLog.debug(TAG, "cancel called with no preceding init - ignoring");
            }
            else if (mRecordListener.asBinder() != listener.asBinder())
            {
                listener.onError(17, "NaN");
                HwNotePadLog.warn(TAG, "cancel called by client who did not call init - ignoring");
            }
            else
            {
                mBatchRecEngine.cancelListening(intent);
            }
        }
        catch (RemoteException remoteException)
        {
            HwNotePadLog.debug(TAG, "dispatchCancel failed");
        }
    }

    /**
     * 处理方法
     *
     * @param msg 消息
     */
    private void dispatchGetResult(Message msg)
    {
        if (msg == null || msg.obj == null || !(msg.obj instanceof ServiceArgs))
        {
            // 参数非法
            HwNotePadLog.error(TAG, "getResult, msg is illegal..");
            return;
        }

        ServiceArgs args = (ServiceArgs) msg.obj;
        Intent intent = args.mIntent;
        IBatchRecognizeListener listener = args.mListener;
        try
        {
            // Same ownership check as dispatchCancel: only the client that completed init may
            // fetch results.
            if (mBatchListener == null)
            {
                listener.onError(4, "NaN");
                HwNotePadLog.warn(TAG, "getResult called with no preceding init - ignoring");
            }
            else if (mRecordListener.asBinder() != listener.asBinder())
            {
                listener.onError(17, "NaN");
                HwNotePadLog.warn(TAG, "getResult called by other caller than init - ignoring");
            }
            else
            {
                mBatchRecEngine.getResult(intent);
            }
        }
        catch (RemoteException remoteException)
        {
            HwNotePadLog.debug(TAG, "dispatchGetResult failed");
        }
    }

    /**
     * 处理方法
     *
     * @param msg 消息
     */
    private void dispatchInit(Message msg)
    {
        if (msg == null || msg.obj == null || !(msg.obj instanceof ServiceArgs))
        {
            // 参数非法
            HwNotePadLog.error(TAG, "init, msg is illegal..");
            return;
        }

        ServiceArgs args = (ServiceArgs) msg.obj;
        Intent intent = args.mIntent;
        IBatchRecognizeListener listener = args.mListener;
        // The uid was captured on the binder thread when the request arrived. Here it is only used
        // to log the caller's package name.
        int callingUid = args.mCallingUid;
        // Only the first init is accepted. While mBatchListener is set, any further init, even
        // from the same client, is answered with error code 17.
        if (mBatchListener == null)
        {
            try
            {
                // Create the new callback for the engine.
                if (mContext.getPackageManager() == null)
                {
                    HwNotePadLog.info(TAG, "packageManager is null");
                    return;
                }

                HwNotePadLog.debug(TAG, "created new mCurrentCallback package : " + mContext.getPackageManager()
                        .getNameForUid(callingUid));

                // If the client's process dies, destroy tears down the whole manager, so the next
                // getInstance starts over with a new engine.
                listener.asBinder().linkToDeath(new IBinder.DeathRecipient()
                {
                    @Override
                    public void binderDied()
                    {
                        HwNotePadLog.error(TAG, "binderDied!");
                        destroy();
                    }
                }, 0);
            }
            catch (RemoteException e)
            {
                // A RemoteException here means the client's binder is already dead, so nothing is
                // stored and the engine is not initialised.
                HwNotePadLog.error(TAG, "dead listener on init");
                return;
            }

            // Stored only after linkToDeath succeeds, so an owned session always has a death link.
            mRecordListener = listener;

            mBatchListener = createBatchListener(mRecordListener).orElse(null);

            mBatchRecEngine.init(intent, mBatchListener);
        }
        else
        {
            try
            {
                listener.onError(17, "NaN");
            }
            catch (RemoteException remoteException)
            {
                HwNotePadLog.error(TAG, "dispatchInit, init failed");
            }
        }

    }

    /**
     * 处理方法
     *
     * @param msg 消息
     */
    private void dispatchStartListening(Message msg)
    {
        if (msg == null || msg.obj == null || !(msg.obj instanceof ServiceArgs))
        {
            // 参数非法
            HwNotePadLog.error(TAG, "start, msg is illegal..");
            return;
        }
        ServiceArgs args = (ServiceArgs) msg.obj;
        Intent intent = args.mIntent;
        IBatchRecognizeListener listener = args.mListener;
        try
        {
            // Same ownership check as dispatchCancel: start reaches the engine only for the client
            // that completed init.
            if (mBatchListener == null)
            {
                listener.onError(4, "NaN");
                HwNotePadLog.warn(TAG, "start called with no preceding init - ignoring");
            }
            else if (mRecordListener.asBinder() != listener.asBinder())
            {
                listener.onError(17, "NaN");
                HwNotePadLog.warn(TAG, "start called by other caller than init - ignoring");
            }
            else
            {
                mBatchRecEngine.startListening(intent);
            }
        }
        catch (RemoteException remoteException)
        {
            HwNotePadLog.debug(TAG, "dispatchStartListening failed");
        }
    }

    /**
     * The context passed on the first call is kept. Later calls return the existing instance and
     * ignore their context until destroy clears it.
     */
    public static BatchRecognizeEngineManager getInstance(Context context)
    {
        synchronized (BATCH_LOCK)
        {
            if (sInstance == null)
            {
                sInstance = new BatchRecognizeEngineManager(context);
            }
            return sInstance;
        }
    }

    /**
     * 初始化, 并启动handlerThread
     *
     */
    private void initHandler()
    {
        // The thread must be started before getLooper, which waits until the looper has been
        // prepared on that thread.
        mHandlerThread.start();
        //通过looper来创建handler
        mHandler = new Handler(mHandlerThread.getLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                // 当语音引擎为空时，处理语音结果上报
                if (mBatchRecEngine == null && mBatchListener != null)
                {
                    mBatchListener.onError(4, "NaN");
                    return;
                }
                if (msg == null)
                {
                    HwNotePadLog.error(TAG, "msg is null..");
                    return;
                }
                switch (msg.what)
                {
                    case MSG_INIT:
                        dispatchInit(msg);
                        break;
                    case MSG_START_LISTENING:
                        dispatchStartListening(msg);
                        break;
                    case MSG_CANCEL:
                        dispatchCancel(msg);
                        break;
                    case MSG_GET_RESULT:
                        dispatchGetResult(msg);
                        break;
                    case MSG_FINAL_DESTROY:
                        onEngineDestroy();
                        break;
                    case MSG_INITIALIZE_ENV:
                        // Reached only from the message posted by the constructor, so the
                        // environment is initialised on this thread.
                        Environment.initialize(mContext);
                        break;
                    default:
                        HwNotePadLog.error(TAG, "initHandler handleMessage default.");
                        break;
                }
            }
        };
    }

    private void initializeEnv()
    {
        HwNotePadLog.debug(TAG, "initializeEnv.");
        if (mHandler != null)
        {
            mHandler.sendEmptyMessage(MSG_INITIALIZE_ENV);
        }
    }

    public static boolean isDestroying()
    {
        return isDestroying;
    }

    /**
     * Runs on the handler thread as the last queued step of destroy. The engine reference is
     * cleared so that handleMessage treats later messages as arriving after teardown.
     */
    private void onEngineDestroy()
    {
        HwNotePadLog.info(TAG, "onEngineDestroy");
        if (mBatchRecEngine != null)
        {
            mBatchRecEngine.destroy();
        }
        mBatchRecEngine = null;
    }

    /**
     * 取消识别
     *
     * @param recognizeIntent 识别参数意图
     * @param listener 识别监听
     */
    public void cancel(Intent recognizeIntent, IBatchRecognizeListener listener)
    {
        HwNotePadLog.debug(TAG, "cancel method");
        // Binder.getCallingUid is read here on the incoming binder thread, because on the handler
        // thread it would no longer report the remote caller.
        mHandler.sendMessage(
                Message.obtain(mHandler, MSG_CANCEL, new ServiceArgs(recognizeIntent, listener, Binder.getCallingUid())));
    }

    public void destroy()
    {
        synchronized (BATCH_LOCK)
        {
            // A null handler means destroyEngineManager has already run on this instance. A second
            // destroy, for example from a binder death after an explicit destroy, therefore
            // returns early.
            if (mHandler == null)
            {
                HwNotePadLog.info(TAG, "destroy called on already destroyed manager");
                return;
            }
            isDestroying = true;
            HwNotePadLog.debug(TAG, "destroy method");
            // 销毁识别引擎
            mHandler.sendMessage(Message.obtain(mHandler, MSG_FINAL_DESTROY));
            // The teardown message is queued before the thread is stopped, so quitSafely still
            // delivers it.
            destroyEngineManager();
        }
    }

    /**
     * 获取识别结果
     *
     * @param recognizeIntent 识别参数意图
     * @param listener 识别监听
     */
    public void getResult(Intent recognizeIntent, IBatchRecognizeListener listener)
    {
        HwNotePadLog.debug(TAG, "getResult method");
        mHandler.sendMessage(Message.obtain(mHandler, MSG_GET_RESULT,
                new ServiceArgs(recognizeIntent, listener, Binder.getCallingUid())));
    }

    /**
     * 初始化识别引擎
     *
     * @param recognizeIntent 识别参数意图
     * @param listener 识别监听
     */
    public void init(Intent recognizeIntent, IBatchRecognizeListener listener)
    {
        HwNotePadLog.debug(TAG, "init. ");

        // Init is queued like every other request, so it is ordered after the environment setup
        // and any earlier requests.
        mHandler.sendMessage(
                Message.obtain(mHandler, MSG_INIT, new ServiceArgs(recognizeIntent, listener, Binder.getCallingUid())));
    }

    /**
     * 开始语音识别
     *
     * @param recognizeIntent 识别参数意图
     * @param listener 识别监听
     */
    public void startListening(Intent recognizeIntent, IBatchRecognizeListener listener)
    {
        HwNotePadLog.debug(TAG, "start method");
        mHandler.sendMessage(Message.obtain(mHandler, MSG_START_LISTENING,
                new ServiceArgs(recognizeIntent, listener, Binder.getCallingUid())));
    }

    /**
     * Immutable bundle carried in Message.obj from the calling thread to the handler thread. It
     * keeps each request's intent, listener and caller uid together.
     */
    private static class ServiceArgs
    {
        private final Intent mIntent;

        private final IBatchRecognizeListener mListener;

        private final int mCallingUid;

        ServiceArgs(Intent intent, IBatchRecognizeListener listener,
                int callingUid)
        {
            mIntent = intent;
            mListener = listener;
            mCallingUid = callingUid;
        }
    }
}
