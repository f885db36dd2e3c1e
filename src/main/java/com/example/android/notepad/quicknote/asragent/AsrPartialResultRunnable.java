/*
 * Turns an interim recognition result into text for the agent's listener. It reads the JSON stored
 * under "results_partial" in the bundle and flattens it through ASRResultJson.parseResult. It then
 * formats the text with NotepadUtils.formatResult and passes it to onPartialResults.
 */
package com.example.android.notepad.quicknote.asragent;

import android.os.Bundle;

import app.log.HwNotePadLog;

import com.example.android.notepad.util.NotepadUtils;

/**
 * Runnable for the asr onPartialResults event
 *
 */
public final class AsrPartialResultRunnable implements Runnable {
    public final HwAIAgent.MyAsrListener listener;

    public final Bundle bundle;

    public AsrPartialResultRunnable(HwAIAgent.MyAsrListener listener, Bundle bundle) {
        this.listener = listener;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        Bundle bundle = this.bundle;
        HwNotePadLog.info("HwAIAgent", "asr onPartialResults...start");
        // A null bundle skips the whole event, including the listener check and its error log.
        if (bundle != null) {
            String partialResults = bundle.getString("results_partial");
            HwNotePadLog.debug("HwAIAgent", "asr onPartialResults:" + partialResults);
            // parseResult gives "" when GsonUtil yields null, and that empty text still goes
            // through formatting to the listener.
            String parsedResult = ASRResultJson.parseResult(partialResults);
            HwNotePadLog.debug("HwAIAgent", "asr onPartialResults:" + parsedResult);
            HwAIAgent agent = HwAIAgent.getInstance();
            if (agent.mHwAsrListener != null) {
                String text = NotepadUtils.formatResult(parsedResult);
                agent.mHwAsrListener.onPartialResults(text);
            } else {
                HwNotePadLog.error("HwAIAgent", "asr onPartialResults mHwAsrListener is null");
            }
        }
    }
}
