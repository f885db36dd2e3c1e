package com.huawei.hianalytics.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.SecureRandom;

import com.huawei.hianalytics.util.HexUtils;

/**
 * Stand-in for the analytics SDK's KeyManager: the device-local AES-128 key that protects the
 * analytics data the app keeps. It is made at random on first use and kept, as hex, in the app's
 * own preferences.
 */
public final class KeyManager {
    private static final String PREFS = "hianalytics_local_key";

    private static final String KEY_NAME = "key";

    private static final int KEY_BYTES = 16;

    private static volatile KeyManager sInstance;

    private final SharedPreferences mPrefs;

    private KeyManager(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static KeyManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (KeyManager.class) {
                if (sInstance == null) {
                    sInstance = new KeyManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The key as 32 hex characters, made and stored on first use.
     */
    public synchronized String getKey() {
        String key = mPrefs.getString(KEY_NAME, "");
        if (TextUtils.isEmpty(key)) {
            byte[] bytes = new byte[KEY_BYTES];
            new SecureRandom().nextBytes(bytes);
            key = HexUtils.toHexString(bytes);
            mPrefs.edit().putString(KEY_NAME, key).apply();
        }
        return key;
    }
}
