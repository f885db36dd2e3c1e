package com.example.android.notepad.quicknote.asragent;

import android.os.Bundle;

import app.log.HwNotePadLog;

/**
 * Runnable for the asr onEvent event
 *
 */
public final class AsrEventRunnable implements Runnable {
    public final HwAIAgent.MyAsrListener listener;

    public final int eventType;

    public final Bundle bundle;

    /**
     * Asr Event Runnable
     *  @param listener asr onEvent listener
     * @param eventType event type
     * @param bundle bundle info
     */
    public AsrEventRunnable(HwAIAgent.MyAsrListener listener, int eventType, Bundle bundle) {
        this.listener = listener;
        this.eventType = eventType;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        // The event goes to the agent's current listener, not to the listener stored in this
        // runnable.
        HwAIAgent agent = HwAIAgent.getInstance();
        int eventType = this.eventType;
        Bundle bundle = this.bundle;
        HwNotePadLog.info("HwAIAgent", "asr onEvent: eventType = " + eventType);
        if (agent.mHwAsrListener != null) {
            // The bundle is passed on unchanged and may be null.
            agent.mHwAsrListener.onEvent(eventType, bundle);
        } else {
            HwNotePadLog.info("HwAIAgent", "asr onEvent mHwAsrListener is null.");
        }
    }
}
