package com.huawei.hiai.asr;

import android.os.Bundle;

/**
 * Stand-in for the speech SDK's recognition listener: an engine reports speech events, results and
 * error codes through it. Calls only some engines make have empty defaults.
 */
public interface AsrListener {
    void onInit(Bundle params);

    void onBeginningOfSpeech();

    void onRmsChanged(float rmsdB);

    void onBufferReceived(byte[] buffer);

    void onEndOfSpeech();

    void onError(int error);

    void onResults(Bundle results);

    void onPartialResults(Bundle partialResults);

    void onSubText(Bundle subText);

    void onEnd();

    void onEvent(int eventType, Bundle params);

    void onLexiconUpdated(String lexiconName, int status);

    void onRecordStart();

    void onRecordEnd();

    /**
     * Error with details.
     *
     * @param error error code
     * @param params details
     */
    default void onError(int error, Bundle params) {
        onError(error);
    }

    default void onUpdateParams(Bundle params) {
    }

    default void onAuthenticate(Bundle params) {
    }

    default void onDeleteUserData(Bundle params) {
    }

    default void onServiceConnected() {
    }

    default void onServiceDisconnected() {
    }
}
