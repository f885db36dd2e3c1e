/*
 * Maps an Intent to its action string as a raw Function, with one shared instance. Any input that
 * is not an Intent throws ClassCastException.
 */
package com.example.android.notepad;

import android.content.Intent;

import java.util.function.Function;

public final class IntentActionFunction2 implements Function {
    public static final IntentActionFunction2 INSTANCE = new IntentActionFunction2();

    @Override
    public final Object apply(Object intent) {
        return ((Intent) intent).getAction();
    }

    private IntentActionFunction2() {}
}
