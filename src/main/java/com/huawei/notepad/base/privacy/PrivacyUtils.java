/*
 * Builds the names and addresses of privacy statement pages from an agreement type and the default
 * locale. getDefaultLocaleHtml maps a type to a base page name, getLocaleHtml adds a language
 * suffix for six supported locales, getLocaleUrl turns a folder and a name into a local asset URL,
 * and getPrivacyUrl appends query parameters to a remote address. The language code they share
 * comes from getLanguageCode, which turns Chinese script tags into region codes.
 */
package com.huawei.notepad.base.privacy;

import android.text.TextUtils;

import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import java.io.File;
import java.util.Locale;
import java.util.Optional;

/**
 * Privacy Utility class
 *
 */
public class PrivacyUtils {
    /**
     *  The default country url tag
     */
    private static final String PARAM_COUNTRY_TAG = "country=";
    /**
     *  The default Hongkong tradition language
     */
    private static final String HONGKONG_TRADITIONAL_LANGUAGE = "zh-hk";
    private static final String TAG = "PrivacyUtils";
    private static final String TAIWAN_TRADITONAL_LANGUAGE = "zh-tw";
    private static final String SIMPLE_CHINESE_LANGUAGE = "zh-cn";
    private static final String SIMPLE_CHINESE_TAG = "zh-Hans";
    private static final String TW_REGION_TAG = "tw";
    private static final String TRADITIONAL_CHINESE_TAG = "zh-Hant";
    private static final String PARAM_VERSION_TAG = "version=";
    private static final String PARAM_BRANCHID_TAG = "branchid=";
    private static final String LOGICAL_OPERATORS = "&";
    private static final String PARAM_LANGUAGE_TAG = "language=";
    private static final String PARAM_CONTENT_TAG = "contenttag=";
    private static final String DASH_OPERATORS = "-";

    private PrivacyUtils() {
    }

    /**
     * Get html request
     *
     * @param content  result
     * @return String html file name
     */
    public static String getLocaleHtml(int content) {
        // Only the six codes below get a suffix; any other language keeps the bare base name.
        // Example: APP_PRIVACY_TYPE with a zh-cn locale gives notepad-privacy-statement-zh-cn,
        // while fr-fr gives notepad-privacy-statement.
        String htmlStr = getDefaultLocaleHtml(content);
        String locale = getLanguageCode();
        switch (locale) {
            case PrivacyConstants.SIMPLIFIED_CHINESE:
                htmlStr = CommonUtils.
                        concatThreeStrings(htmlStr, DASH_OPERATORS, PrivacyConstants.SIMPLIFIED_CHINESE);
                break;
            case PrivacyConstants.TAIWAN_CHINESE:
                htmlStr = CommonUtils.
                        concatThreeStrings(htmlStr, DASH_OPERATORS, PrivacyConstants.TAIWAN_CHINESE);
                break;
            case PrivacyConstants.HONGKONG_CHINESE:
                htmlStr = CommonUtils.
                        concatThreeStrings(htmlStr, DASH_OPERATORS, PrivacyConstants.HONGKONG_CHINESE);
                break;
            case PrivacyConstants.UYHGHUR:
                htmlStr = CommonUtils.
                        concatThreeStrings(htmlStr, DASH_OPERATORS, PrivacyConstants.UYHGHUR);
                break;
            case PrivacyConstants.TIBETAN:
                htmlStr = CommonUtils.
                        concatThreeStrings(htmlStr, DASH_OPERATORS, PrivacyConstants.TIBETAN);
                break;
            case PrivacyConstants.AMERICAN_ENGLISH:
                htmlStr = CommonUtils.
                        concatThreeStrings(htmlStr, DASH_OPERATORS, PrivacyConstants.AMERICAN_ENGLISH);
                break;
            default:
                break;
        }
        return htmlStr;
    }

    /**
     * Get privacy url
     *
     * @param privacyUrl   opening gate url
     * @param contentTag   contentTag
     * @param version      result
     * @return String html file url
     */
    public static String getPrivacyUrl(String privacyUrl, String contentTag, String version) {
        HwNotePadLog.info(TAG, "init url");
        StringBuilder url = new StringBuilder();
        // privacyUrl is taken as is, with no separator added, so it must already end where the
        // first parameter can begin. The result is privacyUrl followed by
        // country=CN&language=<code>&branchid=0&contenttag=<contentTag>&version=<version>, with
        // the code from getLanguageCode; contentTag and version are appended without encoding.
        url.append(privacyUrl).append(PARAM_COUNTRY_TAG).append(PrivacyConstants.DEFAULT_COUNTRY_CODE)
                .append(LOGICAL_OPERATORS).append(PARAM_LANGUAGE_TAG);
        String locale = PrivacyUtils.getLanguageCode();
        url.append(locale).append(LOGICAL_OPERATORS).append(PARAM_BRANCHID_TAG)
                .append(PrivacyConstants.DEFAULT_BRANCH_ID).append(LOGICAL_OPERATORS)
                .append(PARAM_CONTENT_TAG).append(contentTag).append(LOGICAL_OPERATORS)
                .append(PARAM_VERSION_TAG).append(version);
        return url.toString();
    }

    /**
     * Get file url
     *
     * @param htmlFolder   html folder
     * @param htmlFile     the file name of html
     * @return String html file url
     */
    public static String getLocaleUrl(String htmlFolder, String htmlFile) {
        final StringBuilder url = CommonUtils.
                newBuilderFrom(PrivacyConstants.LOCALE_COMMON_URL_HEAD);
        url.append(File.separator).append(htmlFolder).append(File.separator)
                .append(htmlFile);
        url.append(PrivacyConstants.HTML_SUFFIX);
        return url.toString();
    }

    /**
     * Starts from language-country with the country in lower case, so en and US give en-us. The
     * script in the language tag then overrides that result: a tag containing zh-Hans gives zh-cn,
     * and a tag containing zh-Hant gives zh-tw for country tw and zh-hk for every other country. A
     * plain zh_CN locale has the tag zh-CN, with no script, and still yields zh-cn from the first
     * step.
     */
    private static String getLanguageCode() {
        final Locale locale = Locale.getDefault();
        final String language = Optional.of(locale).get().getLanguage();
        final String country = toLowerCase(Optional.of(locale).get().getCountry());
        String languageCode = CommonUtils.concatThreeStrings(language,
                DASH_OPERATORS, country);
        String languageFromLocal = Optional.of(locale).get().toLanguageTag();
        if (Optional.of(languageFromLocal).get().contains(SIMPLE_CHINESE_TAG)) {
            languageCode = SIMPLE_CHINESE_LANGUAGE;
        }
        if (Optional.of(languageFromLocal).get().contains(TRADITIONAL_CHINESE_TAG)) {
            if (TextUtils.equals(country, TW_REGION_TAG)) {
                languageCode = TAIWAN_TRADITONAL_LANGUAGE;
            } else {
                languageCode = HONGKONG_TRADITIONAL_LANGUAGE;
            }
        }
        return languageCode;
    }

    /**
     * Null or empty input gives an empty string; otherwise the value is lower-cased with
     * Locale.ENGLISH so the device locale cannot change the result.
     */
    private static String toLowerCase(String value) {
        return TextUtils.isEmpty(value) ? "" : value.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Get the locale html name
     *
     * @param type key content
     * @return String HTML name
     */
    public static String getDefaultLocaleHtml(int type) {
        // Any type outside the five handled here, including the inventory, auto-renewal and voice
        // text types, yields an empty string.
        String htmlOfDefaultLocale = "";
        switch (type) {
            case PrivacyConstants.GAODE_AGREE_TYPE:
                htmlOfDefaultLocale = PrivacyConstants.LOCALE_DEFAULT_GAODE_HTML;
                break;
            case PrivacyConstants.BAIDU_AGREE_TYPE:
                htmlOfDefaultLocale = PrivacyConstants.LOCALE_DEFAULT_BAIDU_HTML;
                break;
            case PrivacyConstants.VOICE_AGREE_TYPE:
                htmlOfDefaultLocale = PrivacyConstants.LOCALE_DEFAULT_ASR_HTML;
                break;
            case PrivacyConstants.APP_PRIVACY_TYPE:
                htmlOfDefaultLocale = PrivacyConstants.LOCALE_APP_PRIVACY_HTML;
                break;
            case PrivacyConstants.BAIDU_APP_PRIVACY_TYPE:
                htmlOfDefaultLocale = PrivacyConstants.BAIDU_LOCALE_APP_PRIVACY_HTML;
                break;
            default:
                break;
        }
        return htmlOfDefaultLocale;
    }
}
