/*
 * Stateless singleton Function returning an Intent's extras bundle, which is null when none were
 * set. The argument must be a non-null Intent.
 */
package com.huawei.android.notepad.views;

import android.content.Intent;

import java.util.function.Function;

/**
 * Intent Extras函数
 */
public final class IntentExtrasFunction implements Function {
    public static final IntentExtrasFunction INSTANCE = new IntentExtrasFunction();

    private IntentExtrasFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        Intent intent = (Intent) obj;
        return intent.getExtras();
    }
}
