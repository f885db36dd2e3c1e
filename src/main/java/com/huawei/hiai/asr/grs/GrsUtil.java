/*
 * Looks up an ASR service domain through GrsClient. getAsrDomain returns "" when the context is
 * null or FeatureFlags.isEnabled() is false. Otherwise it always queries with country "CN" and
 * service name "com.huawei.hiai.asr.sdk.china", choosing the app name from flags and scene.
 * queryGrsUrl sets the serving country only when one is given, then returns whatever synGetGrsUrl
 * yields.
 */
package com.huawei.hiai.asr.grs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.util.FeatureFlags;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

public class GrsUtil {
    private static final String TAG = "GrsUtil";
    /**
     * 返回可用Grs域名地址
     *
     * @param mContext 上下文
     * @param flags    场景标志
     * @param scene    业务功能
     * @return String
     */
    public static String getAsrDomain(Context mContext, int flags, String scene) {
        if (mContext == null) {
            AsrLog.e(TAG, "getAsrDomain context is null");
            return "";
        } else {
            if (FeatureFlags.isEnabled()) {
                // Only the pair flags 0 and scene "inputmethod_short_v1" selects "IMEAS". For
                // example, flags 1 with that same scene, or flags 0 with a null scene, selects
                // "AS".
                if (flags == 0 && "inputmethod_short_v1".equals(scene)) {
                    return queryGrsUrl(mContext, "CN", "com.huawei.hiai.asr.sdk.china", "IMEAS");
                } else {
                    return queryGrsUrl(mContext, "CN", "com.huawei.hiai.asr.sdk.china", "AS");
                }
            } else {
                return "";
            }
        }
    }

    public static String queryGrsUrl(Context mContext, String defaultCountry, String serviceName, String appName) {
        AsrLog.i(TAG, "queryGrsBySerCountry");
        if (mContext == null) {
            AsrLog.e(TAG, "context is null when queryGrsBySerCountry was invoked");
            return "";
        } else {
            try {
                GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
                // An empty or null country leaves GrsBaseInfo's serving country unset instead of
                // setting an empty one.
                if (!TextUtils.isEmpty(defaultCountry)) {
                    grsBaseInfo.setSerCountry(defaultCountry);
                }
                GrsClient grsClient = new GrsClient(mContext, grsBaseInfo);
                return grsClient.synGetGrsUrl(serviceName, appName);
            } catch (NoClassDefFoundError e) {
                AsrLog.e(TAG, "queryGrsBySerCountry NoClassDefFoundError");
                return "";
            }
        }
    }
}
