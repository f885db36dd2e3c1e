/*
 * Shared stateless function that maps an Intent to its extras Bundle.
 */
package com.example.android.notepad;

import android.content.Intent;

import java.util.function.Function;

/**
 * 传入界面的meta数据
 */
public final class IntentExtrasFunction implements Function {
    public static final IntentExtrasFunction INSTANCE = new IntentExtrasFunction();

    @Override
    public final Object apply(Object t) {
        Intent intent = (Intent) t;
        // Input must be an Intent; an intent without extras yields null.
        return intent.getExtras();
    }

    private IntentExtrasFunction() {
    }
}
