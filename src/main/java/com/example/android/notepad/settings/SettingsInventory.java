package com.example.android.notepad.settings;

import android.content.Context;
import android.view.View;

import com.huawei.notepad.R;

/**
 * The settings row that opens the list of personal data the app collects.
 */
public class SettingsInventory extends SettingsCardPreference {
    public SettingsInventory(Context context) {
        super(context);
        setTitle(R.string.settings_inventory_title);
    }

    @Override
    OnPreferenceClickListener createClickListener(View view) {
        // Replaces the default forwarding listener; clicks go to InventoryPreferenceClickListener
        // with this row and the bound view.
        return new InventoryPreferenceClickListener(this, view);
    }
}
