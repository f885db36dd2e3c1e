package com.example.android.notepad.settings;

import android.content.Context;
import android.view.View;

/**
 * The settings row that opens the list of personal data the app collects; no title string
 * exists for it yet.
 */
public class SettingsInventory extends SettingsCardPreference {
    public SettingsInventory(Context context) {
        super(context);
    }

    @Override
    OnPreferenceClickListener createClickListener(View view) {
        return new InventoryPreferenceClickListener(this, view);
    }
}
