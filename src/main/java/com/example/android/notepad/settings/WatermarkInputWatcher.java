package com.example.android.notepad.settings;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Follows the typing in the watermark dialog and lets the screen colour the length warning.
 */
final class WatermarkInputWatcher implements TextWatcher {
    private final SettingsActivity activity;

    WatermarkInputWatcher(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A null editable counts as length 0. The length is in UTF-16 chars, so some emoji count
        // as two.
        activity.updateWatermarkColor(editable == null ? 0 : editable.length());
    }
}
