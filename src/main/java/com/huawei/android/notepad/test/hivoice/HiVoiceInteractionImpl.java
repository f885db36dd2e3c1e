/*
 * Test subclass of the voice interaction handler that passes every sendResult call through to the
 * parent unchanged and keeps the bundle it returns.
 */
package com.huawei.android.notepad.test.hivoice;

import android.content.Context;
import android.os.Bundle;

import com.example.android.notepad.hwvoiceservice.HiVoiceInteraction;

import java.util.ArrayList;

public class HiVoiceInteractionImpl extends HiVoiceInteraction {

    /**
     * Overwritten on each sendResult call, and null until the first one.
     */
    private Bundle lastResult;

    HiVoiceInteractionImpl(Context ctx) {
        super(ctx);
    }

    @Override
    protected Bundle sendResult(
            ArrayList<?> result, boolean isChooser, boolean isConfirmationRequired,
            boolean needLaunch) {
        lastResult = super.sendResult(result, isChooser, isConfirmationRequired, needLaunch);
        return lastResult;
    }
}
