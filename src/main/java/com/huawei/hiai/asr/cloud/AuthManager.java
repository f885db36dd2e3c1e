/*
 * Obtains and caches the access token for the cloud speech calls. A process-wide singleton holds
 * the credentials, the access URL, the token, its fetch time and its lifetime. initAuth must run
 * first to store the credentials; it reuses a live in-memory token, then tries the persistent
 * store in TokenStorageManager keyed by ak, sk, cert and URL, and only then asks
 * UnifiedAccessManager for a new token. getAuthToken later refreshes the token once it has expired
 * and returns whatever it then holds.
 */
package com.huawei.hiai.asr.cloud;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.authentication.bean.AuthBody;
import com.huawei.hiai.asr.authentication.bean.TokenKeyInfo;
import com.huawei.hiai.asr.authentication.bean.TokenValueInfo;
import com.huawei.hiai.asr.authentication.manager.TokenStorageManager;
import com.huawei.hiai.asr.authentication.manager.UnifiedAccessManager;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class AuthManager {
    /**
     * Credential bundle; appId must be non-empty and ak and sk must pass
     * UnifiedAccessManager.isAkSkValid before initAuth or a request accepts it.
     */
    static class AuthParam {
        String appId;

        String ak;

        String sk;

        String cert;

        AuthParam(String appId, String ak, String sk, String cert) {
            this.appId = appId;
            this.ak = ak;
            this.sk = sk;
            this.cert = cert;
        }
    }

    private static volatile AuthManager instance;

    private static final Object lock = new Object();

    private String accessUrl;

    private long expireTime;

    private long lastRequestTime;

    private String authToken;

    private AuthParam authParam;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static AuthManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * Both fields start at zero, so before any fetch "now - 0 < 0" is false and the token counts
     * as expired. With expireTime 3600000 ms, a token fetched at time T stays valid until T +
     * 3600000.
     */
    private boolean isTokenValid() {
        return System.currentTimeMillis() - lastRequestTime < expireTime;
    }

    private boolean requestAuthToken(Context context) {
        if (context == null || authParam == null) {
            AsrLog.e("AuthManager", "context or mAuthParam is null");
            return false;
        }
        if (TextUtils.isEmpty(authParam.appId)
                || !UnifiedAccessManager.isAkSkValid(authParam.ak, authParam.sk)) {
            AsrLog.e("AuthManager", "requestAuthToken illegal argument");
            return false;
        }
        UnifiedAccessManager unifiedAccessManager = new UnifiedAccessManager();
        // accessUrl is set only by initAuth, so calling getAuthToken before initAuth fails here or
        // at the null authParam check above.
        if (TextUtils.isEmpty(accessUrl)) {
            AsrLog.e("AuthManager", "access url is empty");
            return false;
        }
        unifiedAccessManager.setAccessUrl(accessUrl);
        try {
            AuthBody authBody = new AuthBody(this.authParam.ak, this.authParam.sk, this.authParam.cert);
            Bundle accessTokenResult = unifiedAccessManager.getAccessToken(
                    "ASR", this.authParam.appId, authBody, context);
            if (accessTokenResult == null) {
                return false;
            }
            // The field is overwritten before the emptiness check, so a response without a token
            // leaves authToken empty rather than keeping the old one.
            authToken = accessTokenResult.getString("accessToken", "");
            if (TextUtils.isEmpty(authToken)) {
                AsrLog.e("AuthManager", "requestAuthToken authToken is empty.");
                return false;
            }
            // The fetch time is taken after the response arrives. The server gives the lifetime in
            // seconds, so 7200 becomes 7200000 ms.
            lastRequestTime = System.currentTimeMillis();
            expireTime = accessTokenResult.getInt("expireTime", 0) * 1000L;
            TokenKeyInfo tokenKeyInfo = new TokenKeyInfo();
            tokenKeyInfo.setAk(authParam.ak);
            tokenKeyInfo.setSk(authParam.sk);
            tokenKeyInfo.setCert(authParam.cert);
            tokenKeyInfo.setConnectAddress(accessUrl);
            TokenValueInfo tokenValueInfo = new TokenValueInfo();
            tokenValueInfo.setLastRequestTime(lastRequestTime);
            tokenValueInfo.setAtExpireTime(expireTime);
            tokenValueInfo.setToken(authToken);
            // Persists the token under the same key fields that initAuth looks up, so a later
            // initAuth with the same credentials and URL can reuse it without a network call.
            TokenStorageManager.getInstance().writeAccessTokenToSp(
                    context, tokenKeyInfo, tokenValueInfo);
        } catch (JSONException | IOException | ExecutionException
                | InterruptedException e) {
            AsrLog.e("AuthManager", "getAccessToken error");
            return false;
        } finally {
            // Runs both on success and on each caught failure inside the try.
            unifiedAccessManager.releaseAll();
        }
        return true;
    }

    public boolean initAuth(Context context, AuthParam authParam, String accessUrl,
                            boolean isRequest) {
        if (context == null || authParam == null || TextUtils.isEmpty(accessUrl)) {
            AsrLog.e("AuthManager", "initAuth param is null");
            return false;
        }
        if (TextUtils.isEmpty(authParam.appId)
                || !UnifiedAccessManager.isAkSkValid(authParam.ak, authParam.sk)) {
            AsrLog.e("AuthManager", "initAuth illegal argument");
            return false;
        }
        this.authParam = authParam;
        this.accessUrl = accessUrl;
        // isRequest true skips only this in-memory shortcut; a valid token from storage is still
        // reused below.
        if (isTokenValid() && !TextUtils.isEmpty(authToken) && !isRequest) {
            return true;
        }
        TokenKeyInfo tokenKeyInfo = new TokenKeyInfo();
        tokenKeyInfo.setAk(this.authParam.ak);
        tokenKeyInfo.setSk(this.authParam.sk);
        tokenKeyInfo.setCert(this.authParam.cert);
        tokenKeyInfo.setConnectAddress(this.accessUrl);
        Optional<TokenValueInfo> optional = TokenStorageManager.getInstance()
                .getVaildTokenByCache(tokenKeyInfo);
        if (optional.isPresent()) {
            TokenValueInfo tokenValueInfo = optional.get();
            expireTime = tokenValueInfo.getAtExpireTime();
            lastRequestTime = tokenValueInfo.getLastRequestTime();
            authToken = tokenValueInfo.getToken();
            return true;
        }
        return requestAuthToken(context);
    }

    /**
     * Callers must check the result. If the refresh fails, the field may still hold an empty or
     * expired value, or null if no token was ever fetched.
     */
    public String getAuthToken(Context context) {
        if (!isTokenValid() || TextUtils.isEmpty(authToken)) {
            requestAuthToken(context);
        }
        return authToken;
    }
}
