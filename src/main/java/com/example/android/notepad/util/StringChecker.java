package com.example.android.notepad.util;

import android.content.Context;

/**
 * 字符串检查
 */

public interface StringChecker {
    /**
     * 检查某种类型的字段是否正确
     *
     * @param context 上下文环境
     * @param name 检查字符串内容
     * @return true 检查正确，false 检查不正确
     */
    boolean check(Context context, String name);
}
