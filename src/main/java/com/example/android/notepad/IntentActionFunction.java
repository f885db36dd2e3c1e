package com.example.android.notepad;

import android.content.Intent;

import java.util.function.Function;

/**
 * Stateless singleton mapping an Intent to its action string; may return null when the intent
 * carries no action.
 */
public final class IntentActionFunction implements Function {
    public static final IntentActionFunction INSTANCE;

    @Override
    public final Object apply(Object obj) {
        Intent intent = (Intent) obj;
        // Unused local; the result depends only on the intent.
        int i = EditorFragment.ShareRefreshReceiver.DEFAULT_CODE;
        return intent.getAction();
    }

    static {
        IntentActionFunction intentActionFunction = new IntentActionFunction();
        INSTANCE = intentActionFunction;
    }

    private IntentActionFunction() {
    }
}
