/*
 * Dialog button listener with the same behavior as NetworkSettingsClickListener: any button opens
 * the system wireless settings with the stored context.
 */
package com.huawei.notepad.settings;

import android.content.Context;
import android.content.DialogInterface;

/**
 * network settings dialog listener
 */
public final class NetworkSettingsDialogListener implements DialogInterface.OnClickListener {
    public final Context context;

    public NetworkSettingsDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NetworkSettingsHelper.configNetworkBySettings(context);
    }
}
