/*
 * Hosts a RecordDetailFragment built from the launching intent and forwards activity results to
 * it. onCreate records the decor view's system UI visibility flags. onResume restores them unless
 * the device is immersive, in landscape and not in multi-window, in which case it applies a fixed
 * flag set.
 */
package com.huawei.android.notepad.record;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.HwNotePadLog;
import app.language.LanguageUtils;

import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.notepad.base.activity.BaseWideColorActivity;
import com.huawei.notepad.R;

public class RecordDetailActivity extends BaseWideColorActivity {

    private RecordDetailFragment recordDetailFragment;

    private int mState;

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        RecordDetailFragment fragment = this.recordDetailFragment;
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the superclass processes the new configuration.
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override // android.app.Activity
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_detail_activity);
        NotepadUtils.setupWindow(this);
        if (this.recordDetailFragment == null) {
            this.recordDetailFragment = RecordDetailFragment.newInstance(getIntent());
        }
        // commitAllowingStateLoss lets the replace run even after state has been saved; the
        // transaction may then be lost on restore.
        getFragmentManager().beginTransaction().replace(R.id.record_detail_fragment, this.recordDetailFragment).commitAllowingStateLoss();
        // Read after setupWindow, so mState holds the flags as that setup left them; onResume
        // falls back to this value.
        this.mState = getWindow().getDecorView().getSystemUiVisibility();
    }

    @Override // android.app.Activity
    public void onDestroy() {
        super.onDestroy();
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home is treated like back, and the item is still passed to the superclass
            // afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override // android.app.Activity
    protected void onRestart() {
        super.onRestart();
    }

    @Override // android.app.Activity
    protected void onResume() {
        HwNotePadLog.info("RecordDetailActivity", "onResume");
        super.onResume();
        if (!(getWindow() == null || getWindow().getDecorView() == null)) {
            boolean isImmersive = DeviceUtils.isImmersive(this);
            if (DeviceUtils.isInMultiWindowMode(this) || !isImmersive || !DeviceUtils.isLandscape(this)) {
                getWindow().getDecorView().setSystemUiVisibility(this.mState);
            } else {
                // Hide the status and navigation bars in immersive mode.
                getWindow().getDecorView().setSystemUiVisibility(5380);
            }
        }
    }
}
