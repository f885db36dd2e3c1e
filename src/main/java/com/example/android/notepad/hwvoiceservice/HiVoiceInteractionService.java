/*
 * A bound service that takes requests through a Messenger and passes each one to a single
 * HiVoiceInteraction on its own background HandlerThread. onCreate builds the interaction, starts
 * the thread, and wraps a ServiceHandler on that thread's looper in the Messenger that onBind
 * hands to clients. Each message's reply settings are given to the interaction before its data
 * bundle, so requests run one at a time, off the main thread. onDestroy stops the thread and drops
 * the handler.
 */
package com.example.android.notepad.hwvoiceservice;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.log.HwNotePadLog;

/**
 * HiVoiceInteraction service.
 *
 */
public class HiVoiceInteractionService extends Service {
    private static final String TAG = "HiVoiceInteractionService";

    private HiVoiceInteraction mHiVoiceInteraction;

    private HandlerThread mHandlerThread;

    private ServiceHandler mServiceHandler;

    private Messenger mMessenger;

    @Override
    public IBinder onBind(Intent intent) {
        HwNotePadLog.info(TAG, "onBind");
        Messenger messenger = mMessenger;
        // mMessenger is only set in onCreate, so a null here means the client gets no binder to
        // send to.
        if (messenger == null) {
            return null;
        }
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        HwNotePadLog.info(TAG, "onCreate");
        super.onCreate();
        mHiVoiceInteraction = new HiVoiceInteraction(getApplicationContext());
        mHandlerThread = new HandlerThread("handler_thread");
        // The thread must be started before getLooper is called, or the handler would have no
        // looper to run on.
        mHandlerThread.start();
        // The handler gets the background thread's looper, so handleMessage and the work in the
        // interaction never run on the main thread.
        mServiceHandler = new ServiceHandler(mHandlerThread.getLooper(), mHiVoiceInteraction);
        mMessenger = new Messenger(mServiceHandler);
    }

    @Override
    public void onDestroy() {
        HwNotePadLog.info(TAG, "onDestroy");
        super.onDestroy();
        HandlerThread handlerThread = mHandlerThread;
        if (handlerThread != null) {
            // quitSafely lets messages that are already due finish, then stops the loop, so a
            // request in progress is not cut off.
            handlerThread.quitSafely();
        }

        mHandlerThread = null;
        mServiceHandler = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HwNotePadLog.info(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    // Passes every incoming message to the voice interaction on the handler thread.
    private static class ServiceHandler extends Handler {
        private HiVoiceInteraction mInteraction;

        ServiceHandler(Looper looper, HiVoiceInteraction interaction) {
            super(looper);
            this.mInteraction = interaction;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply target and what code are taken from the message before handleRequest runs,
            // so the interaction holds this message's reply settings while it handles the request.
            mInteraction.setReplyMessenger(msg);
            mInteraction.setReplyWhat(msg);
            Bundle data = msg.getData();
            mInteraction.handleRequest(data);
        }
    }
}
