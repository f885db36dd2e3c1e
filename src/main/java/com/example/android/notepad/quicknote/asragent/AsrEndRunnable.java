/*
 * Handles the recognizer's end event through the shared HwAIAgent singleton. Once the agent is
 * marked finished, the event is only logged; otherwise onEndHandle runs, but only if the agent has
 * a listener. The listener given to the constructor is stored but never read by run.
 */
package com.example.android.notepad.quicknote.asragent;

import app.log.HwNotePadLog;

/**
 * Runnable for the asr onEnd event
 *
 */
public final class AsrEndRunnable implements Runnable {
    public final HwAIAgent.MyAsrListener listener;

    /**
     * Asr End Runnable Construction
     *
     * @param listener asr onEnd listener
     */
    public AsrEndRunnable(HwAIAgent.MyAsrListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        HwAIAgent agent = HwAIAgent.getInstance();
        HwNotePadLog.info("HwAIAgent", "asr onEnd");
        if (agent.mIsFinished) {
            HwNotePadLog.info("HwAIAgent", "asr onEnd  isFinish");
        } else if (agent.mHwAsrListener != null) {
            agent.onEndHandle();
        } else {
            HwNotePadLog.info("HwAIAgent", "asr onEnd mHwAsrListener is null.");
        }
    }
}
