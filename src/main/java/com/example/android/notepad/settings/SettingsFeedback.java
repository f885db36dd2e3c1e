/*
 * A card row titled with the feedback string whose click handling goes to
 * FeedbackPreferenceClickListener, built with the row and its bound view.
 */
package com.example.android.notepad.settings;

import android.content.Context;
import android.view.View;

import com.huawei.notepad.R;

/**
 * The settings row that opens the feedback page.
 */
public class SettingsFeedback extends SettingsCardPreference {
    public SettingsFeedback(Context context) {
        super(context);
        setTitle(R.string.faq_sdk_feedback);
    }

    @Override
    OnPreferenceClickListener createClickListener(View view) {
        return new FeedbackPreferenceClickListener(this, view);
    }
}
