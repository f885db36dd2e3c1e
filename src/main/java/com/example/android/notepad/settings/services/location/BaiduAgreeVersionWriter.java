/*
 * Stores the Baidu privacy agreement version: accept puts the version string given at construction
 * into the editor it receives and applies it.
 */
package com.example.android.notepad.settings.services.location;

import android.content.SharedPreferences;

import java.util.function.Consumer;

/**
 * Writer：将传入的字符串作为 String 值写入 SharedPreferences.Editor 的 PRIVACY_BAIDU_AGREE_VERSION 键，并立即异步提交（apply）
 * <p>
 * 用途：记录用户同意的百度隐私政策版本号。
 * 类型：final — 不可被继承
 */
public final class BaiduAgreeVersionWriter implements Consumer<SharedPreferences.Editor> {

    public final String version;

    public BaiduAgreeVersionWriter(String version) {
        this.version = version;
    }

    @Override
    public void accept(SharedPreferences.Editor ed) {
        // The change is written with apply, not commit, so it is saved in the background and
        // failures are not reported to the caller.
        ed.putString("PRIVACY_BAIDU_AGREE_VERSION", version).apply();
    }

}
