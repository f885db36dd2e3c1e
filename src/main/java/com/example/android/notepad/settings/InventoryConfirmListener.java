/*
 * Dialog button handler that records network consent and then opens the inventory screen from the
 * settings activity.
 */
package com.example.android.notepad.settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.example.android.notepad.settings.services.InventoryActivity;
import com.huawei.notepad.settings.PreferenceUtil;

class InventoryConfirmListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    InventoryConfirmListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The connect-network state is stored as true before the launch, so the inventory screen
        // starts with consent already saved.
        PreferenceUtil.setConnectNetworkState(activity, true);
        com.huawei.secure.android.common.intent.a_2.b(activity, new Intent(activity, InventoryActivity.class));
    }
}
