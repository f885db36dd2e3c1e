package com.example.android.notepad.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.huawei.notepad.R;

/**
 * The settings row of the share watermark: its title and, as summary, the watermark text the
 * user stored.
 */
public class SettingsWatermark extends SettingsCardPreference {
    /**
     * The same string is the preferences file name and the key inside it; whoever stores the text
     * must use the same pair.
     */
    private static final String WATERMARK_PREFS = "addWatermarkContent";

    public SettingsWatermark(Context context) {
        super(context);
        setTitle(R.string.list_settings_watermark);
        refreshWatermark();
    }

    /**
     * Shows the stored watermark text again.
     */
    public void refreshWatermark() {
        SharedPreferences prefs = getContext().getSharedPreferences(WATERMARK_PREFS, Context.MODE_PRIVATE);
        // The empty default gives an empty summary until a watermark text is stored.
        setSummary(prefs.getString(WATERMARK_PREFS, ""));
    }

    @Override
    OnPreferenceClickListener createClickListener(View view) {
        return new WatermarkPreferenceClickListener(this, view);
    }
}
