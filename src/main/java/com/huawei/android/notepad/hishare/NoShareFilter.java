/*
 * Shared singleton StringChecker, passed to unzipping, that answers false for every context and
 * name.
 */
package com.huawei.android.notepad.hishare;

import android.content.Context;

import com.example.android.notepad.util.StringChecker;

/**
 * 过滤分享的文件
 */
public final class NoShareFilter implements StringChecker {
    public static final NoShareFilter INSTANCE = new NoShareFilter();

    private NoShareFilter() {
    }

    @Override
    public final boolean check(Context context, String name) {
        return false;
    }
}
