/*
 * Dialog button listener. When the check box is ticked, it stores true under the wear tips
 * preference key, then dismisses the dialog. If the box is not ticked, nothing is written and any
 * earlier stored value stays.
 */
package com.huawei.android.notepad.devicesync.wear;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

public final class WearTipsDialogListener implements android.content.DialogInterface.OnClickListener {

    public final CheckBox checkBox;

    public final SharedPreferences preferences;

    public WearTipsDialogListener(CheckBox checkBox, SharedPreferences preferences) {
        this.checkBox = checkBox;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CheckBox checkBox = this.checkBox;
        SharedPreferences preferences = this.preferences;
        if (checkBox.isChecked()) {
            // apply writes in the background, so the dialog closes without waiting for disk.
            preferences.edit().putBoolean("sp_key_wear_tips", true).apply();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
