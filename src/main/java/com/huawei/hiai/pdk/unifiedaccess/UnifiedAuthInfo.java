/*
 * Keeps an access token with its expiry as an absolute wall-clock time in milliseconds, so callers
 * can check whether the token must be renewed.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import com.huawei.hiai.pdk.utils.HiAILog;

public class UnifiedAuthInfo {
    private static final String TAG = "UnifiedAuthInfo";
    private String mToken;
    private long mExpiredTime;

    /**
     * 获取超时时间
     *
     * @return the ExpiredTime
     */
    public long getExpiredTime() {
        return mExpiredTime;
    }

    /**
     * 获取token
     *
     * @return the Token
     */
    public String getToken() {
        return mToken;
    }

    /**
     * @return true，Token已过期。false，Token在有效期内。
     */
    public boolean isTokenExpired() {
        long curTime = System.currentTimeMillis();
        HiAILog.d(TAG, "check current time: " + curTime + ", expired time is: " + mExpiredTime);
        // Only a time strictly later than the expiry counts as expired. With no expiry set, the
        // stored value is 0, so the token counts as expired.
        return curTime > mExpiredTime;
    }

    /**
     * 设置超时时间
     *
     * @param expiredTime Token超时时间
     */
    public void setExpiredTime(long expiredTime) {
        // Takes a lifetime, not a time stamp: setExpiredTime(3600000) at time T stores T +
        // 3600000, one hour ahead.
        mExpiredTime = expiredTime + System.currentTimeMillis();
    }

    /**
     * 设置Token
     *
     * @param token token，用于access请求认证
     */
    public void setToken(String token) {
        mToken = token;
    }
}
