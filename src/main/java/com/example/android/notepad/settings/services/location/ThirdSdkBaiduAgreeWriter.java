/*
 * Writes the version string given at construction to the PRIVACY_BAIDU_AGREE_VERSION key of the
 * editor it receives, then applies it.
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
public final class ThirdSdkBaiduAgreeWriter implements Consumer<SharedPreferences.Editor> {

    public final String version;

    public ThirdSdkBaiduAgreeWriter(String version) {
        this.version = version;
    }

    @Override
    public void accept(SharedPreferences.Editor ed) {
        // This uses the same key as the Baidu writer in this package, so the later of the two
        // writes is the one kept.
        ed.putString("PRIVACY_BAIDU_AGREE_VERSION", version).apply();
    }

}
