/*
 * Finishes itself right in onCreate, so launching it shows no UI. Like the other activities, it
 * refreshes language resources before handling a configuration change.
 */
package com.huawei.android.notepad;

import android.content.res.Configuration;
import android.os.Bundle;

import app.language.LanguageUtils;

import com.huawei.notepad.base.activity.BaseWideColorActivity;

public class EmptyLicenseActivity extends BaseWideColorActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
