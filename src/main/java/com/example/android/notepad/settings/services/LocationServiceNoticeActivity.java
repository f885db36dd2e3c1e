/*
 * Shows a sentence built from the stored agreement time and the privacy statement title. The title
 * part is clickable through PolicyClickableSpan, and the text around it is grey. Toolbar margin
 * and notch padding are handled the same way as on the statement screen, and
 * resetLayoutForNotchScreen recomputes the padding from the rotation. The options menu is always
 * shown, and its unagree item opens a confirmation dialog whose positive button runs
 * NoticeUnagreeListener.
 */
package com.example.android.notepad.settings.services;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.notch.NotchScreenUtil;
import com.example.android.notepad.util.ActivityThemeUtil;
import com.example.android.notepad.util.DisplayUtil;
import com.huawei.android.notepad.BaseCurvedScreenActivity;
import com.huawei.notepad.R;

import huawei.android.widget.HwToolbar;

import java.util.TimeZone;

/**
 * Shows when the user agreed to the location service statement.
 */
public class LocationServiceNoticeActivity extends BaseCurvedScreenActivity {

    private HwToolbar toolbar;

    /**
     * Created with the activity and bound to it; set over the title portion of the agreement
     * sentence.
     */
    private ClickableSpan policySpan = new PolicyClickableSpan(this);

    private ScrollView mScrollView;

    private LinearLayout container;

    /**
     * If the layout has no agree_time view, the whole sentence-building block is skipped.
     */
    private TextView agreeTimeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_service_notice);

        agreeTimeView = (TextView) findViewById(R.id.agree_time);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        container = (LinearLayout) findViewById(R.id.container);
        toolbar = (HwToolbar) findViewById(R.id.hwtoolbar);
        setActionBar(toolbar);
        ActivityThemeUtil.applyActionBarTheme(this, false);
        toolbar.setTitle(R.string.settings_service_notice_title);
        Drawable navigationIcon = getResources().getDrawable(R.drawable.ic_back, null);
        toolbar.setNavigationIcon(navigationIcon);
        toolbar.setNavigationContentDescription(R.string.cancel);
        toolbar.setNavigationOnClickListener(new NoticeBackClickListener(this));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        if (agreeTimeView != null) {
            SharedPreferences sharedPreferences =
                    getSharedPreferences("common", MODE_PRIVATE);
            // A missing timestamp reads as 0 and is formatted like any other value.
            long agreeTime = sharedPreferences.getLong("to_place_agreement_time", 0);
            String agreeTimeStr = DisplayUtil.formatTime(this, TimeZone.getDefault(), agreeTime).toString();
            Resources resources = getResources();
            String policy = resources.getString(R.string.location_service_privacy_title);
            String content = resources.getString(R.string.settings_service_notice_agree_time,
                    agreeTimeStr, policy);
            // start is the first position of the title inside the formatted sentence. The sentence
            // is split into three spans: [0, start) grey, [start, start + title length) clickable,
            // and the rest grey. For example, with a 40-character sentence and a 10-character
            // title at 25, the spans are grey 0–25, link 25–35 and grey 35–40.
            int start = content.indexOf(policy);
            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            if (start <= content.length()) {
                ssb.setSpan(new ForegroundColorSpan(resources.getColor(R.color.emui_color_gray_7)), 0, start,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if ((start + policy.length()) <= content.length()) {
                ssb.setSpan(policySpan, start, start + policy.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if ((start + policy.length()) - 1 < content.length()) {
                ssb.setSpan(new ForegroundColorSpan(resources.getColor(R.color.emui_color_gray_7)),
                        start + policy.length(), content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Without a link movement method, taps on policySpan would not be delivered.
            agreeTimeView.setMovementMethod(LinkMovementFactory.getInstance(this));
            agreeTimeView.setText(ssb);
        }
        // Pads only the scroll view's left edge for a side-1 notch in full screen. The hasNotch
        // block below applies the same value again through setNotchPadding, which also pads the
        // toolbar.
        if (NotchScreenUtil.hasNotchInScreen() && NotchScreenUtil.isNotchDisplayEnabled(this)) {
            boolean isFullScreen = DisplayUtil.isFullScreen(this);
            if (isFullScreen && 1 == NotchScreenUtil.getNotchSide(this)) {
                mScrollView.setPadding(DisplayUtil.getStatusBarHeight(this), 0, 0, 0);
            }
        }
        boolean hasNotch = NotchScreenUtil.hasNotchInScreen() && NotchScreenUtil.isNotchDisplayEnabled(this);
        boolean isFullScreen = DisplayUtil.isFullScreen(this);
        int statusHeight = DisplayUtil.getStatusBarHeight(this);
        LinearLayout.LayoutParams toolbarParams
                = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (toolbar != null) {
            toolbar.setFitsSystemWindows(false);
        }
        // Outside full screen the toolbar's top margin equals the status bar height; in full
        // screen it is zero.
        if (!isFullScreen) {
            toolbarParams.setMargins(0, statusHeight, 0, 0);
        } else {
            toolbarParams.setMargins(0, 0, 0, 0);
        }
        if (toolbar != null) {
            toolbar.setLayoutParams(toolbarParams);
        }
        // Side value 1 pads the left edge and 3 pads the right edge by the status bar height; any
        // other value clears the padding.
        if (hasNotch && isFullScreen) {
            if (1 == NotchScreenUtil.getNotchSide(this)) {
                setNotchPadding(statusHeight, 0);
            } else if (3 == NotchScreenUtil.getNotchSide(this)) {
                setNotchPadding(0, statusHeight);
            } else {
                setNotchPadding(0, 0);
            }
        }
    }

    /**
     * Gives the scroll view and the toolbar the same horizontal padding and zero top and bottom
     * padding.
     */
    private void setNotchPadding(int left, int right) {
        if (mScrollView != null) {
            mScrollView.setPadding(left, 0, right, 0);
        }
        if (toolbar != null) {
            toolbar.setPadding(left, 0, right, 0);
        }
    }

    @Override
    public void resetLayoutForNotchScreen() {
        boolean isNotchScreenOpened = NotchScreenUtil.hasNotchInScreen() && NotchScreenUtil.isNotchDisplayEnabled(this);
        if (isNotchScreenOpened && !HwNotePadApplication.isNotchAdaptationIgnored(this)) {
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            int leftRight = DisplayUtil.getStatusBarHeight(this);
            Rect visibleRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
            switch (rotation) {
                case Surface.ROTATION_90:
                    int left = visibleRect.left > leftRight ? 0 : leftRight;
                    setNotchPadding(left, 0);
                    break;
                case Surface.ROTATION_270:
                    int right = 0;
                    if (!DisplayUtil.isNotchHidden(this) && !(visibleRect.left == 0 && isInMultiWindowMode())) {
                        right = leftRight;
                    }
                    setNotchPadding(0, right);
                    break;
                default:
                    setNotchPadding(0, 0);
                    break;
            }
        }
    }

    @Override
    protected final void setContentPadding(int left, int right) {
        if (container != null) {
            container.setPadding(left, 0, right, 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is always inflated here, with no check of the agreement preference.
        getMenuInflater().inflate(R.menu.location_service_menu, menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The dialog is a local variable, not kept in a field. The negative button only closes it,
        // the positive label is red, and super.onMenuItemSelected runs for every item.
        if (item.getItemId() == R.id.unagree_service) {
            SpannableStringBuilder mPositiveSpan = new SpannableStringBuilder(
                    getString(R.string.Dialog_EditNote_UnsupportedOK));
            mPositiveSpan.setSpan(new ForegroundColorSpan(Color.RED), 0 , mPositiveSpan.length() ,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.settings_service_notice_agree_cancel)
                    .setMessage(R.string.settings_service_notice_agree_cancel_dialog)
                    .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null)
                    .setPositiveButton(mPositiveSpan, new NoticeUnagreeListener(this)).create();
            dialog.show();
        }
        return super.onMenuItemSelected(featureId, item);
    }
}
