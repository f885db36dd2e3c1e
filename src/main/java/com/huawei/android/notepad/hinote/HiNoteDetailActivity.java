/*
 * Shows a single note through the HiNoteDetailFragment declared in the hinote_detail layout, which
 * receives the launching intent at the end of onCreate. Before the content is set, the status bar,
 * navigation bar and system UI flags are chosen by device type, split screen and orientation. The
 * remaining lifecycle overrides only log or refresh language resources.
 */
package com.huawei.android.notepad.hinote;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.android.notepad.util.NotepadUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.base.activity.BaseWideColorActivity;
import com.huawei.notepad.settings.ActivityStyleHelper;
import app.config.NotePadUtils;
import app.language.LanguageUtils;


import app.log.HwNotePadLog;
public class HiNoteDetailActivity extends BaseWideColorActivity {
    private static final String TAG = "HiNoteDetailActivity";

    private HiNoteDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        HwNotePadLog.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        ActivityStyleHelper.enableCurvedScreen(this);
        if (window != null) {
            NotepadUtils.initWindow(window, this);
            // A tablet in split screen draws its own transparent status bar background instead of
            // using the translucent flag; every other case uses the shared transparent-status-bar
            // helper.
            if (DeviceUtil.isTablet(this) && DeviceUtil.isInSplitScreenMode(this)) {
                HwNotePadLog.info(TAG, "onCreate isTablet and split screen mode");
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                HwNotePadLog.info(TAG, "onCreate setImmersiveWindow");
                NotePadUtils.setTransparentStatusBar(this, true);
            }
            window.setNavigationBarColor(getResources().getColor(R.color.transparent));
        }
        // The current flags are read before the branch so the non-landscape path can restore them
        // after the fullscreen flags are cleared.
        int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        if (getWindow() != null && getWindow().getDecorView() != null) {
            // A landscape phone outside multi-window hides the status bar with sticky immersive
            // fullscreen and keeps a stable layout behind the system bars.
            if (!isInMultiWindowMode() && DeviceUtil.isLandscapePhone(this)) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                // when not in landscape mode, clear the full screen flags to allow system bar showing
                getWindow().clearFlags(View.SYSTEM_UI_FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            }
        }
        // requestFeature must come before setContentView; the framework throws if it is called
        // after content has been added.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        setContentView(R.layout.hinote_detail);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // The fragment comes from the inflated layout; the type check leaves the field null if a
        // different fragment holds that id.
        if (getFragmentManager().findFragmentById(R.id.hinote_detail_fragment)
                instanceof HiNoteDetailFragment) {
            detailFragment = (HiNoteDetailFragment) getFragmentManager().findFragmentById(R.id.hinote_detail_fragment);
        }

        if (getIntent() != null) {
            detailFragment.setIntent(getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        HwNotePadLog.info(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        HwNotePadLog.info(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        HwNotePadLog.info(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are updated for the app language before the superclass handles the new
        // configuration.
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
