/*
 * Handles the recognizer's init event. It marks the shared HwAIAgent as initialized, then forwards
 * the bundle to the agent's listener, logging an error when there is none.
 */
package com.example.android.notepad.quicknote.asragent;

import android.os.Bundle;

import app.log.HwNotePadLog;

/**
 * Runnable for the asr onInit event
 *
 */
public final class AsrInitRunnable implements Runnable {
    public final HwAIAgent.MyAsrListener listener;

    public final Bundle bundle;

    public AsrInitRunnable(HwAIAgent.MyAsrListener listener, Bundle bundle) {
        this.listener = listener;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        HwAIAgent agent = HwAIAgent.getInstance();
        Bundle bundle = this.bundle;
        HwNotePadLog.info("HwAIAgent", "asr onInit executed, InitOK main. ");
        // isInitOk is set before the listener check, so the agent counts as ready even when no
        // listener receives onInit.
        agent.isInitOk = true;
        if (agent.mHwAsrListener != null) {
            HwNotePadLog.info("HwAIAgent", "asr onInit executed, onInit");
            agent.mHwAsrListener.onInit(bundle);
        } else {
            HwNotePadLog.error("HwAIAgent", "asr onInit mHwAsrListener is null");
        }
    }
}
