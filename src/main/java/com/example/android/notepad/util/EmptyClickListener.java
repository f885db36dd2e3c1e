/*
 * Supplies one shared dialog button listener that does nothing, for buttons that need a listener
 * but no action.
 */
package com.example.android.notepad.util;

import android.content.DialogInterface;

/**
 * 空的
 */
public final class EmptyClickListener implements DialogInterface.OnClickListener {
    public static final EmptyClickListener instance = new EmptyClickListener();

    // 私有构造函数，禁止实例化
    private EmptyClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 点击时不做任何处理
    }
}
