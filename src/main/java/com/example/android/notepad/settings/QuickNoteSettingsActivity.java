package com.example.android.notepad.settings;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

import app.log.HwNotePadLog;
import com.huawei.notepad.base.activity.BaseWideColorActivity;

/**
 * The quick-note settings screen: it shows the quick-note settings fragment and keeps whether a
 * finger is on the settings list, which the fragment reports.
 */
public class QuickNoteSettingsActivity extends BaseWideColorActivity implements SettingsFragment.QuickNoteCallback {
    private static final String TAG = "QuickNoteSettingsActivity";

    private static final String FRAGMENT_TAG = "quick_note_settings";

    private boolean settingsTouching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        SettingsFragment fragment = (SettingsFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new SettingsFragment();
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, FRAGMENT_TAG)
                    .commit();
        }
        fragment.setCallBack(this);
        HwNotePadLog.info(TAG, "onCreate");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setSettingsTouching(boolean touching) {
        this.settingsTouching = touching;
    }

    public boolean isSettingsTouching() {
        return settingsTouching;
    }
}
