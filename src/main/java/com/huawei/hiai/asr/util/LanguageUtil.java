/*
 * Decides which language code the recognizer uses. While the switch is on, resolveLanguage maps a
 * blank value to "zh_CN"; it keeps a supported code and turns anything else into "", which
 * InitParam.isParamsValid rejects. isSupportedLanguage checks the Chinese set when FeatureFlags is
 * on, and the foreign set otherwise.
 */
package com.huawei.hiai.asr.util;

import android.content.Intent;
import android.text.TextUtils;

import java.util.Set;

/**
 * 语言工具类
 *
 */
public class LanguageUtil {
    private static final Set<String> chineseLocales = new ChineseLocaleSet();
    private static final Set<String> foreignLocales = new ForeignLocaleSet();

    /**
     * 解析传入的语言配置
     *
     */
    public static String resolveLanguage(String language, int engineTypeValue, String businessType) {
        if (FeatureFlags.isEnabled() && TextUtils.isEmpty(language)) {
            return "zh_CN";
        }
        if (isSupportedLanguage(language, engineTypeValue, businessType)) {
            return language;
        }
        return "";
    }

    /**
     * 根据特性筛选语言
     *
     */
    public static boolean isSupportedLanguage(String language, int engineTypeValue, String businessType) {
        if (FeatureFlags.isEnabled()) {
            // Engine 0 with sub-scenario "inputmethod_short_v1" accepts any language, even one
            // outside both sets.
            if (engineTypeValue == 0
                    && "inputmethod_short_v1".equals(businessType)) {
                return true;
            }
            return chineseLocales.contains(language);
        } else {
            return foreignLocales.contains(language);
        }
    }

    /**
     * 从意图中获取口音配置
     *
     */
    public static String getAccentFromIntent(Intent intent) {
        // A null intent and a missing extra both give "", never null.
        if (intent == null) {
            return "";
        }
        String speechAccent = intent.getStringExtra("speech_accent");
        return speechAccent != null ? speechAccent : "";
    }
}
