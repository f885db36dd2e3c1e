/*
 * Dialog button listener that opens the system wireless settings through NetworkSettingsHelper
 * with the context given at construction, whichever button was pressed.
 */
package com.huawei.notepad.settings;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Settings click listener
 */
public final class NetworkSettingsClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public NetworkSettingsClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NetworkSettingsHelper.configNetworkBySettings(context);
    }
}
