/*
 * Raw Function, shared as one instance, that maps a String to Boolean true when it contains the
 * text asrTaskId.
 */
package com.example.android.notepad;

import java.util.function.Function;

public final class AsrTaskIdPredicate implements Function {
    public static final AsrTaskIdPredicate instance = new AsrTaskIdPredicate();

    private AsrTaskIdPredicate() {
    }

    @Override
    public final Object apply(Object text) {
        return Boolean.valueOf(((String) text).contains("asrTaskId"));
    }
}
