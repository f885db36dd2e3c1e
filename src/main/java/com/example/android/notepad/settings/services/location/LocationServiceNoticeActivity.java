/*
 * Shows the location service notice: fixed notice texts, a line giving the date of agreement in
 * which the service title is a link to LocationAndPrivacyStatementActivity, and a menu item that
 * asks whether to withdraw consent. The rest adjusts layout for the status bar, notch and curved
 * edges. scrollView and toolbar get horizontal padding through setContentPadding from both the
 * onCreate notch checks and resetLayoutForNotchScreen, while fitCurvedScreen pads only container.
 * onCreate must find the views before any of this padding can apply.
 */
package com.example.android.notepad.settings.services.location;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.common.util.AppUtils;
import app.config.NotePadUtils;
import app.language.LanguageUtils;

import com.example.android.notepad.notch.NotchUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.base.activity.BaseCurvedScreenActivity;
import com.huawei.notepad.settings.LinkMovementHelper;
import com.huawei.notepad.settings.PreferenceUtil;

import huawei.android.widget.HwToolbar;

import java.util.TimeZone;

import app.log.HwNotePadLog;
public class LocationServiceNoticeActivity extends BaseCurvedScreenActivity {
    private static final String TAG = "LocationServiceNoticeActivity";

    private TextView agreeTimeView;
    /**
     * scrollView and toolbar are padded together through setContentPadding; container is padded
     * separately by fitCurvedScreen.
     */
    private ScrollView scrollView;
    private LinearLayout container;
    private HwToolbar toolbar;
    /**
     * Link span placed over the service title in the agreement line; a tap opens the privacy
     * statement screen, and a missing activity is only logged.
     */
    private ClickableSpan agreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            try {
                Intent intent = new Intent(LocationServiceNoticeActivity.this,
                        LocationAndPrivacyStatementActivity.class);
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                HwNotePadLog.error(TAG, "activity is not found");
            }
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            super.updateDrawState(paint);
            paint.setColor(NotepadUtils.getThemeColor(LocationServiceNoticeActivity.this, 33620227));
            paint.setUnderlineText(false);
            paint.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
        }
    };

    /**
     * Sets the same left and right padding on scroll view and toolbar, with no top or bottom
     * padding; the null checks let it run before onCreate has found the views.
     */
    private void setContentPadding(int left, int right) {
        if (scrollView != null) {
            scrollView.setPadding(left, 0, right, 0);
        }
        if (toolbar != null) {
            toolbar.setPadding(left, 0, right, 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.activity_location_service_notice);

        // big title
        TextView firstBigTitle = findViewById(R.id.local_service_notice_first_text);
        // Each notice text is set from resources here rather than being left to the layout.
        firstBigTitle.setText(R.string.local_service_notice_content_first);
        TextView secondBigTitle = findViewById(R.id.local_service_notice_second_text);
        secondBigTitle.setText(R.string.local_service_notice_content_second);
        TextView thirdBigTitle = findViewById(R.id.local_service_notice_third_text);
        thirdBigTitle.setText(R.string.local_service_notice_content_third);

        // small title
        TextView firstSmallTitle = findViewById(R.id.local_service_small_first_text);
        firstSmallTitle.setText(R.string.local_service_small_content_first);
        TextView secondSmallTitle = findViewById(R.id.local_service_small_second_text);
        secondSmallTitle.setText(R.string.local_service_small_content_second);
        TextView thirdSmallTitle = findViewById(R.id.local_service_small_third_text);
        thirdSmallTitle.setText(R.string.local_service_small_content_third);
        TextView forthSmallTitle = findViewById(R.id.local_service_small_forth_text);
        forthSmallTitle.setText(R.string.local_service_small_content_forth);

        agreeTimeView = findViewById(R.id.agree_time);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        container = (LinearLayout) findViewById(R.id.container);
        toolbar = (HwToolbar) findViewById(R.id.hwtoolbar);
        // Installing the toolbar as the action bar is what puts the menu from onCreateOptionsMenu
        // into it.
        setActionBar(toolbar);
        NotePadUtils.setTransparentStatusBar(this, false);
        toolbar.setTitle(R.string.settings_service_notice_title);
        Drawable navigationIcon = getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(navigationIcon);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        toolbar.setNavigationOnClickListener(new LocationNoticeBackListener(this));

        Window window = getWindow();
        if (window != null) {
            // Clearing the translucent flag and letting the window draw system bar backgrounds
            // lets the status bar color set next take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.notepad_fragment_background_color));
        }

        if (agreeTimeView != null) {
            // Agreement time in milliseconds from the common preferences; 0 when none was stored.
            long agreeTime = PreferenceUtil.getCommonPreferences(this)
                    .getLong("to_place_agreement_time", 0);
            TimeZone timeZone = TimeZone.getDefault();
            // Shows only the date, without the year.
            int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
            long adjustmentTime = agreeTime + (timeZone != null
                    ? timeZone.getOffset(agreeTime) - TimeZone.getDefault().getOffset(agreeTime) : 0);
            String formatTime = DateUtils.formatDateTime(this, adjustmentTime, flags).toString();

            Resources resources = getResources();
            String serviceString = resources.getString(R.string.location_service_privacy_title);
            // The message embeds the formatted date and the service title, then the title is
            // located so the text can be split into a gray part, a link and another gray part.
            String allText = resources.getString(R.string.settings_service_notice_agree_time, formatTime,
                    serviceString);
            // Example: a 30-character message with a 10-character title at index 18 gets gray 0 to
            // 18, the link 18 to 28 and gray 28 to 30.
            int position = allText.indexOf(serviceString);
            SpannableStringBuilder outSpaceStyle = new SpannableStringBuilder(allText);
            // Each span is set only when its range fits inside the message text.
            if (position <= allText.length()) {
                outSpaceStyle.setSpan(new ForegroundColorSpan(resources.getColor(
                                R.color.emui_color_gray_7)), 0, position, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (serviceString.length() + position <= allText.length()) {
                outSpaceStyle.setSpan(agreementSpan, position, position + serviceString.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (serviceString.length() + position - 1 < allText.length()) {
                outSpaceStyle.setSpan(new ForegroundColorSpan(resources.getColor(R.color.emui_color_gray_7)),
                        position + serviceString.length(), allText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // Without this movement method the clickable span would not receive taps.
            agreeTimeView.setMovementMethod(LinkMovementHelper.getInstance(this));
            agreeTimeView.setText(outSpaceStyle);
        }

        // With a visible notch in landscape at rotation 1, the scroll view gets left padding equal
        // to the status bar height; resetsubActionBarHight below then sets the padding again for
        // both views.
        if (NotchUtils.hasNotch() && !NotchUtils.isNotchHidden(this)) {
            if (DeviceUtil.isLandscape(this)) {
                if (1 == NotchUtils.getRotation(this)) {
                    scrollView.setPadding(AppUtils.getStatusBarHeight(this), 0, 0, 0);
                }
            }
        }
        boolean isNotch = NotchUtils.hasNotch() && !NotchUtils.isNotchHidden(this);
        boolean isLandscape = DeviceUtil.isLandscape(this);
        resetsubActionBarHight(isNotch, isLandscape);
    }

    /**
     * Sets the toolbar margins and the padding for notch screens.
     */
    private void resetsubActionBarHight(boolean isNotch, boolean isLandscape) {
        // Initialize the height of the secondary TitleBar
        int statusBarHeight = AppUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (toolbar != null) {
            toolbar.setFitsSystemWindows(false);
        }
        if (!isLandscape) {
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        if (toolbar != null) {
            toolbar.setLayoutParams(layoutParams);
        }
        if (isNotch && isLandscape) {
            if (1 == NotchUtils.getRotation(this)) {
                setContentPadding(statusBarHeight, 0);
            } else if (3 == NotchUtils.getRotation(this)) {
                setContentPadding(0, statusBarHeight);
            } else {
                setContentPadding(0, 0);
            }
        }
    }

    /**
     * Adaptive curved screen method.
     */
    @Override
    protected void fitCurvedScreen(int left, int right) {
        // Pads only the container, separately from the notch padding on scroll view and toolbar.
        if (container != null) {
            container.setPadding(left, 0, right, 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu holds the item that withdraws consent, handled in onMenuItemSelected.
        getMenuInflater().inflate(R.menu.location_service_menu, menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Asks for confirmation before withdrawing: the positive label is colored red through a
        // span and passes the decision to LocationPrivacyDeclineListener, while the negative
        // button has no listener and just closes the dialog. Every item, this one included, is
        // then passed on to super.
        if (item.getItemId() == R.id.unagree_service) {
            String cancel = getString(R.string.Dialog_EditNote_UnsupportedOK);
            SpannableStringBuilder colorSpanStyle = new SpannableStringBuilder(cancel);
            colorSpanStyle.setSpan(new ForegroundColorSpan(getColor(R.color.emui_functional_red)), 0,
                    colorSpanStyle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.settings_service_notice_agree_cancel)
                    .setMessage(R.string.settings_service_notice_agree_cancel_dialog)
                    .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null)
                    .setPositiveButton(colorSpanStyle, new LocationPrivacyDeclineListener(this)).create().show();
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void resetLayoutForNotchScreen() {
        // Notch and curved screen phones adaptation.
        if (!NotchUtils.hasNotch() || NotchUtils.isNotchHidden(this)) {
            return;
        }
        if (DeviceUtil.isTablet(this)) {
            return;
        }
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int statusBarHeight = AppUtils.getStatusBarHeight(this);
        Rect outRect = new Rect();
        // The visible frame shows whether the system has already moved the content away from the
        // notch.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int fitLeft = 0;
        int fitRight = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                // Upright rotations clear both sides of the padding.
                break;
            case Surface.ROTATION_90:
                // If the visible frame already starts right of the status bar height, no padding
                // is added; otherwise, for example with left 0 and height 80, the left padding is
                // 80.
                fitLeft = (outRect.left > statusBarHeight) ? 0 : statusBarHeight;
                break;
            case Surface.ROTATION_270:
                // No right padding in multi-window mode, by either check; otherwise the right
                // padding is the status bar height.
                fitRight = (NotepadUtils.isInMultiWindow(this) || outRect.left == 0 && isInMultiWindowMode())
                        ? 0 : statusBarHeight;
                break;
            default:
                // For an unknown rotation the current padding is left unchanged.
                return;
        }
        setContentPadding(fitLeft, fitRight);
    }
}
