package com.huawei.secure.android.common.a.a;

import app.log.HwNotePadLog;

/**
 * Stand-in for the security SDK's decryption helper under its shortened name a_2. The app uses
 * it only to open its own hidden keys, which are left closed here: {@code a(data, key)} answers an
 * empty string (no key), so the features that need the key stay unavailable.
 */
public final class a_2 {
    private static final String TAG = "SecureDecrypt";

    private a_2() {
    }

    public static String a(String data, String key) {
        HwNotePadLog.warn(TAG, "decryption not available");
        return "";
    }
}
