/*
 * Callback interface that hands one string result back to its caller.
 */
package com.huawei.android.notepad.hinote.callback;

/**
 * 字符串结果回调
 */
public interface StringCallback {

    void onValue(String result);
}
