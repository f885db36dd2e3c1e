/*
 * Stateless Function, used through its single shared instance, that maps an Intent to its action
 * string. Input that is not an Intent throws ClassCastException.
 */
package com.example.android.notepad;

import android.content.Intent;

import java.util.function.Function;

public final class IntentActionFunction3 implements Function {

    public static final IntentActionFunction3 instance = new IntentActionFunction3();

    /**
     * Returns the intent's action.
     */
    public final Object apply(Object input) {
        Intent intent = (Intent) input;
        return intent.getAction();
    }

    private IntentActionFunction3() {
    }
}
