/*
 * Reads and writes the lock feature's flags and account values in one private SharedPreferences
 * file named by LOCK_PREFERENCE. Each getter and is-method opens that file through openPreferences
 * and falls back to false or an empty string when the context is null. Account and user id strings
 * are encrypted with EncryptUtil before storage and written with apply. Every boolean writer uses
 * commit, which writes synchronously on the caller's thread.
 */
package com.huawei.android.notepad.locked.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.android.notepad.reminder.EncryptUtil;

public class LockPreferences {
    /**
     * Name of the single preferences file; every key below lives in it.
     */
    public static final String LOCK_PREFERENCE = "LOCK_PREFERENCE";

    /**
     * Read by isNoteLocked; this is a different key from LOCK_PREFERENCE_LOCK_NOTE, which
     * isLockNote reads.
     */
    public static final String LOCK_PREFERENCE_NOTE_IS_LOCKED = "LOCK_PREFERENCE_NOTE_IS_LOCKED";

    public static final String LOCK_PREFERENCE_DEVICE_SUPPORT = "LOCK_PREFERENCE_DEVICE_SUPPORT";

    public static final String LOCK_PREFERENCE_FINGERS_BIND = "LOCK_PREFERENCE_FINGERS_BIND";

    public static final String LOCK_PREFERENCE_FACES_BIND = "LOCK_PREFERENCE_FACES_BIND";

    public static final String LOCK_PREFERENCE_FINGERS_ABILITY = "LOCK_PREFERENCE_FINGERS_ABILITY";

    public static final String LOCK_PREFERENCE_FACES_ABILITY = "LOCK_PREFERENCE_FACES_ABILITY";

    public static final String LOCK_PREFERENCE_LOCK_NOTE = "LOCK_PREFERENCE_LOCK_NOTE";

    /**
     * Holds the account in the encrypted form written by saveAccount, not the plain value.
     */
    public static final String LOCK_PREFERENCE_ACCOUNT = "LOCK_PREFERENCE_HUAWEIACCOUNT";

    public static final String LOCK_PREFERENCE_USER_ID = "LOCK_PREFERENCE_HUAWEIUSERID";

    public static void saveAccount(Context context, String account) {
        final SharedPreferences preferences =
                openPreferences(context, LOCK_PREFERENCE);
        if (preferences == null) {
            return;
        }
        // Stores the AES output from EncryptUtil. apply updates the in-memory copy at once but
        // writes the file in the background.
        preferences.edit().putString(LOCK_PREFERENCE_ACCOUNT, EncryptUtil.encryptAES(account)).apply();
    }

    public static void saveUserId(Context context, String userId) {
        final SharedPreferences preferences =
                openPreferences(context, LOCK_PREFERENCE);
        if (preferences == null) {
            return;
        }
        preferences.edit().putString(LOCK_PREFERENCE_USER_ID, EncryptUtil.encryptAES(userId)).apply();
    }

    /**
     * Returns the string exactly as saveAccount stored it, which is the encrypted form, since
     * nothing here decrypts it. A null context or an unset key gives "".
     */
    public static String getAccount(Context context) {
        final SharedPreferences preferences =
                openPreferences(context, LOCK_PREFERENCE);
        if (preferences == null) {
            return "";
        }
        return preferences.getString(LOCK_PREFERENCE_ACCOUNT, "");
    }

    /**
     * Like getAccount, returns the encrypted form written by saveUserId, or "" when the key is
     * unset or the context is null.
     */
    public static String getUserId(Context context) {
        final SharedPreferences preferences =
                openPreferences(context, LOCK_PREFERENCE);
        if (preferences == null) {
            return "";
        }
        return preferences.getString(LOCK_PREFERENCE_USER_ID, "");
    }

    /**
     * Returns the same file that openPreferences opens with LOCK_PREFERENCE, as the object itself;
     * gives null for a null context.
     */
    public static SharedPreferences getLockPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(LOCK_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * Returns null only for a null context, and the callers check for that null before reading.
     */
    private static SharedPreferences openPreferences(Context context, String name) {
        if (context != null) {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        } else {
            return null;
        }
    }

    public static boolean isNoteLocked(Context context) {
        final SharedPreferences preferences =
                openPreferences(context, LOCK_PREFERENCE);
        if (preferences == null) {
            return false;
        }
        return preferences.getBoolean(LOCK_PREFERENCE_NOTE_IS_LOCKED, false);
    }

    public static boolean isFacesBind(Context context) {
        final SharedPreferences preferences =
                openPreferences(context, LOCK_PREFERENCE);
        if (preferences == null) {
            return false;
        }
        return preferences.getBoolean(LOCK_PREFERENCE_FACES_BIND, false);
    }

    public static boolean isFingersBind(Context context) {
        final SharedPreferences preferences =
                openPreferences(context, LOCK_PREFERENCE);
        if (preferences == null) {
            return false;
        }
        return preferences.getBoolean(LOCK_PREFERENCE_FINGERS_BIND, false);
    }

    public static boolean isDeviceSupport(Context context) {
        final SharedPreferences preferences =
                openPreferences(context, LOCK_PREFERENCE);
        if (preferences == null) {
            return false;
        }
        return preferences.getBoolean(LOCK_PREFERENCE_DEVICE_SUPPORT, false);
    }

    /**
     * Reads LOCK_PREFERENCE_LOCK_NOTE, a different key from the one isNoteLocked reads, so the two
     * results can differ.
     */
    public static boolean isLockNote(Context context) {
        final SharedPreferences preferences =
                openPreferences(context, LOCK_PREFERENCE);
        if (preferences == null) {
            return false;
        }
        return preferences.getBoolean(LOCK_PREFERENCE_LOCK_NOTE, false);
    }

    public static boolean isFacesAbility(Context context) {
        final SharedPreferences preferences = openPreferences(context, LOCK_PREFERENCE);
        if (preferences != null) {
            return preferences.getBoolean(LOCK_PREFERENCE_FACES_ABILITY, false);
        } else {
            return false;
        }
    }

    public static boolean isFingersAbility(Context context) {
        final SharedPreferences preferences = openPreferences(context, LOCK_PREFERENCE);
        if (preferences != null) {
            return preferences.getBoolean(LOCK_PREFERENCE_FINGERS_ABILITY, false);
        } else {
            return false;
        }
    }


    /**
     * Writes any boolean key synchronously. Expects a non-null context, since edit() is called on
     * the result of openPreferences before the null check. commitBooleanIfContext and
     * commitBooleanSafe return early on a null context instead.
     */
    public static void commitBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor sharedPrefsEditor = openPreferences(context, LOCK_PREFERENCE).edit();
        if (sharedPrefsEditor == null) {
            return;
        }
        sharedPrefsEditor.putBoolean(key, value);
        sharedPrefsEditor.commit();
    }

    public static void commitBooleanIfContext(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor sharedPrefsEditor = openPreferences(context, LOCK_PREFERENCE).edit();
        if (sharedPrefsEditor == null) {
            return;
        }
        sharedPrefsEditor.putBoolean(key, value);
        sharedPrefsEditor.commit();
    }

    /**
     * Has the same precondition as commitBoolean: the context must not be null.
     */
    public static void setDeviceSupport(Context context, boolean isDeviceSupport) {
        SharedPreferences.Editor sharedPrefsEditor = openPreferences(context, LOCK_PREFERENCE).edit();
        if (sharedPrefsEditor == null) {
            return;
        }
        sharedPrefsEditor.putBoolean(LOCK_PREFERENCE_DEVICE_SUPPORT, isDeviceSupport);
        sharedPrefsEditor.commit();
    }

    /**
     * Same effect as commitBooleanIfContext.
     */
    public static void commitBooleanSafe(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor sharedPrefsEditor = openPreferences(context, LOCK_PREFERENCE).edit();
        if (sharedPrefsEditor == null) {
            return;
        }
        sharedPrefsEditor.putBoolean(key, value);
        sharedPrefsEditor.commit();
    }
}
