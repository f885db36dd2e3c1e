/*
 * Shared singleton StringChecker whose check returns false for every context and text.
 */
package com.huawei.android.notepad.data;

import android.content.Context;

import com.example.android.notepad.util.StringChecker;

/**
 * Checker that always returns false.
 */
public final class NoOpChecker implements StringChecker {
    public final static NoOpChecker INSTANCE = new NoOpChecker();

    private NoOpChecker() {
    }

    @Override
    public final boolean check(Context context, String text) {
        return false;
    }
}
