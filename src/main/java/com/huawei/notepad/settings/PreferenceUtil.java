/*
 * Reads and writes the notepad's stored settings in several SharedPreferences files, with most
 * keys in the "common" file reached through getCommonPreferences. Consent state is stored as an
 * int where 1 means agreed and, for location, 2 means refused. The setters write that flag
 * together with a wall-clock timestamp and a fixed version number, which readers such as
 * isLocationPrivacyUpdateNeeded compare against. A null context makes getCommonPreferences return
 * null, and most callers turn that into a logged error plus a false or no-op result. Every write
 * goes through apply(), which updates the in-memory values at once and writes to disk in the
 * background.
 */
package com.huawei.notepad.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.log.HwNotePadLog;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PreferenceUtil {
    /**
     * Both these key strings and the file names passed to getSharedPreferences must stay exactly
     * as written, because stored values are found only by their exact text; renaming one strands
     * everything saved under the old string.
     */
    private static final String ASR_PLUGIN_EXIST = "asr_plugin_exist";

    private static final String AUTO_PROCESS = "auto_process";

    private static final String COMMON = "common";

    private static final String DB_LAST_BACKUP_TIMESTAMP = "last_db_backup_timestamp";

    private static final String HIDE_COMPLETED_TODO = "hide_completed_todo";

    private static final String IS_AGREE_TO_CONNECT_NETWORK = "agree_to_connect_nectwork";

    private static final String LOCATION_AGREEMENT_VERSION = "location_agreement_version";

    private static final String LONG_TOUCH_TIPS = "long_touch_tips";

    private static final String LONG_TOUCH_TRUE_TAG = "long_touch_tips_flag";

    private static final String LONG_TOUCH_UPDATE_TIME = "long_touch_tips_last_time";

    private static final String LONG_TOUCH_UPDATE_TIMES = "long_touch_tips_display_counts";

    private static final String NOTE_IMAGE_DELETE_TAG = "note_image_delete_tag";

    private static final String REMINDER_EXPIRED = "reminder_expired";

    private static final String SHADOW_REMOVE = "shadow_remove";

    private static final String TAG = "PreferenceUtil";

    private static final String TO_PLACE_AGREEMENT = "to_place_agreement";

    private static final String TO_PLACE_AGREEMENT_TIME = "to_place_agreement_time";

    private static final String VOICE_TO_TEXT_AGREEMENT = "voice_to_text_agreement";

    private static final String VOICE_TO_TEXT_AGREEMENT_TIME = "voice_to_text_agreement_time";

    private static final String VOICE_TO_TEXT_AGREEMENT_VERSION = "voice_to_text_agreement_version";

    private static final String VOICE_TO_TEXT_ASR_APP_ID = "voice_to_text_asr_app_id";

    private static final String VOICE_TO_TEXT_AUTOMATIC_RENEWAL_AGREEMENT = "voice_to_text_automatic_renewal_agreement";

    private static final String VOICE_TO_TEXT_AUTOMATIC_RENEWAL_AGREEMENT_TIME = "voice_to_text_automatic_renewal_agreement_time";

    private static final String VOICE_TO_TEXT_AUTOMATIC_RENEWAL_AGREEMENT_VERSION = "voice_to_text_automatic_renewal_agreement_version";

    private static final String VOICE_TO_TEXT_IS_FIRST_TIME = "voice_to_text_is_first_time";

    private static final String VOICE_TO_TEXT_USER_AGREEMENT = "voice_to_text_user_agreement";

    private static final String VOICE_TO_TEXT_USER_AGREEMENT_TIME = "voice_to_text_user_agreement_time";

    private static final String VOICE_TO_TEXT_USER_AGREEMENT_VERSION = "voice_to_text_user_agreement_version";

    /**
     * Only a stored 1 counts as agreed. A missing value (0), the refusal value 2 written by
     * setLocationPrivacyForbidden, and a null context all return false.
     */
    public static boolean isLocationPrivacyAgreed(Context context) {
        SharedPreferences prefs = getCommonPreferences(context);
        if (prefs == null) {
            HwNotePadLog.error(TAG, "checkLocationPrivacy preference is null");
            return false;
        }
        return prefs.getInt(TO_PLACE_AGREEMENT, 0) == 1;
    }

    /**
     * A null context leaves the version at 0, so the method reports that an update is needed
     * instead of failing; setLocationPrivacyAgree writes version 1, which is what turns this
     * false.
     */
    public static boolean isLocationPrivacyUpdateNeeded(Context context) {
        long locationPrivacyVersion = 0;
        SharedPreferences prefs = getCommonPreferences(context);
        if (prefs == null) {
            HwNotePadLog.error(TAG, "getLocationPrivacyVersion sharedPreferences is null");
        } else {
            // Read as a long because setLocationPrivacyAgree stores it with putLong; reading it
            // with getInt would throw ClassCastException on the stored value.
            locationPrivacyVersion = prefs.getLong(LOCATION_AGREEMENT_VERSION, 0L);
        }
        // a stored version below 1 means the location agreement has to be confirmed again
        return locationPrivacyVersion < 1;
    }

    /**
     * True only once setVoicePrivacyAgree has stored 1; the version written next to the flag is
     * not consulted here.
     */
    public static boolean isVoiceToTextPrivacyAgreed(Context context) {
        SharedPreferences prefs = getCommonPreferences(context);
        if (prefs == null) {
            HwNotePadLog.error(TAG, "checkVoiceToTextPrivacy preference is null");
            return false;
        }
        return prefs.getInt(VOICE_TO_TEXT_AGREEMENT, 0) == 1;
    }

    /**
     * True only once setUserAgreementAgree has stored 1; a missing value or a null context gives
     * false.
     */
    public static boolean isVoiceToTextUserAgreed(Context context) {
        SharedPreferences prefs = getCommonPreferences(context);
        if (prefs == null) {
            HwNotePadLog.error(TAG, "checkVoiceToTextUserAgreement preference is null");
            return false;
        }
        return prefs.getInt(VOICE_TO_TEXT_USER_AGREEMENT, 0) == 1;
    }

    /**
     * Returns the stored ASR app id, creating and persisting one on first use. The new id is a
     * random UUID with its hyphens stripped, so 123e4567-e89b-12d3-a456-426614174000 would become
     * the 32 characters 123e4567e89b12d3a456426614174000. A null context returns an empty string
     * and stores nothing.
     */
    public static String getOrCreateAsrAppId(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = getCommonPreferences(context);
        String appId = sp.getString(VOICE_TO_TEXT_ASR_APP_ID, "");
        if (TextUtils.isEmpty(appId)) {
            appId = UUID.randomUUID().toString().replace("-", "");
            if (!TextUtils.isEmpty(appId)) {
                // Because apply() updates the in-memory map at once, a later call in the same
                // process returns this same id instead of generating another.
                sp.edit().putString(VOICE_TO_TEXT_ASR_APP_ID, appId).apply();
            }
        }
        return appId;
    }

    /**
     * Reads the common file directly rather than through getCommonPreferences; the null check
     * above covers the same case, and a flag that was never stored reads as false.
     */
    public static boolean isAsrPluginExist(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(COMMON, Context.MODE_PRIVATE);
        return sp.getBoolean(ASR_PLUGIN_EXIST, false);
    }

    /**
     * This flag lives in the separate shadow_remove file, not the common one, so it has to be
     * written there to take effect; it defaults to false.
     */
    public static boolean isAutoProcessEnabled(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(SHADOW_REMOVE, Context.MODE_PRIVATE);
        return sp.getBoolean(AUTO_PROCESS, false);
    }

    /**
     * Unlike getOrCreateAsrAppId, this always replaces any stored id with a fresh random one;
     * setVoicePrivacyAgree calls it so that each new voice consent gets a new id.
     */
    public static void generateNewAppIdForAsr(Context context) {
        if (context == null) {
            return;
        }
        String appId = UUID.randomUUID().toString().replace("-", "");
        if (!TextUtils.isEmpty(appId)) {
            getCommonPreferences(context).edit().putString(VOICE_TO_TEXT_ASR_APP_ID, appId).apply();
        }
    }

    /**
     * Shared entry point to the "common" file for most methods here; it returns null only for a
     * null context, which callers check before reading or editing.
     */
    public static SharedPreferences getCommonPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(COMMON, Context.MODE_PRIVATE);
    }

    /**
     * Reads from the separate com.android.notepad file; both a missing value and a null context
     * give 1.
     */
    public static int getHideCompletedTodoFlag(Context context) {
        if (context == null) {
            return 1;
        }
        return context.getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE)
          .getInt(HIDE_COMPLETED_TODO, 1);
    }

    /**
     * Image paths are kept per note, under the note's uuid, in the note_image_delete_tag file.
     * Invalid input or a missing key yields an empty HashSet. Under the SharedPreferences
     * contract, a set returned for a stored key must not be modified, so callers should copy it
     * before changing it.
     */
    public static Set<String> getDeleteImagePathSetByUuid(Context context, String uuid) {
        Set<String> filePaths = new HashSet<>();
        if (context == null || TextUtils.isEmpty(uuid)) {
            HwNotePadLog.error(TAG, "getDeleteImagePathSetByUuid -> get invalidate input");
            return filePaths;
        }
        SharedPreferences prefs = context.getSharedPreferences(NOTE_IMAGE_DELETE_TAG, Context.MODE_PRIVATE);
        return prefs.getStringSet(uuid, filePaths);
    }

    /**
     * Returns the lo_info file, or null for a null context, which callers must check.
     */
    public static SharedPreferences getLoInfoPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("lo_info", Context.MODE_PRIVATE);
    }

    /**
     * Returns the reminder_expired file, or null for a null context, which callers must check.
     */
    public static SharedPreferences getReminderExpiredPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(REMINDER_EXPIRED, Context.MODE_PRIVATE);
    }

    /**
     * Reads the boolean written by setConnectNetworkState; it is false if the value was never set
     * or the context is null.
     */
    public static boolean getConnectNetworkState(Context context) {
        SharedPreferences prefs = getCommonPreferences(context);
        if (prefs == null) {
            HwNotePadLog.error(TAG, "getConnectNetworkState preference is null");
            return false;
        }
        return prefs.getBoolean(IS_AGREE_TO_CONNECT_NETWORK, false);
    }

    /**
     * An empty set removes the uuid's key instead of storing an empty set, so
     * getDeleteImagePathSetByUuid falls back to its empty default. paths must be non-null, since
     * isEmpty is called on it. Pass a new Set rather than the instance returned by getStringSet,
     * so the change is recognised and written.
     */
    public static void putDeleteImagePathSetByUuid(Context context, String uuid, Set<String> paths) {
        if (context == null || TextUtils.isEmpty(uuid)) {
            HwNotePadLog.error(TAG, "putDeleteImagePathSetByUuid -> get invalidate input");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(NOTE_IMAGE_DELETE_TAG, Context.MODE_PRIVATE);
        if (paths.isEmpty()) {
            sp.edit().remove(uuid).apply();
        } else {
            sp.edit().putStringSet(uuid, paths).apply();
        }
    }

    /**
     * Overwrites the single network-consent boolean that getConnectNetworkState reads; with a null
     * context it logs and writes nothing.
     */
    public static void setConnectNetworkState(Context context, boolean state) {
        SharedPreferences prefs = getCommonPreferences(context);
        if (prefs == null) {
            HwNotePadLog.error(TAG, "setConnectNetworkState sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            HwNotePadLog.error(TAG, "setConnectNetworkState editor is null");
            return;
        }
        editor.putBoolean(IS_AGREE_TO_CONNECT_NETWORK, state);
        editor.apply();
    }

    /**
     * Stores epoch milliseconds from System.currentTimeMillis, so changing the device clock shifts
     * any later comparison against this value.
     */
    public static void refreshDbLastBackupTime(Context context) {
        SharedPreferences prefs = getCommonPreferences(context);
        if (prefs == null) {
            HwNotePadLog.error(TAG, "refreshDbLastBackupTime sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            HwNotePadLog.error(TAG, "refreshDbLastBackupTime editor is null");
            return;
        }
        editor.putLong(DB_LAST_BACKUP_TIMESTAMP, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Records the automatic renewal agreement as flag 1, the time in epoch milliseconds and
     * version 1. All three go through one editor, so a single apply() writes them together.
     */
    public static void setAutomaticRenewalAgreementAgree(Context context) {
        SharedPreferences prefs = getCommonPreferences(context);
        if (prefs == null) {
            HwNotePadLog.error(TAG, "setAutomaticRenewalAgreementAgree sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            HwNotePadLog.error(TAG, "setAutomaticRenewalAgreementAgree editor is null");
            return;
        }
        editor.putInt(VOICE_TO_TEXT_AUTOMATIC_RENEWAL_AGREEMENT, 1);
        editor.putLong(VOICE_TO_TEXT_AUTOMATIC_RENEWAL_AGREEMENT_TIME, System.currentTimeMillis());
        editor.putInt(VOICE_TO_TEXT_AUTOMATIC_RENEWAL_AGREEMENT_VERSION, 1);
        editor.apply();
    }

    /**
     * Sets the shown flag in the long_touch_tips file, which keeps it apart from the count and
     * time that setShowLongTouchTips maintains.
     */
    public static void setHasShowLongTouchTips(Context context) {
        HwNotePadLog.info(TAG, "setHasShowLongTouchTips.");
        if (context == null) {
            HwNotePadLog.error(TAG, "setHasShowLongTouchTips: context == null.");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(LONG_TOUCH_TIPS, Context.MODE_PRIVATE);
        if (sp == null) {
            return;
        }
        sp.edit().putBoolean(LONG_TOUCH_TRUE_TAG, true).apply();
    }

    /**
     * Writes flag 1, the time and version 1 in one apply(). Version 1 is the threshold
     * isLocationPrivacyUpdateNeeded tests, so raising that threshold requires raising the value
     * stored here as well.
     */
    public static void setLocationPrivacyAgree(Context context) {
        SharedPreferences prefs = getCommonPreferences(context);
        if (prefs == null) {
            HwNotePadLog.error(TAG, "setLocationPrivacyAgree sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            HwNotePadLog.error(TAG, "setLocationPrivacyAgree editor is null");
            return;
        }
        editor.putInt(TO_PLACE_AGREEMENT, 1);
        editor.putLong(TO_PLACE_AGREEMENT_TIME, System.currentTimeMillis());
        editor.putLong(LOCATION_AGREEMENT_VERSION, 1);
        editor.apply();
    }

    /**
     * Stores 2 instead of clearing the flag, so a refusal can be told apart from never being asked
     * (0), while isLocationPrivacyAgreed still returns false for it. The time and version are left
     * unchanged.
     */
    public static void setLocationPrivacyForbidden(Context context) {
        SharedPreferences prefs = getCommonPreferences(context);
        if (prefs == null) {
            HwNotePadLog.error(TAG, "setLocationPrivacyForbidden sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            HwNotePadLog.error(TAG, "setLocationPrivacyForbidden editor is null");
            return;
        }
        editor.putInt(TO_PLACE_AGREEMENT, 2);
        editor.apply();
    }

    /**
     * Increments the display count and stores the current time in epoch seconds, not the
     * milliseconds used by the other timestamps here. Taking LocalDateTime in UTC and converting
     * it back with ZoneOffset.UTC gives the current epoch second.
     */
    public static void setShowLongTouchTips(Context context) {
        HwNotePadLog.info(TAG, "setShowLongTouchTips.");
        if (context == null) {
            HwNotePadLog.error(TAG, "setShowLongTouchTips: context == null.");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(LONG_TOUCH_TIPS, Context.MODE_PRIVATE);
        if (sp == null) {
            return;
        }
        // A missing count reads as 0, so the first call stores 1 and a stored 2 becomes 3.
        int lastCounts = sp.getInt(LONG_TOUCH_UPDATE_TIMES, 0) + 1;
        sp.edit().putLong(LONG_TOUCH_UPDATE_TIME, LocalDateTime.now(Clock.systemUTC()).toEpochSecond(ZoneOffset.UTC)).putInt(LONG_TOUCH_UPDATE_TIMES, lastCounts).apply();
    }

    /**
     * Sets the flag read by isVoiceToTextUserAgreed, plus the time in milliseconds and version 1,
     * all in one apply().
     */
    public static void setUserAgreementAgree(Context context) {
        SharedPreferences prefs = getCommonPreferences(context);
        if (prefs == null) {
            HwNotePadLog.error(TAG, "setUserAgreementAgree sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            HwNotePadLog.error(TAG, "setUserAgreementAgree editor is null");
            return;
        }
        editor.putInt(VOICE_TO_TEXT_USER_AGREEMENT, 1);
        editor.putLong(VOICE_TO_TEXT_USER_AGREEMENT_TIME, System.currentTimeMillis());
        editor.putInt(VOICE_TO_TEXT_USER_AGREEMENT_VERSION, 1);
        editor.apply();
    }

    /**
     * Replaces the ASR app id before recording consent, so each agreement starts with a fresh id.
     * The id write and the flag write are two separate apply() calls. The version stored here is
     * 2, not the 1 written by the other agreement setters.
     */
    public static void setVoicePrivacyAgree(Context context) {
        if (context == null) {
            HwNotePadLog.error(TAG, "context is null");
            return;
        }
        generateNewAppIdForAsr(context);
        SharedPreferences prefs = getCommonPreferences(context);
        if (prefs == null) {
            HwNotePadLog.error(TAG, "setVoicePrivacyAgree sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            HwNotePadLog.error(TAG, "setVoicePrivacyAgree editor is null");
            return;
        }
        editor.putInt(VOICE_TO_TEXT_AGREEMENT, 1);
        editor.putLong(VOICE_TO_TEXT_AGREEMENT_TIME, System.currentTimeMillis());
        editor.putInt(VOICE_TO_TEXT_AGREEMENT_VERSION, 2);
        editor.apply();
    }

    /**
     * Sets only the renewal agreement version to 1 and leaves its flag and time untouched.
     */
    public static void setVoiceToTextAutomaticRenewalAgreementVersion(Context context) {
        SharedPreferences prefs = getCommonPreferences(context);
        if (prefs == null) {
            HwNotePadLog.error(TAG, "setVoiceToTextAutomaticRenewalAgreementVersion sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            HwNotePadLog.error(TAG, "setVoiceToTextAutomaticRenewalAgreementVersion editor is null");
            return;
        }
        editor.putInt(VOICE_TO_TEXT_AUTOMATIC_RENEWAL_AGREEMENT_VERSION, 1);
        editor.apply();
    }

    /**
     * Writes version 2, the same value setVoicePrivacyAgree stores, without changing the agreement
     * flag or time.
     */
    public static void setVoiceToTextPrivacyVersion(Context context) {
        SharedPreferences prefs = getCommonPreferences(context);
        if (prefs == null) {
            HwNotePadLog.error(TAG, "setVoiceToTextPrivacyVersion sharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            HwNotePadLog.error(TAG, "setVoiceToTextPrivacyVersion editor is null");
            return;
        }
        editor.putInt(VOICE_TO_TEXT_AGREEMENT_VERSION, 2);
        editor.apply();
    }

    /**
     * context must be non-null: getCommonPreferences returns null for a null context, and the
     * chained edit() would then throw NullPointerException.
     */
    public static void updateAsrFirstTime(Context context) {
        getCommonPreferences(context).edit().putBoolean(VOICE_TO_TEXT_IS_FIRST_TIME, false).apply();
    }
}
