/*
 * A card row titled with the hotline string whose click handling goes to
 * HotlinePreferenceClickListener, built with the row and its bound view.
 */
package com.example.android.notepad.settings;

import android.content.Context;
import android.view.View;

import com.huawei.notepad.R;

/**
 * The settings row that offers the customer hotline.
 */
public class SettingsHotline extends SettingsCardPreference {
    public SettingsHotline(Context context) {
        super(context);
        setTitle(R.string.settings_hotline_title);
    }

    @Override
    OnPreferenceClickListener createClickListener(View view) {
        return new HotlinePreferenceClickListener(this, view);
    }
}
