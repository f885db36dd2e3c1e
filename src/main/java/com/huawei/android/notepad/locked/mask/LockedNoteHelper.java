/*
 * Helpers that decide whether a locked note may be shown and that restore its original fields.
 * getLockState combines isLockRequired, isOwnedByCurrentAccount and isLockedDataV2, and the result
 * is unlocked only when all three agree. Ownership is judged against the account and user id held
 * in LockPreferences. saveHuaweiAccountIfChanged refreshes those preferences from the login
 * provider, so calling it before an ownership check makes the check use the latest login. The
 * other helpers build placeholder XML and a lock screen setup intent.
 */
package com.huawei.android.notepad.locked.mask;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import app.common.util2.CommonUtils;


import com.example.android.notepad.data.Constants;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.reminder.EncryptUtil;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.locked.auth.PasswordAuthManager;
import com.huawei.android.notepad.locked.modle.LockedData;
import com.huawei.android.notepad.locked.prefs.LockPreferences;
import com.huawei.notepad.R;

import app.log.HwNotePadLog;
/**
 * Helper class for locked note logic.
 */
public class LockedNoteHelper {

    public static final int NO_FLAG = 0;
    /**
     * Login provider queried by both account methods; only the first row's userId and accountName
     * columns are read.
     */
    private static final Uri LOGIN_USER_URI = Uri.parse("content://com.huawei.android.hicloud.loginProvider/login_user");

    /**
     * Put the original content related fields of the locked data into the values.
     * 
     * @param values ContentValues of the note
     * @param source {@link LockedData} object
     */
    public static void putContentFields(ContentValues values, LockedData source) {

        // A null argument makes this a no-op, so the caller's values are left unchanged.
        if ((values == null) || (source == null)) {
            return;
        }

        // restore the original content fields from the locked data.
        values.put("content_text", source.getOriginContent());
        // Overwrites whatever placeholder text the values held with the saved original body.
        values.put("html", source.getOriginHtml());
    }

    /**
     * Put the original attachment related fields of the locked data into the values.
     * 
     * @param values ContentValues of the note
     * @param source {@link LockedData} object
     */
    public static void putAttachmentFields(ContentValues values, LockedData source) {
        if ((values == null) || (source == null)) {
            return;
        }

        // restore the original attachment fields from the locked data.
        values.put("first_attach_name", source.getOriginFirstAttachName());
        // These columns are copied exactly as LockedData stores them, with no decoding.
        values.put("data1", source.getOriginData1());
        values.put("data2", source.getOriginData2());
        values.put("data5", source.getOriginData5());
        values.put("title", source.getOriginTitle());
    }

    /**
     * Build LockedNote xml for locked note.
     * 
     * @param context Context
     * @return LockedNote xml.
     */
    public static String buildLockedNoteXml(Context context) {
        // Without a context the string resource cannot be read, so an empty string is returned
        // instead of an empty note element.
        if (context == null) {
            return "";
        }

        StringBuilder xml = CommonUtils.newBuilderFrom("<note>");
        String lockedNoteText = getLockedNoteText(context);
        // The text is escaped so that markup characters in the resource cannot break the
        // surrounding XML.
        lockedNoteText = NotepadUtils.escapeHtml(lockedNoteText);
        // The result has the form <note><element type="Text"><hw_font size
        // ="1.0">text</hw_font></element></note>, with a single text element.
        xml.append("<element type=\"Text\">").append("<hw_font size =\"1.0\">").append(lockedNoteText)
                .append("</hw_font>").append("</element>");
        xml.append("</note>");
        return xml.toString();
    }

    /**
     * Get locked note text.
     * 
     * @param context Context
     * @return Locked note text.
     */
    public static String getLockedNoteText(Context context) {
        if (context == null) {
            return "";
        }

        return context.getString(R.string.notepad_locked_note_content);
    }

    /**
     * Calculate note's LockState directly from model/account/version.
     * 
     * @param context Context
     * @param noteable NoteData
     * @return LockState
     */
    public static Constants.LockState getLockState(Context context, NoteData noteable) {

        Constants.LockState lockState = Constants.LockState.UNLOCK_STATE;
        // A note with no LockedData counts as never locked.
        if ((context == null) || (noteable.getLockedData() == null)) {
            return lockState;
        }

        boolean isLockV2 = isLockedDataV2(noteable.getLockedData());
        // A null uuid also counts as unlocked; an empty but non-null uuid goes on to the checks
        // below.
        if (noteable.getLockedData().getDataUuid() == null) {
            return lockState;
        }

        // Unlocked only when a lock is required, the note belongs to this account and the data is
        // version 1 or lower. For example, version 2 data stays locked even for its owner.
        if (isLockRequired(noteable) && isOwnedByCurrentAccount(noteable, context) && !isLockV2) {
            lockState = Constants.LockState.LOCK_UNLOCKED_STATE;
        } else {
            lockState = Constants.LockState.LOCK_LOCKED_STATE;
        }

        return lockState;
    }

    /**
     * Create intent to launch lock screen dialog.
     * 
     * @return request lock screen intent.
     */
    public static Intent createLockScreenSetupIntent() {
        Intent intent = new Intent();
        intent.setAction("com.android.settings.SETUP_LOCK_SCREEN");
        // Setting the package makes the intent go only to the system settings app and not to any
        // app that handles this action.
        intent.setPackage("com.android.settings");
        intent.putExtra("is_app_lock", true);
        // Fixed extras for the settings screen to read; this class does nothing with them
        // afterwards.
        intent.putExtra("minimum_quality", 65536);

        intent.putExtra("hide_disabled_prefs", true);

        intent.putExtra("has_challenge", false);
        return intent;
    }

    /**
     * Determine whether LockedData is V2 version.
     * 
     * @param data LockedData
     * @return true for V2, false for V1.
     */
    public static boolean isLockedDataV2(LockedData data) {

        if (data == null) {
            return false;
        }

        // Any version above 1 counts as V2, so 2 and 3 return true, while 1 and 0 return false.
        return data.getLockedDataVersion() > 1;
    }

    /**
     * Check whether logged the huawei account.
     * 
     * @param context Context
     * @return true if logged, false other.
     */
    public static boolean hasHuaweiAccountLogin(Context context) {
        if (context == null) {
            return false;
        }

        ContentResolver contentResolver = context.getContentResolver();
        final String WHERE_CLAUSE = null;
        String userId = "";
        String accountName = "";

        String[] projection = new String[] {"userId", "accountName" };

        Cursor cursor = null;
        try {
            // A null selection and null arguments mean all rows are queried, but only the first
            // row is used.
            cursor = contentResolver.query(LOGIN_USER_URI, projection, WHERE_CLAUSE, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int accountNameIndex = cursor.getColumnIndex("accountName");
                    int userIdIndex = cursor.getColumnIndex("userId");
                    if (userIdIndex != -1) {
                        userId = cursor.getString(userIdIndex);
                    }
                    if (accountNameIndex != -1) {
                        accountName = cursor.getString(accountNameIndex);
                    }
                }
            } else {
                // A null cursor means the provider could not be reached, so no login is reported.
                return false;
            }
        } catch (SQLException e) {
            HwNotePadLog.error("BaseCurvedScreenActivity", "Failed to getString due to query exception");
            return false;
        } catch (IllegalStateException e) {
            // Unlike the SQLException branch, these caught exceptions fall through to the
            // emptiness check below. The result is true only if both values were already read
            // before the failure.
            HwNotePadLog.error("BaseCurvedScreenActivity", "Failed to getString due to illegal state exception");
        } catch (SecurityException e) {
            HwNotePadLog.error("BaseCurvedScreenActivity", "Failed to getString due to opening provider exception");
        } catch (Exception e) {
            HwNotePadLog.error("BaseCurvedScreenActivity", "getHicloudAccountState no permission or other error");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Both the user id and the account name must be non-empty for a login to count.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accountName)) {
            return false;
        }

        return true;
    }

    /**
     * 检查是否不是同一个账号 同一个账号：返回true 账号不同返回：false
     * 
     * @param noteInfo {@link Noteable}
     * @param context Context
     * @return true for current account.
     */
    public static boolean isOwnedByCurrentAccount(Noteable noteInfo, Context context) {

        // The account and the data1 id are read only when the data uuid is non-empty; otherwise
        // both stay empty and the note counts as owned.
        String userId = (noteInfo != null && noteInfo.getLockedData() != null && !TextUtils.isEmpty(noteInfo.getLockedData().getDataUuid())) ? noteInfo.getLockedData().getHuaweiAccount() : "";
        String appid = (noteInfo != null && noteInfo.getLockedData() != null && !TextUtils.isEmpty(noteInfo.getLockedData().getDataUuid())) ? noteInfo.getLockedData().getData1() : "";
        if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(appid)) {
            return true;
        }
        String currentAccount = LockPreferences.getAccount(context);

        String localDevice = LockPreferences.getUserId(context);
        // A match of the note's data1 against the stored user id is enough, whatever the account
        // is.
        if (TextUtils.equals(appid, localDevice)) {
            return true;
        }

        // This compares the stored forms directly, before any decryption.
        if (TextUtils.equals(userId, currentAccount)) {
            return true;
        }

        // Only notes without a data1 id get the decrypted, prefix-tolerant comparison below.
        if (TextUtils.isEmpty(appid)) {// 自己手机上的
            // If decryption yields an empty string on either side, the note is treated as not
            // owned.
            String userIdDe = EncryptUtil.decryptAES(userId);
            String currentAccountDe = EncryptUtil.decryptAES(currentAccount);
            // 账号可能带有不同的国家区号前缀，按后缀比较，多出的部分只能是区号
            if (!TextUtils.isEmpty(userIdDe) && !TextUtils.isEmpty(currentAccountDe)
                    && (TextUtils.equals(userIdDe, currentAccountDe)
                    || hasCountryCodePrefix(userIdDe, currentAccountDe)
                    || hasCountryCodePrefix(currentAccountDe, userIdDe))) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when account is number with only a dialing-code prefix in front. For example, "+441234"
     * against "1234" leaves "+44", which matches; "0044" also matches. "x1234" fails, and so does
     * a number that contains non-digits.
     */
    private static boolean hasCountryCodePrefix(String account, String number) {
        // When the two strings are equal, the prefix is empty and the pattern needs at least one
        // digit, so this returns false; exact equality is checked separately by the caller.
        return TextUtils.isDigitsOnly(number) && account.endsWith(number)
                && account.substring(0, account.length() - number.length()).matches("(\\+|00)?\\d{1,4}");
    }

    /**
     * Determine whether the note is lockable.
     * 
     * @param noteable {@link NoteData}
     * @return true for locable.
     */
    public static boolean isLockRequired(NoteData noteable) {

        // A null note never requires a lock.
        if (noteable == null) {
            return false;
        }
        // NOTE: when dataUuid is not empty, return status by check PasswordAuthManager.isPasswordValid.
        // Otherwise return true.
        return !TextUtils.isEmpty(noteable.getLockedData().getDataUuid()) ? PasswordAuthManager.getInstance().isPasswordValid() : true;
    }

    /**
     * save huawei account and userId.
     * 
     * @param context
     *            Context
     * @return false if the stored account is the same as the logged one, otherwise return true
     */
    public static boolean saveHuaweiAccountIfChanged(Context context) {
        // True means the account looks changed. It is also returned when there is no context or no
        // cursor, and in those cases nothing is saved.
        boolean result = true;
        if (context == null) {
            return result;
        }

        ContentResolver contentResolver = context.getContentResolver();
        final String WHERE_CLAUSE = null;
        String userId = "";
        String accountName = "";
        // check account exists by login_user table.
        String[] projection = new String[] {"userId", "accountName" };

        Cursor cursor = null;
        try {
            // Same first-row read as hasHuaweiAccountLogin, but here every caught exception falls
            // through with whatever values were read.
            cursor = contentResolver.query(LOGIN_USER_URI, projection, WHERE_CLAUSE, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int accountNameIndex = cursor.getColumnIndex("accountName");
                    int userIdIndex = cursor.getColumnIndex("userId");
                    if (userIdIndex != -1) {
                        userId = cursor.getString(userIdIndex);
                    }
                    if (accountNameIndex != -1) {
                        accountName = cursor.getString(accountNameIndex);
                    }
                }
            } else {
                // Returns without touching the saved preferences when the provider gives no
                // cursor.
                return result;
            }
        } catch (SQLException e) {
            HwNotePadLog.error("BaseCurvedScreenActivity", "Failed to getString due to query exception");
        } catch (IllegalStateException e) {
            HwNotePadLog.error("BaseCurvedScreenActivity", "Failed to getString due to illegal state exception");
        } catch (SecurityException e) {
            HwNotePadLog.error("BaseCurvedScreenActivity", "Failed to getString due to opening provider exception");
        } catch (Exception e) {
            HwNotePadLog.error("BaseCurvedScreenActivity", "getHicloudAccountState no permission or other error");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The stored values are decrypted before they are compared with the plain values just read
        // from the provider.
        String appid = EncryptUtil.decryptAES(LockPreferences.getUserId(context));
        String accountInfo = EncryptUtil.decryptAES(LockPreferences.getAccount(context));
        // Only a match on both the id and the account name counts as unchanged.
        if (TextUtils.equals(appid, userId) && TextUtils.equals(accountInfo, accountName)) {
            result = false;
            HwNotePadLog.info("BaseCurvedScreenActivity", "saveHuaWeiAccountAndIdToSp: Accounts are the same.");
        }

        // The values just read are saved in every case that reaches here, even when they are empty
        // after a failed query.
        LockPreferences.saveUserId(context, userId);
        LockPreferences.saveAccount(context, accountName);
        return result;
    }
}
