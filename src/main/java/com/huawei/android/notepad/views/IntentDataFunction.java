/*
 * Stateless singleton Function returning an Intent's data URI. The argument must be a non-null
 * Intent, or the cast or call throws.
 */
package com.huawei.android.notepad.views;

import android.content.Intent;

import java.util.function.Function;

/**
 * Intent数据函数
 */
public final class IntentDataFunction implements Function {
    public static final IntentDataFunction INSTANCE = new IntentDataFunction();

    private IntentDataFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        Intent intent = (Intent) obj;
        return intent.getData();
    }
}
