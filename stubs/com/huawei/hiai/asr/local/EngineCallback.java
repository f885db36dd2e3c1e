package com.huawei.hiai.asr.local;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.hiai.asr.IAsrListener;

/**
 * Stand-in for the speech SDK's service callback: receives the recognition service's callbacks
 * (and the local engine's own errors) and posts each to the listener handler with the message code
 * the local engine dispatches on.
 */
public class EngineCallback extends IAsrListener.AsrListenerStub {
    private static final int MSG_BEGINNING_OF_SPEECH = 1;

    private static final int MSG_BUFFER_RECEIVED = 2;

    private static final int MSG_END_OF_SPEECH = 3;

    private static final int MSG_ERROR = 4;

    private static final int MSG_INIT = 5;

    private static final int MSG_RESULTS = 6;

    private static final int MSG_PARTIAL_RESULTS = 7;

    private static final int MSG_RMS_CHANGED = 8;

    private static final int MSG_EVENT = 9;

    private static final int MSG_END = 10;

    private static final int MSG_LEXICON_UPDATED = 11;

    private static final int MSG_RECORD_START = 12;

    private static final int MSG_RECORD_END = 13;

    private static final int MSG_SUB_TEXT = 16;

    private static final int MSG_UPDATE_PARAMS = 17;

    private volatile Handler mListenerHandler;

    public void setListenerHandler(Handler listenerHandler) {
        mListenerHandler = listenerHandler;
    }

    private void post(int what, Object obj) {
        post(what, 0, obj);
    }

    private void post(int what, int arg1, Object obj) {
        Handler handler = mListenerHandler;
        if (handler != null) {
            Message.obtain(handler, what, arg1, 0, obj).sendToTarget();
        }
    }

    @Override
    public void onBeginningOfSpeech() {
        post(MSG_BEGINNING_OF_SPEECH, null);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        post(MSG_BUFFER_RECEIVED, buffer);
    }

    @Override
    public void onEnd() {
        post(MSG_END, null);
    }

    @Override
    public void onEndOfSpeech() {
        post(MSG_END_OF_SPEECH, null);
    }

    @Override
    public void onError(int errorCode) {
        post(MSG_ERROR, errorCode);
    }

    @Override
    public void onEvent(int eventId, Bundle bundle) {
        post(MSG_EVENT, eventId, bundle);
    }

    @Override
    public void onInit(Bundle initResult) {
        post(MSG_INIT, initResult);
    }

    @Override
    public void onLexiconUpdated(String lexiconName, int lexiconType) {
        post(MSG_LEXICON_UPDATED, lexiconType, lexiconName);
    }

    @Override
    public void onPartialResults(Bundle nluResults) {
        post(MSG_PARTIAL_RESULTS, nluResults);
    }

    @Override
    public void onRecordEnd() {
        post(MSG_RECORD_END, null);
    }

    @Override
    public void onRecordStart() {
        post(MSG_RECORD_START, null);
    }

    @Override
    public void onResults(Bundle nluResults) {
        post(MSG_RESULTS, nluResults);
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        post(MSG_RMS_CHANGED, rmsdB);
    }

    @Override
    public void onSubText(Bundle subResult) {
        post(MSG_SUB_TEXT, subResult);
    }

    @Override
    public void onUpdateParams(Bundle resultParams) {
        post(MSG_UPDATE_PARAMS, resultParams);
    }
}
