/*
 * Builds the cloud speech endpoints from a base domain looked up through GrsUtil. getAsrSocketUrl
 * and getEventUrl both go through getAsrDomain. Its single static cache also feeds getRegion, so
 * the reported region reflects the most recent lookup.
 */
package com.huawei.hiai.asr.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.grs.GrsUtil;
import com.huawei.hiai.asr.util.FeatureFlags;

/**
 * Resolves the service base URL once per engine type and business type and keeps the latest one; clearCacheUrl forces
 * another lookup.
 */
public class NetConfig {
    private static String cachedUrl = "";
    private static String cachedKey = "";

    public static String getAsrDomain(Context context, int engineType, String businessType) {
        if (context == null) {
            AsrLog.e("NetConfig", "getAsrDomain context is null");
            return "";
        }
        // The key joins both inputs, so engine 2 and "asr" give "2|asr". A different pair replaces
        // the cached entry rather than adding a new one.
        String key = engineType + "|" + businessType;
        String url = key.equals(cachedKey) ? cachedUrl : "";
        if (TextUtils.isEmpty(url)) {
            url = GrsUtil.getAsrDomain(context, engineType, businessType);
            // An empty lookup result is stored too, so the next call with the same key looks the
            // domain up again.
            cachedUrl = url;
            cachedKey = key;
        }
        if (TextUtils.isEmpty(url)) {
            AsrLog.e("NetConfig", "url is null");
            return "";
        }
        if (url.contains("test")) {
            AsrLog.i("NetConfig", "region = test ");
        } else {
            AsrLog.i("NetConfig", "region = " + getRegion());
        }
        return url;
    }

    public static String getAsrSocketUrl(Context context, int engineType, String businessType) {
        if (context == null) {
            AsrLog.e("NetConfig", "getAsrSocketUrl context is null");
            return "";
        }
        String url = getAsrDomain(context, engineType, businessType);
        return TextUtils.isEmpty(url) ? "" : url.replaceFirst("https?", "wss") + "/hivoice/v3/asr/ws";
    }

    public static String getEventUrl(Context context, int engineType, String businessType) {
        if (context == null) {
            AsrLog.e("NetConfig", "getEventUrl context is null");
            return "";
        }
        String url = getAsrDomain(context, engineType, businessType);
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url + "/hivoice/v3/events";
    }

    /**
     * With the feature flag on, "cn" is returned whatever the cached URL is. Otherwise "dra" is
     * checked before "dre", so a URL containing both reports "dra".
     */
    public static String getRegion() {
        if (FeatureFlags.isEnabled()) {
            return "cn";
        }
        if (TextUtils.isEmpty(cachedUrl)) {
            return "";
        }
        if (cachedUrl.contains("dra")) {
            return "dra";
        }
        if (cachedUrl.contains("dre")) {
            return "dre";
        }
        return "";
    }

    public static void clearCacheUrl() {
        // cachedKey is kept, but the empty URL fails the emptiness test in getAsrDomain, which
        // forces a new lookup.
        cachedUrl = "";
        AsrLog.d("NetConfig", "clearCacheUrl：reset url to default values");
    }
}
