/*
 * A stateless function, shared through one instance, that maps an Intent to its action string. It
 * returns null for an intent with no action, and non-Intent input fails the cast.
 */
package com.example.android.notepad;

import android.content.Intent;

import java.util.function.Function;

public final class IntentActionFunction implements Function {
    public static final IntentActionFunction INSTANCE;

    @Override
    public final Object apply(Object input) {
        Intent intent = (Intent) input;
        return intent.getAction();
    }

    static {
        INSTANCE = new IntentActionFunction();
    }

    private IntentActionFunction() {
    }
}
