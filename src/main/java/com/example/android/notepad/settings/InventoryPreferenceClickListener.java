/*
 * Lets a preference row reuse the view click listener held by the inventory preference, passing it
 * the view captured at construction.
 */
package com.example.android.notepad.settings;

import android.preference.Preference;
import android.view.View;

class InventoryPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsInventory inventory;
    final View view;

    InventoryPreferenceClickListener(SettingsInventory settingsInventory, View view) {
        this.inventory = settingsInventory;
        this.view = view;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The listener is read at click time rather than copied, so one set after construction is
        // used; with null the click has no effect.
        if (this.inventory.onClickListener != null) {
            this.inventory.onClickListener.onClick(this.view);
        }
        // Returns true whether or not a listener ran.
        return true;
    }
}
