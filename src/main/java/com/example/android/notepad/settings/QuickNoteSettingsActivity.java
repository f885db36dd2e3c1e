/*
 * Creating the screen makes its toolbar the action bar with an up button, attaches the settings
 * fragment under a fixed tag and registers itself as the fragment's callback. The up button
 * finishes the screen.
 */
package com.example.android.notepad.settings;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import app.log.HwNotePadLog;
import com.huawei.notepad.R;
import com.huawei.notepad.base.activity.BaseWideColorActivity;

import huawei.android.widget.HwToolbar;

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
        // The screen's own toolbar is its action bar, with the back button's word under it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A window feature must be requested before content is set, so the request comes ahead of
        // super.onCreate and setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_note_settings_activity);
        setActionBar((HwToolbar) findViewById(R.id.quick_note_settings_toolbar));
        setTitle(R.string.notepad_quick_notes_open);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // After a recreation the fragment manager restores the fragment under its tag, so it is
        // looked up first and a new one is added only when none exists; otherwise two would stack.
        SettingsFragment fragment = (SettingsFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new SettingsFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.quick_note_settings_container, fragment, FRAGMENT_TAG)
                    .commit();
        }
        // The callback is set on both paths, so a restored fragment is pointed at this new
        // activity too.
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
