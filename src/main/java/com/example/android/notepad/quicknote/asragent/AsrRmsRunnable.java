package com.example.android.notepad.quicknote.asragent;

import app.log.HwNotePadLog;

/**
 * Asr rms changed runnable, implement Runnable
 *
 */
public final class AsrRmsRunnable implements Runnable {
    public final HwAIAgent.MyAsrListener listener;

    public final float rmsValue;

    /**
     * Asr Rms Runnable Construction
     *
     * @param listener asr onRmsChanged listener
     * @param rmsValue rms value
     */
    public AsrRmsRunnable(HwAIAgent.MyAsrListener listener, float rmsValue) {
        this.listener = listener;
        this.rmsValue = rmsValue;
    }

    @Override
    public final void run() {
        // The volume goes to the agent's current listener. The listener field stored in this
        // runnable is not consulted.
        HwAIAgent agent = HwAIAgent.getInstance();
        float volume = rmsValue;
        if (agent.mHwAsrListener != null) {
            agent.mHwAsrListener.onRmsChanged(volume);
        } else {
            HwNotePadLog.error("HwAIAgent", "asr onRmsChanged mHwAsrListener is null");
        }
    }
}
