package com.huawei.phoneservice.faq.base.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the FAQ SDK's FaqHandler: a main-thread handler that passes each message to its
 * {@link CallBack}, held weakly so a finished screen is not kept alive.
 */
public class FaqHandler extends Handler {
    private final WeakReference<CallBack> mCallBack;

    public FaqHandler(CallBack callBack) {
        super(Looper.getMainLooper());
        mCallBack = new WeakReference<>(callBack);
    }

    @Override
    public void handleMessage(Message msg) {
        CallBack callBack = mCallBack.get();
        if (callBack != null) {
            callBack.handleMessage(msg.what, msg);
        }
    }

    /**
     * What a FaqHandler passes its messages to.
     */
    public interface CallBack {
        void handleMessage(int what, Message msg);
    }
}
