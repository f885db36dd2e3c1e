/*
 * Decides which prompt to show before a lock action, from whether the device has a secure lock
 * screen and whether an account is stored, and shows that prompt as an account dialog.
 * buildLockTips returns a LockInfo whose version gives the state and whose uuid holds the dialog
 * title. showAccountDialog displays a dialog whose cancel button is a LockAccountClickListener
 * that matches those same titles to pick its report.
 */
package com.huawei.android.notepad.locked.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;


import com.huawei.android.notepad.locked.prefs.LockPreferences;
import com.huawei.notepad.R;

import app.log.HwNotePadLog;
public class LockDialogHelper {

    private static LockDialogHelper instance = null;

    private LockDialogHelper() {
    }

    /**
     * getInstance
     *
     * @return LockDialogHelper
     *
     */
    public static synchronized LockDialogHelper getInstance() {
        if (instance == null) {
            instance = new LockDialogHelper();
        }
        return instance;
    }

    /**
     * isDeviceSecure2
     *
     * @param context context
     * @return boolean
     */
    public static boolean isDeviceSecure2(Context context) {
        if (context == null) {
            return false;
        }
        // True when the keyguard is protected by a PIN, pattern or password, as reported by
        // KeyguardManager.isDeviceSecure.
        return context.getSystemService(KeyguardManager.class).isDeviceSecure();
    }

    /**
     * hasAccountBound
     *
     * @param context context
     * @return boolean
     */
    public static boolean hasAccountBound(Context context) {
        if (context == null) {
            return false;
        }
        // An account counts as bound when the stored account string is non-empty.
        return !TextUtils.isEmpty(LockPreferences.getAccount(context));
    }

    public static String firstNonEmpty(String optionValue, String fixValue) {
        // Returns fixValue unless it is null or empty. Every call in this class passes null, so
        // the resource string is what comes back.
        return TextUtils.isEmpty(fixValue) ? optionValue : fixValue;
    }

    /**
     * showAccountDialog
     *
     * @param activity activity
     * @param title title
     * @param text text
     * @param listener listener
     * @return AlertDialog
     */
    public AlertDialog showAccountDialog(Activity activity, String title,
                                         String text, DialogInterface.OnClickListener listener) {
        if (activity == null || activity.getResources() == null) {
            return null;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder
                .setNegativeButton(R.string.cancel, new LockAccountClickListener(title, activity))
                .setPositiveButton(R.string.Dialog_EditNote_UnsupportedOK, listener);
        // Not cancelable, so back or an outside touch cannot close it; only the two buttons can.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(text);
        AlertDialog alertDialog = alertDialogBuilder.create();
        // If the activity is finishing, the dialog is returned unshown rather than as null.
        if (alertDialog != null && !activity.isFinishing()) {
            alertDialog.show();
        }
        return alertDialog;
    }

    /**
     * buildLockTips
     *
     * Status: 1 secure with account, 2 account login needed,
     * 3 lock screen pin needed, 4 lock screen pin and account needed.
     *
     * @param type type
     * @param context context
     * @param defaultTitle defaultTitle
     * @param defaultContent defaultContent
     * @return lockinfo
     */
    public LockInfo buildLockTips(int type, Context context,
                                        String defaultTitle,
                                        String defaultContent) {
        LockInfo lockInfo = new LockInfo();
        if (context == null) {
            return lockInfo;
        }
        // Secure with an account bound gives version 1, and secure without one gives version 2
        // (log in). Not secure gives version 4 when no account is bound and type is neither 3 nor
        // 4, and version 3 otherwise. For example, type 3 with neither a lock nor an account gives
        // version 3, not 4.
        if (!isDeviceSecure2(context) || !hasAccountBound(context)) {
            // Inside the outer branch, this test is true exactly when the device is not secure.
            if (!isDeviceSecure2(context) || hasAccountBound(context)) {
                // Types 1 to 4 each pick their own question; the version 4 and version 2 branches
                // then replace the type 1 question with an account question.
                if (type == 1) {
                    lockInfo.title = firstNonEmpty(context.getResources().getString(R.string.notepad_set_pin_ask), null);
                } else if (type == 3) {
                    lockInfo.title = firstNonEmpty(context.getResources().getString(R.string.notepad_delete_locked_pin_ask), null);
                } else if (type == 2) {
                    lockInfo.title = firstNonEmpty(context.getResources().getString(R.string.notepad_view_detail_ask), null);
                } else if (type == 4) {
                    lockInfo.title = firstNonEmpty(context.getResources().getString(R.string.notepad_share_locked_pin_ask), null);
                } else {
                    HwNotePadLog.info("DeviceSecureManager", "createDialogTipsContent invalid branch");
                }
                if (!hasAccountBound(context) && type != 3 && type != 4) {
                    lockInfo.version = 4;
                    lockInfo.uuid = firstNonEmpty(context.getResources().getString(R.string.notepad_set_lock_pin_account),
                            null);
                    if (type == 1) {
                        lockInfo.title = firstNonEmpty(context.getResources().getString(R.string.notepad_set_lock_pin_account_ask),
                                null);
                    }
                } else {
                    lockInfo.version = 3;
                    lockInfo.uuid = firstNonEmpty(context.getResources().getString(R.string.notepad_set_lock_pin), null);
                }
            } else {
                // For types other than 1, the title stays at the LockInfo default.
                lockInfo.version = 2;
                lockInfo.uuid = firstNonEmpty(context.getResources().getString(R.string.notepad_login_account), null);
                if (type == 1) {
                    lockInfo.title = firstNonEmpty(context.getResources().getString(R.string.notepad_login_account_ask),
                            null);
                }
            }
        } else {
            lockInfo.version = 1;
        }
        return lockInfo;
    }
}
