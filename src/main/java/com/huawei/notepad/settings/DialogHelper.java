/*
 * Keeps one shared AlertDialog reference behind an eagerly created singleton, and dismisses that
 * dialog only when it is showing and the given activity is still active, then clears the
 * reference.
 */
package com.huawei.notepad.settings;

import android.app.Activity;
import android.app.AlertDialog;

import com.huawei.haf.common.utils.ui.ActivityUtils;

public class DialogHelper {

    private static DialogHelper instance = new DialogHelper();

    private AlertDialog dialog;

    private DialogHelper() {
    }

    public static DialogHelper getInstance() {
        return instance;
    }

    public void dismissDialog(Activity activity) {
        if (dialog != null && dialog.isShowing() && ActivityUtils.isActivityActive(activity)) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
