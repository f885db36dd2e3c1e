package com.example.android.notepad.rollback;

import android.content.Context;

import app.log.HwNotePadLog;

/**
 * The tag pop-up's link to the system's suggestion (decision) service. No such service is
 * reachable from this build, so binding reports it as unavailable and the pop-up works without
 * suggestions.
 */
public class DecisionHelper {
    private static final String TAG = "DecisionHelper";

    private boolean bound;

    public DecisionHelper(Context context) {
        HwNotePadLog.debug(TAG, "created");
    }

    /**
     * Tries to connect to the suggestion service.
     *
     * @return whether a connection was made; always false here
     */
    public boolean bindDecisionService(Context bindContext) {
        HwNotePadLog.info(TAG, "decision service not available, no suggestions");
        // Binding never succeeds, so bound stays false and unbindDecisionService only resets the
        // flag without logging.
        bound = false;
        return bound;
    }

    /**
     * Drops the connection, if there is one.
     */
    public void unbindDecisionService(Context unbindContext) {
        if (bound) {
            HwNotePadLog.info(TAG, "unbind decision service");
        }
        // Reset even when nothing was bound, so repeated or early calls leave the same state.
        bound = false;
    }
}
