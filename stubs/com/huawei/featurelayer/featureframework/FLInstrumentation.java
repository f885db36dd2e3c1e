package com.huawei.featurelayer.featureframework;

import android.app.Instrumentation;
import android.os.Handler;
import android.os.Message;

/**
 * Stand-in for the feature framework's FLInstrumentation, which routes the stub activities to
 * activities inside feature packages. No feature package exists here, so it behaves as the
 * plain instrumentation it replaces and lets the activity thread's handler handle every message.
 */
public class FLInstrumentation extends Instrumentation implements Handler.Callback {
    private final Instrumentation mBase;

    public FLInstrumentation(Instrumentation base) {
        mBase = base;
    }

    /**
     * Returns false so the handler handles the message itself.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * The instrumentation this one replaced.
     */
    public Instrumentation getBase() {
        return mBase;
    }
}
