/*
 * Wraps a BatchRecognizerImpl and forwards start, cancel and result requests to it, with every
 * call serialised on one lock. init must run first. It builds the recognizer from the shared
 * Environment, the listener and the stored context, opens the database, and reports the
 * initialised state through the listener. destroy tears the recognizer down, closes the database
 * and drops the context.
 */
package com.huawei.hiai.asr.batchrecognize.batch;

import android.content.Context;
import android.content.Intent;

import com.huawei.hiai.asr.batchrecognize.db.DatabaseUtil;
import com.huawei.hiai.asr.batchrecognize.db.State;
import com.huawei.hiai.asr.batchrecognize.env.Environment;
import com.huawei.hiai.asr.batchrecognize.event.BatchInitEvent;
import app.log.HwNotePadLog;

/**
 * 处理批量识别业务的类
 *
 */
public class BatchRecognizeEngine implements IBatchRecognizeEngineLocal
{
    private static final String TAG = "BatchRecognizeEngine";

    /**
     * Static, so calls on every instance of this class are serialised against each other, not only
     * calls on one object.
     */
    private static final Object LOCK = new Object();

    private Context mContext = null;

    /**
     * Created only by init and cleared by destroy. The forwarding methods dereference it directly,
     * so they rely on a successful init.
     */
    private BatchRecognizerImpl mBatchRecEngine = null;

    private IBatchRecognizeListenerLocal mListener;

    /**
     * 构造方法
     *
     * @param context context
     */
    public BatchRecognizeEngine(Context context)
    {
        mContext = context;
    }

    /**
     * 取消识别
     */
    @Override
    public void cancelListening(Intent intent)
    {
        synchronized (LOCK)
        {
            HwNotePadLog.debug(TAG, "cancelListening");
            mBatchRecEngine.cancel(intent);
        }
    }

    /**
     * 销毁时调用方法
     */
    @Override
    public void destroy()
    {
        synchronized (LOCK)
        {
            HwNotePadLog.debug(TAG, "destroy method");
            if (mBatchRecEngine != null)
            {
                // 销毁识别引擎
                mBatchRecEngine.destroy();

                // Cleared so that a repeated destroy skips the recognizer and only closes the
                // database again.
                mBatchRecEngine = null;
            }

            DatabaseUtil.closeDataBase();

            if (mContext != null)
            {
                mContext = null;
            }
            HwNotePadLog.debug(TAG, "destroy end");
        }
    }

    /**
     * 获取识别结果
     */
    @Override
    public void getResult(Intent intent)
    {
        synchronized (LOCK)
        {
            HwNotePadLog.debug(TAG, "getResult ");
            mBatchRecEngine.getResult(intent);
        }
    }

    /**
     * 初始化服务
     *
     * @param recognizeIntent recognizeIntent
     * @param listener 监听者
     */
    @Override
    public void init(Intent recognizeIntent, IBatchRecognizeListenerLocal listener)
    {
        synchronized (LOCK)
        {
            HwNotePadLog.debug(TAG, "init. BatchRecognizeEngine: " + this);

            // A null listener returns before anything is created, so the recognizer field keeps
            // its previous value.
            if (listener == null)
            {
                HwNotePadLog.debug(TAG, "init: callback is null.");
                return;
            }

            mListener = listener;

            Environment env = Environment.getInstance();

            mBatchRecEngine = new BatchRecognizerImpl(env, mListener, mContext);

            // The database is opened before the initialised event is sent, so a client reacting to
            // that event finds it ready.
            DatabaseUtil.initDataBase(mContext);

            // 对已经初始化成功的state进行上报
            mListener.onEvent(0, env.getGson().toJson(new BatchInitEvent(0, State.INITED)));

            HwNotePadLog.debug(TAG, "BatchRecognizerImpl success , no need to init, context info:" + mContext.getPackageName());

        }
    }

    /**
     * 开始时调用方法
     */
    @Override
    public void startListening(Intent intent)
    {
        synchronized (LOCK)
        {
            HwNotePadLog.debug(TAG, "start listening");
            mBatchRecEngine.start(intent);
        }
    }

}
