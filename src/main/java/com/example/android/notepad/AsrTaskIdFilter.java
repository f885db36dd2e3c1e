/*
 * Shared stateless function that maps a String to TRUE when it contains the literal text
 * asrTaskId.
 */
package com.example.android.notepad;

import android.text.SpannableString;

import com.example.android.notepad.cache.CachePool;

import java.util.function.Function;

/**
 * Tells whether a string contains an ASR task id.
 */
public final class AsrTaskIdFilter implements Function {
    public static final AsrTaskIdFilter INSTANCE = new AsrTaskIdFilter();

    @Override
    public final Object apply(Object text) {
        CachePool<SpannableString> cachePool = NotesAdapter.HIGHLIGHT_CACHE;
        // The argument is cast to String, so a non-String input throws ClassCastException and null
        // throws.
        return Boolean.valueOf(((String) text).contains("asrTaskId"));
    }

    private AsrTaskIdFilter() {
    }
}
