/*
 * Stateless singleton Function mapping an Intent to its action string. A non-Intent argument fails
 * the cast, and a null one throws on the call.
 */
package com.huawei.android.notepad.views;

import android.content.Intent;

import java.util.function.Function;

/**
 * Intent Action函数实现
 */
public final class IntentActionFunction implements Function {
    public static final IntentActionFunction INSTANCE = new IntentActionFunction();

    private IntentActionFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        Intent intent = (Intent) obj;
        return intent.getAction();
    }
}
