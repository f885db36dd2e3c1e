/*
 * Builds the query string for a privacy page URL. It combines a fixed country and branch id with a
 * language code taken from the default locale, plus the caller's content tag and version.
 * getLanguageCode turns the locale into "language-country" form, with fixed codes for Simplified
 * and Traditional Chinese.
 */
package com.example.android.notepad.settings.services.utils;

import android.text.TextUtils;

import app.log.HwNotePadLog;

import java.util.Locale;
import java.util.Optional;

public class PrivacyUtils {
    private static final String TAG = "PrivacyUtils";

    // 英文格式符号定义
    private static final String DASH_OPERATORS = "-";

    private static final String LOGICAL_OPERATORS = "&";

    // 参数国家tag
    private static final String PARAM_COUNTRY_TAG = "country=";

    // 参数语言代码tag
    private static final String PARAM_LANGUAGE_TAG = "language=";

    // 参数分支ID tag
    private static final String PARAM_BRANCHID_TAG = "branchid=";

    // 参数内容tag
    private static final String PARAM_CONTENT_TAG = "contenttag=";

    // 参数版本tag
    private static final String PARAM_VERSION_TAG = "version=";

    // 简体中文标签
    private static final String SIMPLE_CHINESE_TAG = "zh-Hans";

    // 繁体中文标签
    private static final String TRADITIONAL_CHINESE_TAG = "zh-Hant";

    // 简体中文语言代码
    private static final String SIMPLE_CHINESE_LANGUAGE = "zh-cn";

    // 台湾繁体中文语言代码
    private static final String TAIWAN_TRADITONAL_LANGUAGE = "zh-tw";

    // 香港繁体中文语言代码
    private static final String HONGKONG_TRADITIONAL_LANGUAGE = "zh-hk";

    // 地区tag，仅在区分台湾和香港时使用
    private static final String TW_REGION_TAG = "tw";

    private PrivacyUtils() {
    }

    /**
     * No "?" is inserted, so urlPrefix must already end where parameters begin; e.g. prefix "P?",
     * tag "default", version "3" under en-US gives
     * "P?country=CN&language=en-us&branchid=0&contenttag=default&version=3", and a null prefix or
     * version appears as "null".
     */
    public static String getPrivacyUrl(String urlPrefix, String sdkContentTag, String version) {
        HwNotePadLog.info(TAG, "init url");
        StringBuilder stringBuilder = new StringBuilder();
        // 基础url
        stringBuilder.append(urlPrefix);

        // 国家码
        stringBuilder.append(PARAM_COUNTRY_TAG)
                .append(PrivacyConstants.DEFAULT_COUNTRY_CODE)
                .append(LOGICAL_OPERATORS);

        // 语言类型
        stringBuilder.append(PARAM_LANGUAGE_TAG).append(getLanguageCode());
        stringBuilder.append(LOGICAL_OPERATORS).append(PARAM_BRANCHID_TAG)
                .append(PrivacyConstants.DEFAULT_BRANCH_ID);

        // 内容标识
        stringBuilder.append(LOGICAL_OPERATORS).append(PARAM_CONTENT_TAG).append(sdkContentTag);
        // 版本号
        stringBuilder.append(LOGICAL_OPERATORS).append(PARAM_VERSION_TAG).append(version);

        return stringBuilder.toString();
    }

    /**
     * Returns "" for null or empty input; Locale.ENGLISH keeps the case mapping independent of the
     * device locale.
     */
    private static String toLowerCase(String toLowerCase) {
        if (TextUtils.isEmpty(toLowerCase)) {
            return "";
        }
        return toLowerCase.toLowerCase(Locale.ENGLISH);
    }

    private static String getLanguageCode() {
        Locale locale = Locale.getDefault();
        String languageLocaleCode = Optional.of(locale)
                .get()
                .getLanguage();
        String languageLocaleCountry = toLowerCase(Optional.of(locale)
                .get()
                .getCountry());
        // e.g. en-US gives "en-us"; a locale with no country gives "en-" because the dash is
        // always added.
        String languageCode = languageLocaleCode + DASH_OPERATORS + languageLocaleCountry;
        String languageTag = locale.toLanguageTag();

        // 简体中文添加tag
        if (Optional.of(languageTag)
                .get()
                .contains(SIMPLE_CHINESE_TAG)) {
            languageCode = SIMPLE_CHINESE_LANGUAGE;

        }

        // 繁体中文添加tag
        if (Optional.of(languageTag)
                .get()
                .contains(TRADITIONAL_CHINESE_TAG)) {
            if (TextUtils.equals(languageLocaleCountry, TW_REGION_TAG)) {
                languageCode = TAIWAN_TRADITONAL_LANGUAGE;
            } else {
                languageCode = HONGKONG_TRADITIONAL_LANGUAGE;
            }
        }
        return languageCode;
    }
}
