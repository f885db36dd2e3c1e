/*
 * Shows the service notice screen: a toolbar with a back button, then either an empty view or a
 * preference fragment, chosen on every resume by whether location privacy was agreed. The toolbar
 * container gets a top margin equal to the status bar height in the upright rotation, and this
 * margin is recomputed on configuration changes. In landscape the content views get horizontal
 * padding on the notch side, applied through setContentPadding to the empty view, preference
 * container and toolbar.
 */
package com.example.android.notepad.settings.services;

import app.common.util.AppUtils;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.example.android.notepad.notch.NotchUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.base.activity.BaseActionbarActivity;
import com.huawei.notepad.settings.PreferenceUtil;
import app.language.LanguageUtils;

import huawei.android.widget.HwToolbar;

public class ServiceNoticeActivity extends BaseActionbarActivity {

    private HwToolbar toolbar;

    private RelativeLayout emptyLayout;

    private FrameLayout preferenceContainer;

    private RelativeLayout toolbarContainer;

    /**
     * Sets only left and right padding; top and bottom are forced to 0. Views still null are
     * skipped.
     */
    private void setContentPadding(int left, int right) {
        if (emptyLayout != null) {
            emptyLayout.setPadding(left, 0, right, 0);
        }
        if (preferenceContainer != null) {
            preferenceContainer.setPadding(left, 0, right, 0);
        }
        if (toolbar != null) {
            toolbar.setPadding(left, 0, right, 0);
        }
    }

    /**
     * Needs toolbar and toolbarContainer already found. Fitting system windows is turned off so
     * this explicit margin positions the bar; e.g. rotation 0 with an 80 px status bar gives a top
     * margin of 80, any other rotation gives 0.
     */
    private void updateToolbarMargin(int statusBarHeight) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toolbar.setFitsSystemWindows(false);
        if (NotchUtils.getRotation(this) == 0) {
            params.setMargins(0, statusBarHeight, 0, 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        toolbarContainer.setLayoutParams(params);
    }

    /**
     * Recomputes the toolbar margin after the base handles the change, since rotation may differ.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(configuration);
        int statusBarHeight = AppUtils.getStatusBarHeight(this);
        updateToolbarMargin(statusBarHeight);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_notice);
        toolbarContainer = findViewById(R.id.toolbar_container);
        toolbar = findViewById(R.id.hwtoolbar);
        setActionBar(toolbar);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(2304);
        // On phone-sized devices the next call replaces the flags just set with layout-fullscreen
        // alone.
        if (DeviceUtil.isPhoneSized(this)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        Drawable drawable = getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Drawing system bar backgrounds is required for setStatusBarColor to take effect; the bar
        // takes the fragment background color.
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.notepad_fragment_background_color));
        }
        emptyLayout = findViewById(R.id.empty_layout);
        preferenceContainer = findViewById(R.id.preference_container);
        // Padding is applied only in landscape with a visible notch; otherwise the method returns
        // with the padding untouched.
        boolean isNotchScreen = NotchUtils.hasNotch() && !NotchUtils.isNotchHidden(this);
        boolean isLandScape = DeviceUtil.isLandscape(this);
        int statusBarHeight = AppUtils.getStatusBarHeight(this);
        updateToolbarMargin(statusBarHeight);
        if (!isNotchScreen || !isLandScape) {
            return;
        }
        // Rotation 1 pads the left side and 3 the right by the status bar height; any other value
        // clears the padding.
        if (1 == NotchUtils.getRotation(this)) {
            setContentPadding(statusBarHeight, 0);
        } else if (3 == NotchUtils.getRotation(this)) {
            setContentPadding(0, statusBarHeight);
        } else {
            setContentPadding(0, 0);
        }
    }

    /**
     * Re-checks the agreement on every resume, so a change made while paused shows on return; the
     * fragment is replaced each time with a new instance.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!PreferenceUtil.isLocationPrivacyAgreed(this)) {
            emptyLayout.setVisibility(View.VISIBLE);
            preferenceContainer.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            preferenceContainer.setVisibility(View.VISIBLE);
            getFragmentManager().beginTransaction()
                    .replace(R.id.preference_container, new ServiceNoticeFragment()).commit();
        }
    }

    /**
     * Acts only on a visible notch on the primary display, using the window's visible frame to
     * tell whether the content is already offset.
     */
    @Override
    public void resetLayoutForNotchScreen() {
        boolean isNotchScreen = NotchUtils.hasNotch() && !NotchUtils.isNotchHidden(this);
        if (!isNotchScreen || DeviceUtil.isOnSecondaryDisplay(this)) {
            return;
        }
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int statusBarHeight = AppUtils.getStatusBarHeight(this);
        Rect rect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        switch (rotation) {
            case Surface.ROTATION_0:
                setContentPadding(0, 0);
                break;
            case Surface.ROTATION_90:
                // e.g. status bar 80: frame left 0 gives left padding 80; frame left 120 means
                // content already starts past it, so 0.
                int leftPadding = (rect.left > statusBarHeight) ? 0 : statusBarHeight;
                setContentPadding(leftPadding, 0);
                break;
            case Surface.ROTATION_180:
                setContentPadding(0, 0);
                break;
            case Surface.ROTATION_270:
                if (NotepadUtils.shouldIgnoreNotchPadding(this)) {
                    setContentPadding(0, 0);
                } else {
                    // No right padding when the visible frame starts at 0 in multi-window mode;
                    // otherwise the status bar height, e.g. 80.
                    int rightPadding =
                            rect.left == 0 && isInMultiWindowMode() ? 0: statusBarHeight;
                    setContentPadding(0, rightPadding);
                }
                break;
            default:
                break;
        }
    }
}
