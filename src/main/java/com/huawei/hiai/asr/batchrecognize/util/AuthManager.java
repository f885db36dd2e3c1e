/*
 * Obtains and caches an access token for the batch service. initAuth checks the device id and key
 * pair and, if no access URL is held, looks one up through BatchGrsManager. It then uses the first
 * token source that works, in this order: a still-valid token in memory, a cached token from
 * TokenStorageManager, or a new request through UnifiedAccessManager. getAuthToken returns the
 * held token and requests a fresh one when it is expired or empty. That request needs parameters
 * stored by an earlier initAuth. All state lives in one lazily created instance, and its fields
 * are read and written without locking.
 */
package com.huawei.hiai.asr.batchrecognize.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiai.asr.authentication.bean.AuthBody;
import com.huawei.hiai.asr.authentication.bean.TokenKeyInfo;
import com.huawei.hiai.asr.authentication.bean.TokenValueInfo;
import com.huawei.hiai.asr.authentication.manager.TokenStorageManager;
import com.huawei.hiai.asr.authentication.manager.UnifiedAccessManager;
import app.log.HwNotePadLog;
import com.huawei.hiai.asr.batchrecognize.net.grs.BatchGrsManager;
import com.huawei.hiai.asr.batchrecognize.works.TaskData;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * AuthManager is used for authenticate modules
 *
 */
public class AuthManager {
    private static final String TAG = "AuthManager";

    private static final int ONE_SECOND = 1000;

    private static final Object LOCK = new Object();

    /**
     * The field is volatile so that the double-checked locking in getInstance gives other threads
     * a fully constructed instance.
     */
    private static volatile AuthManager sAuthManager;

    private AuthParam mAuthParam;

    private String mAccessUrl;

    /**
     * mLastRequestTime and mExpireTime are both in milliseconds. A token counts as valid while the
     * time elapsed since mLastRequestTime is below mExpireTime. Both start at zero, so the first
     * check fails and forces a fetch.
     */
    private long mLastRequestTime;

    private long mExpireTime;

    /**
     * The token is null until the first fetch attempt. It can be empty after a reply without a
     * token, and it keeps an old value when a later request fails early.
     */
    private String mAuthToken;

    /**
     * Looks up the service URL for the key "AS". On failure mAccessUrl is left unchanged, and the
     * false result makes initAuth stop.
     */
    private boolean fetchAccessUrl(Context context) {
        BatchGrsManager batchGrsManager = new BatchGrsManager(context);
        String asServerUrl = batchGrsManager.syncBatchUrl("com.huawei.hiai.asr.batchrecognize", "AS");
        if (TextUtils.isEmpty(asServerUrl)) {
            HwNotePadLog.error(TAG, "get grs url failed.");
            return false;
        }
        mAccessUrl = asServerUrl;
        return true;
    }

    /**
     * Double-checked locking. The outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating an instance.
     */
    public static AuthManager getInstance() {
        if (sAuthManager == null) {
            synchronized (LOCK) {
                if (sAuthManager == null) {
                    sAuthManager = new AuthManager();
                }
            }
        }
        return sAuthManager;
    }

    private boolean isAuthTokenValid() {
        // Worked example: a token obtained at 1,000,000 ms with expireTime 3600 s gives
        // mExpireTime = 3,600,000, so it stays valid until 4,600,000 ms.
        return System.currentTimeMillis() - mLastRequestTime < mExpireTime;
    }

    /**
     * Depends on mAuthParam and mAccessUrl having been stored by initAuth. It checks the device id
     * and key pair again because getAuthToken can call it directly.
     */
    private boolean requestAuthToken(Context context) {
        if (context == null || mAuthParam == null) {
            HwNotePadLog.error(TAG, "context or mAuthParam is null");
            return false;
        }

        if (TextUtils.isEmpty(mAuthParam.mDeviceId)
                || !UnifiedAccessManager.isAkSkValid(mAuthParam.mAk, mAuthParam.mSk)) {
            HwNotePadLog.error(TAG, "requestAuthToken illegal argument");
            return false;
        }

        // get AT
        UnifiedAccessManager unifiedAccessManager = new UnifiedAccessManager();
        if (TextUtils.isEmpty(mAccessUrl)) {
            HwNotePadLog.error(TAG, "access url is empty");
            return false;
        }
        unifiedAccessManager.setAccessUrl(mAccessUrl);

        try {
            AuthBody authBody = new AuthBody(mAuthParam.mAk, mAuthParam.mSk, mAuthParam.mCert);
            String name = "ASR";
            Bundle bundle =
                    unifiedAccessManager.getAccessToken(name, mAuthParam.mDeviceId, mAuthParam.appVersion, authBody, context);
            if (bundle == null) {
                return false;
            }
            // mAuthToken is overwritten before the emptiness check, so a reply without a token
            // replaces any earlier token with an empty string.
            mAuthToken = bundle.getString("accessToken", "");
            if (TextUtils.isEmpty(mAuthToken)) {
                HwNotePadLog.error(TAG, "requestAuthToken authToken is empty.");
                return false;
            }
            // the request time is the time the token was successfully obtained
            mLastRequestTime = System.currentTimeMillis();
            // expireTime arrives in seconds and is multiplied by 1000L, so the product is a long
            // and doesn't overflow int. A missing value gives 0, which makes the token invalid at
            // the next check.
            mExpireTime = bundle.getInt("expireTime", 0) * 1000L;

            // save token keyInfo
            TokenKeyInfo tokenKeyInfo = new TokenKeyInfo();
            tokenKeyInfo.setAk(mAuthParam.mAk);
            tokenKeyInfo.setSk(mAuthParam.mSk);
            tokenKeyInfo.setCert(mAuthParam.mCert);
            tokenKeyInfo.setConnectAddress(mAccessUrl);
            // save token value info
            TokenValueInfo tokenValueInfo = new TokenValueInfo();
            tokenValueInfo.setLastRequestTime(mLastRequestTime);
            tokenValueInfo.setAtExpireTime(mExpireTime);
            tokenValueInfo.setToken(mAuthToken);
            TokenStorageManager.getInstance().writeAccessTokenToSp(context, tokenKeyInfo, tokenValueInfo);
            return true;
        } catch (JSONException | IOException | ExecutionException | InterruptedException e) {
            HwNotePadLog.error(TAG, "getAccessToken error");
            return false;
        } finally {
            // releaseAll runs on every path that entered the try, whether the request succeeded or
            // failed.
            unifiedAccessManager.releaseAll();
        }
    }

    /**
     * get authentication token when authentication success and not expires.
     *
     * @param context context
     * @return authentication token
     */
    public String getAuthToken(Context context) {
        // A failed refresh isn't reported here. The caller gets whatever mAuthToken holds
        // afterwards, which may be expired, empty or null.
        if (!isAuthTokenValid() || TextUtils.isEmpty(mAuthToken)) {
            requestAuthToken(context);
        }
        return mAuthToken;
    }

    public boolean initAuth(Context context, AuthParam authParam) {
        // The BatchGrsManager lookup happens only until it first succeeds; after that, later calls
        // reuse mAccessUrl.
        if (TextUtils.isEmpty(mAccessUrl)) {
            boolean ret = fetchAccessUrl(context);
            if (!ret) {
                return false;
            }
        }
        // Passing forceEvent as false lets a valid token already in memory be reused.
        return initAuth(context, authParam, mAccessUrl, false);
    }

    /**
     * init context info correspond to an application
     *
     * @param context    context
     * @param authParam  authentication parameters
     * @param accessUrl  the url used to authentic
     * @param forceEvent ignore the token held in memory
     * @return whether auth init
     */
    public boolean initAuth(Context context, AuthParam authParam, String accessUrl, boolean forceEvent) {
        if (context == null || authParam == null || TextUtils.isEmpty(accessUrl)) {
            HwNotePadLog.error(TAG, "initAuth param is null");
            return false;
        }

        if (TextUtils.isEmpty(authParam.mDeviceId)
                || !UnifiedAccessManager.isAkSkValid(authParam.mAk, authParam.mSk)) {
            HwNotePadLog.error(TAG, "initAuth illegal argument");
            return false;
        }

        // These values are stored before any token source is tried. So even when every source
        // fails, a later getAuthToken can retry the request with them.
        mAuthParam = authParam;
        mAccessUrl = accessUrl;

        // Fast path: a valid, non-empty token in memory is reused unless forceEvent is true.
        if (isAuthTokenValid() && !TextUtils.isEmpty(mAuthToken) && !forceEvent) {
            return true;
        }

        // get key info from authParam save token key info to tokenKeyInfo
        TokenKeyInfo tokenKeyInfoFromCache = new TokenKeyInfo();
        tokenKeyInfoFromCache.setAk(mAuthParam.mAk);
        tokenKeyInfoFromCache.setSk(mAuthParam.mSk);
        tokenKeyInfoFromCache.setCert(mAuthParam.mCert);
        tokenKeyInfoFromCache.setConnectAddress(mAccessUrl);

        // obtain local cache information for verification
        Optional<TokenValueInfo> vailTokenFromCache =
                TokenStorageManager.getInstance().getVaildTokenByCache(tokenKeyInfoFromCache);
        // A cached token also replaces both timing fields, so isAuthTokenValid then measures from
        // the time that token was first obtained.
        if (vailTokenFromCache.isPresent()) {
            TokenValueInfo tokenValueInfos = vailTokenFromCache.get();
            mExpireTime = tokenValueInfos.getAtExpireTime();
            mLastRequestTime = tokenValueInfos.getLastRequestTime();
            mAuthToken = tokenValueInfos.getToken();
            return true;
        }
        // cache information is invalid, requesting authentication token
        return requestAuthToken(context);
    }

    /**
     * AuthManager reads these package-private fields directly. The constructor leaves appVersion
     * null until setAppVersion or from sets it.
     */
    public static class AuthParam {
        String mDeviceId;

        String mAk;

        String mSk;

        String mCert;

        String appVersion;

        AuthParam(String deviceId, String ak, String sk, String cert) {
            mDeviceId = deviceId;
            mAk = ak;
            mSk = sk;
            mCert = cert;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        /**
         * Build the AuthParam with device-info and as-auth-info
         *
         * @param asAuthInfo as auth info
         * @param deviceInfo device info
         * @return authenticate params
         */
        public static Optional<AuthParam> from(TaskData.AsAuthInfo asAuthInfo, TaskData.DeviceInfo deviceInfo) {
            // Both inputs are required; if either is null, an empty Optional is returned instead
            // of a partly filled param.
            if (asAuthInfo == null || deviceInfo == null) {
                return Optional.empty();
            }

            String deviceId = deviceInfo.getDevId();
            String ak = asAuthInfo.getAk();
            String sk = asAuthInfo.getSk();
            String cert = asAuthInfo.getPki();
            String appVersion = deviceInfo.getPkgVer();

            AuthParam authParam = new AuthParam(deviceId, ak, sk, cert);
            authParam.setAppVersion(appVersion);
            // authParam can't be null here, so the Optional is empty only in the null-input case
            // above. The individual values aren't checked until initAuth runs.
            return Optional.ofNullable(authParam);
        }
    }
}
