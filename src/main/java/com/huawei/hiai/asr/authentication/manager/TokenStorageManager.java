/*
 * Keeps access tokens in a process-wide singleton map keyed by TokenKeyInfo.toKey(). The map is
 * mirrored to shared preferences as one AES-GCM encrypted JSON string. init starts a one-time
 * background load that replaces the map. writeAccessTokenToSp adds an entry and rewrites the whole
 * encrypted map, also in the background. getVaildTokenByCache reads only the in-memory map. All
 * three take LOCK, so loads, writes and lookups never interleave.
 */
package com.huawei.hiai.asr.authentication.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.asr.authentication.bean.TokenKeyInfo;
import com.huawei.hiai.asr.authentication.bean.TokenValueInfo;
import com.huawei.hiai.asr.authentication.util.AesGcmAlg;
import com.huawei.hiai.asr.authentication.util.AuthenticationLog;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.asr.authentication.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Persists access tokens: an in-memory cache backed by encrypted shared preferences.
 */
public class TokenStorageManager {
    private static final String TAG = "TokenStorageManager";

    private static final String KEY_ALIAS_AT = "key_alias_voice_kit_at";

    private static final String KEY_AT_LIST = "asr_AccessTokenList";

    private static final String AT_PERSISTENCE = "_at_persistence";

    /**
     * Core size 1, at most 10 threads, and a SynchronousQueue with no capacity: each task goes
     * straight to a thread. While 10 tasks are running, a further execute call is rejected.
     */
    private static final ExecutorService EXECUTOR_SERVICE =
            new ThreadPoolExecutor(1, 10, 60, TimeUnit.SECONDS, new SynchronousQueue<>());

    /**
     * Guards mTokenMap on the caller's thread and on the executor threads alike.
     */
    private static final Object LOCK = new Object();

    /**
     * A load from preferences swaps in a whole new map object instead of merging into this one.
     */
    private Map<String, TokenValueInfo> mTokenMap = new HashMap<>();

    /**
     * Set before the load starts, so any later init call returns at once without reloading.
     */
    private volatile boolean mIsInit = false;

    private void readAccessTokensBySp(Context context) {
        EXECUTOR_SERVICE.execute(() -> readAccessTokensSync(context));
    }

    /**
     * Returns a token only if the entry exists, is non-null, has a non-empty token, and is not
     * expired. Expired means the time since lastRequestTime is at least atExpireTime.
     */
    public Optional<TokenValueInfo> getVaildTokenByCache(TokenKeyInfo tokenKeyInfo) {
        synchronized (LOCK) {
            if (mTokenMap == null || tokenKeyInfo == null) {
                AuthenticationLog.w(TAG, "tokenMap or authRequest is null");
                return Optional.empty();
            }
            if (!mTokenMap.containsKey(tokenKeyInfo.toKey())) {
                AuthenticationLog.w(TAG, "tokenMap not contain key");
                return Optional.empty();
            }
            TokenValueInfo tokenValueInfo = mTokenMap.get(tokenKeyInfo.toKey());
            if (tokenValueInfo == null) {
                AuthenticationLog.w(TAG, "tokenValue is null");
                return Optional.empty();
            }
            long atExpireTime = tokenValueInfo.getAtExpireTime();
            long lastRequestTime = tokenValueInfo.getLastRequestTime();
            if (TextUtils.isEmpty(tokenValueInfo.getToken())) {
                AuthenticationLog.w(TAG, "accessToken is null");
                return Optional.empty();
            }
            // Example: lastRequestTime 1,000,000, atExpireTime 60,000. At 1,059,999 the elapsed
            // 59,999 is below the limit, so the token is returned; at 1,060,000 it is expired.
            // Both values are measured against currentTimeMillis, so they must be in milliseconds.
            if ((System.currentTimeMillis() - lastRequestTime) >= atExpireTime) {
                AuthenticationLog.w(TAG, "tokenValue overTime");
                return Optional.empty();
            } else {
                AuthenticationLog.w(TAG, "tokenValue has vaild cache");
                return Optional.of(tokenValueInfo);
            }
        }
    }

    /**
     * 读取文件
     */
    public void init(Context context) {
        // The read runs asynchronously, so right after init returns the cache may still be empty
        // and lookups can miss until the load finishes.
        if (mIsInit) {
            AuthenticationLog.e(TAG, "already init");
            return;
        }
        mIsInit = true;
        readAccessTokensBySp(context);
    }

    /**
     * Write file
     */
    public void writeAccessTokenToSp(Context context, TokenKeyInfo tokenKeyInfo, TokenValueInfo accessToken) {
        if (accessToken == null || tokenKeyInfo == null) {
            AuthenticationLog.w(TAG, "accessToken or tokenKeyInfo is null");
            return;
        }
        // The entry is added to the map only inside ifPresent. If the preferences cannot be
        // obtained, neither memory nor disk is updated.
        EXECUTOR_SERVICE.execute(() -> {
            synchronized (LOCK) {
                SharedPreferencesUtil.getSharedPreferences(context, AT_PERSISTENCE).ifPresent(sp -> {
                    AuthenticationLog.i(TAG, "writeAccessTokenToSp");
                    mTokenMap.put(tokenKeyInfo.toKey(), accessToken);
                    // The entire map is serialized and encrypted on every write, and apply()
                    // persists it asynchronously.
                    String encryptStr = AesGcmAlg.encrypt(GsonUtil.getGson().toJson(mTokenMap), KEY_ALIAS_AT);
                    sp.edit().putString(KEY_AT_LIST, encryptStr).apply();
                });
            }
        });
    }

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    public static TokenStorageManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Decrypts the stored string and, when it is non-empty and parses, replaces mTokenMap. An
     * empty result or a JsonParseException leaves the current map unchanged. It does not take LOCK
     * itself.
     */
    private void readAccessTokensFromPreferences(SharedPreferences sp) {
        AuthenticationLog.i(TAG, "readAccessTokensBySp");
        String dataStr = AesGcmAlg.decrypt(sp.getString(KEY_AT_LIST, null), KEY_ALIAS_AT);
        if (TextUtils.isEmpty(dataStr)) {
            AuthenticationLog.i(TAG, "decryptPersistent isEmpty");
            return;
        }
        try {
            mTokenMap = GsonUtil.getGson().fromJson(dataStr, new TypeToken<Map<String, TokenValueInfo>>() {
            }.getType());
        } catch (JsonParseException e) {
            AuthenticationLog.e(TAG, "JsonParseException");
        }
    }

    /**
     * Holds LOCK for the whole decrypt-and-parse, so a concurrent write or lookup sees either the
     * old map or the loaded one.
     */
    private void readAccessTokensSync(final Context context) {
        synchronized (LOCK) {
            SharedPreferencesUtil.getSharedPreferences(context, AT_PERSISTENCE).ifPresent(sp -> {
                AuthenticationLog.i(TAG, "readAccessTokensBySp");
                String dataStr = AesGcmAlg.decrypt(sp.getString(KEY_AT_LIST, null), KEY_ALIAS_AT);
                if (TextUtils.isEmpty(dataStr)) {
                    AuthenticationLog.i(TAG, "decryptPersistent isEmpty");
                    return;
                }
                try {
                    // On success the loaded map replaces the in-memory one entirely.
                    mTokenMap = GsonUtil.getGson().fromJson(dataStr, new TypeToken<Map<String, TokenValueInfo>>() {
                    }.getType());
                } catch (JsonParseException e) {
                    AuthenticationLog.e(TAG, "JsonParseException");
                }
            });
        }
    }

    private TokenStorageManager() {
    }

    private static class SingletonHolder {
        private static final TokenStorageManager INSTANCE = new TokenStorageManager();
    }

}
