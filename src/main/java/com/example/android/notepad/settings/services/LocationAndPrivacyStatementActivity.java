/*
 * Builds the location-service privacy statement screen. onCreate inflates the layout, places the
 * toolbar below the status bar or against the top edge, pads around a display notch, and fills
 * several paragraphs with formatted resource strings whose link phrases become clickable.
 * DisplayUtil.isOobeMode chooses how phrases are linked: in OOBE mode
 * SpannableLinkHelper.addLinkSpan marks them, and otherwise setLinkedText attaches
 * UrlClickableSpan objects carrying URLs from string resources. The options menu appears only
 * after the stored agreement flag is set, and its unagree item opens a confirmation dialog.
 * onDestroy dismisses that dialog and removes the OOBE layout listener.
 */
package com.example.android.notepad.settings.services;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.android.notepad.HwNotePadApplication;
import app.log.HwNotePadLog;
import com.example.android.notepad.notch.NotchScreenUtil;
import com.example.android.notepad.util.ActivityThemeUtil;
import com.example.android.notepad.util.SpannableLinkHelper;
import com.example.android.notepad.util.DisplayUtil;
import com.huawei.android.notepad.BaseCurvedScreenActivity;
import com.huawei.notepad.R;

import huawei.android.widget.HwToolbar;

import java.text.ParseException;
import java.util.TimeZone;

/**
 * Shows the location service privacy statement.
 */
public class LocationAndPrivacyStatementActivity extends BaseCurvedScreenActivity {
    /**
     * Log tag passed to every HwNotePadLog call in this class.
     */
    private static final String TAG = "LocationAndPrivacyStatementActivity";

    /**
     * Padded left and right only by setContentPadding; setNotchPadding never touches it.
     */
    private LinearLayout container;

    /**
     * Kept in a field so onDestroy can dismiss it if it is still showing; replaced each time the
     * unagree item is chosen.
     */
    private AlertDialog unagreeDialog;

    /**
     * Created together with the activity, so it is non-null here; it is registered on rootView
     * only in OOBE mode and removed again in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new GlobalLayoutListener(this);

    /**
     * Observed for global layout only in OOBE mode, and checked for null in onDestroy before the
     * listener is removed.
     */
    LinearLayout rootView;

    /**
     * Receives the same left and right notch padding as mScrollView, so the title lines up with
     * the scrolled text.
     */
    private HwToolbar toolbar;
    private ScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_service);

        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        container = (LinearLayout) findViewById(R.id.container);
        rootView = (LinearLayout) findViewById(R.id.root_view);
        // In OOBE mode the navigation bar is hidden with sticky immersive flags, and the layout
        // listener is attached to rootView.
        if (DisplayUtil.isOobeMode(getApplicationContext())) {
            Window window = getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            // OR-ing the flags keeps any visibility flags already set on the window.
            attrs.systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            window.setAttributes(attrs);
            if (layoutListener != null) {
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        }
        toolbar = (HwToolbar) findViewById(R.id.hwtoolbar);
        setActionBar(toolbar);
        ActivityThemeUtil.applyActionBarTheme(this, false);
        toolbar.setTitle(R.string.location_service_privacy_title);
        Drawable navigationIcon = getResources().getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(navigationIcon);
        toolbar.setNavigationContentDescription(R.string.cancel);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        // The notch is handled only when the screen has one and notch display is enabled; both
        // checks must pass.
        boolean hasNotch = NotchScreenUtil.hasNotchInScreen() && NotchScreenUtil.isNotchDisplayEnabled(this);
        boolean isFullScreen = DisplayUtil.isFullScreen(this);
        int statusHeight = DisplayUtil.getStatusBarHeight(this);
        LinearLayout.LayoutParams toolbarParams
                = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (toolbar != null) {
            // fitsSystemWindows is turned off so the toolbar's position comes only from the margin
            // set below.
            toolbar.setFitsSystemWindows(false);
        }
        // Outside full screen the toolbar's top margin equals the status bar height, which keeps
        // it clear of the status bar. In full screen the margin is zero.
        if (!isFullScreen) {
            toolbarParams.setMargins(0, statusHeight, 0, 0);
        } else {
            toolbarParams.setMargins(0, 0, 0, 0);
        }
        if (toolbar != null) {
            toolbar.setLayoutParams(toolbarParams);
        }
        // Notch padding applies only in full screen. A side value of 1 pads the left edge and 3
        // pads the right edge by the status bar height; any other value clears the padding. For
        // example, with statusHeight 80 and side 1, both the scroll view and the toolbar get left
        // padding 80.
        if (hasNotch && isFullScreen) {
            if (1 == NotchScreenUtil.getNotchSide(this)) {
                setNotchPadding(statusHeight, 0);
            } else if (3 == NotchScreenUtil.getNotchSide(this)) {
                setNotchPadding(0, statusHeight);
            } else {
                setNotchPadding(0, 0);
            }
        }
        // The translucent flag is cleared and system bar backgrounds are enabled so the
        // transparent status bar color takes effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        Resources resources = getResources();
        Context context = getApplicationContext();
        // If either is null, the method logs and returns after the toolbar and padding are set, so
        // every statement paragraph keeps its layout text.
        if (resources == null || context == null) {
            HwNotePadLog.warn(TAG, "initView fail, resources or context is null.");
            return;
        }
        TextView location_content_thirty = (TextView) findViewById(
                R.id.location_content_thirty);
        // Passed as the format argument of the thirtieth paragraph string.
        int locationstatementcontentthirty = 3;
        location_content_thirty.setText(resources.getString(R.string.local_priv_statement_content_thirty,
                locationstatementcontentthirty));
        TextView update_time = (TextView) findViewById(R.id.location_updatetime);
        // DisplayUtil.formatDate declares ParseException. On failure only a debug line is logged,
        // and the update-time view keeps its layout text.
        try {
            update_time.setText(resources.getString(R.string.update_time,
                    DisplayUtil.formatDate(LocationAndPrivacyStatementActivity.this,
                            TimeZone.getDefault(),
                            "2019年8月23日").toString()));
        } catch (ParseException exception) {
            HwNotePadLog.debug(TAG, "format is wrong");
        }

        TextView mMoreView = (TextView) findViewById(R.id.location_seemore);
        TextView help = (TextView) findViewById(R.id.help);
        String seemore = resources.getString(R.string.location_notepad_more);
        String seemore_italics = resources.getString(R.string.links_statement);

        mMoreView.setText(seemore);
        // The see-more view gets its own click listener plus the link movement method, so taps
        // reach both the view and any spans.
        if (mMoreView != null) {
            mMoreView.setOnClickListener(new SeeMoreClickListener(this));
            mMoreView.setMovementMethod(LinkMovementFactory.getInstance(this));
        }

        TextView fifth = (TextView) findViewById(R.id.location_content_thirty_fifth);
        // The links_statement phrase is formatted into the paragraph, so the same phrase can be
        // found again and turned into a link.
        String fifth_content_link = resources.getString(R.string.local_priv_statement_content_thirty_fifth,
                seemore_italics);
        // In OOBE mode the links are handled inside the app instead of by URL
        if (DisplayUtil.isOobeMode(getApplicationContext())) {
            // OOBE mode shows the help view and hides the see-more view; normal mode does the
            // reverse.
            mMoreView.setVisibility(View.GONE);
            help.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableFifth = new SpannableStringBuilder(fifth_content_link);
            SpannableLinkHelper.addLinkSpan(this, seemore_italics
                    , fifth_content_link, spannableFifth);
            fifth.setText(spannableFifth);
        } else {
            mMoreView.setVisibility(View.VISIBLE);
            help.setVisibility(View.GONE);
            String seemoreUrl = resources.getString(R.string.statement_url);
            // Outside OOBE mode the links_statement phrase links to the statement_url resource.
            setLinkedText(fifth_content_link, new String[]
                    {seemore_italics}, new String[]{seemoreUrl}, fifth);
        }
        TextView loaction_content_fifth = (TextView) findViewById(R.id.loaction_content_fifth);
        String privacy_questions = resources.getString(R.string.links_privacy_questions);
        String loaction_content_fifth_content = resources.getString(R.string.local_priv_statement_content_fifth,
                privacy_questions);

        TextView loaction_content_forth = (TextView) findViewById(R.id.loaction_content_forth);
        String contact_us = resources.getString(R.string.links_contact_us);
        // The fourth paragraph takes two format arguments: a fixed literal and the contact-us
        // phrase, which is later made a link.
        String loaction_content_forth_content
                = resources.getString(R.string.local_priv_statement_content_fourth,
                "400-555-0100 / 800-555-0100", contact_us);

        TextView location_content_nineteenth = (TextView) findViewById(R.id.location_content_nineteenth);
        String serviceitem = resources.getString(R.string.links_serviceitem);
        String publish = resources.getString(R.string.links_publish);
        String loaction_content_nineteenth_content_temp
                = resources.getString(R.string.local_priv_statement_content_nineteenth, serviceitem, publish);
        String contactUsUrl = resources.getString(R.string.contact_us_url);
        String privacyQuestionsUrl = resources.getString(R.string.privacy_questions_url);
        // In OOBE mode the links are handled inside the app instead of by URL
        if (DisplayUtil.isOobeMode(getApplicationContext())) {
            // Each paragraph is wrapped in its own builder. addLinkSpan is called once for each
            // phrase, so the nineteenth paragraph gets two calls on the same builder.
            SpannableStringBuilder spannableFifth = new SpannableStringBuilder(loaction_content_fifth_content);
            SpannableLinkHelper.addLinkSpan(this, privacy_questions
                    , loaction_content_fifth_content, spannableFifth);
            loaction_content_fifth.setText(spannableFifth);

            SpannableStringBuilder spannable = new SpannableStringBuilder(loaction_content_forth_content);
            SpannableLinkHelper.addLinkSpan(this, contact_us, loaction_content_forth_content, spannable);
            loaction_content_forth.setText(spannable);

            SpannableStringBuilder spannableNineTeen = new SpannableStringBuilder(loaction_content_nineteenth_content_temp);
            SpannableLinkHelper.addLinkSpan(this, serviceitem, loaction_content_nineteenth_content_temp, spannableNineTeen);
            SpannableLinkHelper.addLinkSpan(this, publish, loaction_content_nineteenth_content_temp, spannableNineTeen);
            location_content_nineteenth.setText(spannableNineTeen);
        } else {
            // The arrays are paired by index, so each phrase gets the URL at its own position.
            setLinkedText(loaction_content_forth_content, new String[]
                    {contact_us}, new String[]{contactUsUrl}, loaction_content_forth);
            setLinkedText(loaction_content_fifth_content, new String[]
                    {privacy_questions}, new String[]{privacyQuestionsUrl}, loaction_content_fifth);
            String serviceitemUrl = resources.getString(R.string.serviceitem_url);
            String publishUrl = resources.getString(R.string.publish_url);
            // Two pairs: serviceitem links to serviceitemUrl and publish links to publishUrl.
            setLinkedText(loaction_content_nineteenth_content_temp, new String[]
                    {serviceitem, publish},
                    new String[]{serviceitemUrl, publishUrl},
                    location_content_nineteenth);
        }
    }

    @Override
    public final void setContentPadding(int left, int right) {
        if (container != null) {
            container.setPadding(left, 0, right, 0);
        }
    }

    /**
     * Applies the same horizontal padding to the scroll view and the toolbar and resets their top
     * and bottom padding to zero.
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
        // With no active notch, or when the application ignores notch adaptation, nothing is
        // changed and the earlier padding stays.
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

    /**
     * Repeats the link setup of the fourth, fifth and nineteenth paragraphs from the given
     * resources, using the same OOBE test to choose between SpannableLinkHelper and setLinkedText.
     */
    private void setOobeDisplay(Resources resources) {
        TextView loaction_content_fifth = (TextView) findViewById(R.id.loaction_content_fifth);
        String privacy_questions = resources.getString(R.string.links_privacy_questions);
        String loaction_content_fifth_content = resources.getString(R.string.local_priv_statement_content_fifth,
                privacy_questions);

        TextView loaction_content_forth = (TextView) findViewById(R.id.loaction_content_forth);
        String contact_us = resources.getString(R.string.links_contact_us);
        String loaction_content_forth_content
                = resources.getString(R.string.local_priv_statement_content_fourth,
                "400-555-0100 / 800-555-0100", contact_us);

        TextView location_content_nineteenth = (TextView) findViewById(R.id.location_content_nineteenth);
        String serviceitem = resources.getString(R.string.links_serviceitem);
        String publish = resources.getString(R.string.links_publish);
        String loaction_content_nineteenth_content_temp
                = resources.getString(R.string.local_priv_statement_content_nineteenth, serviceitem, publish);
        String contactUsUrl = resources.getString(R.string.contact_us_url);
        String privacyQuestionsUrl = resources.getString(R.string.privacy_questions_url);
        // In OOBE mode the links are handled inside the app instead of by URL
        if (DisplayUtil.isOobeMode(getApplicationContext())) {
            SpannableStringBuilder spannableFifth = new SpannableStringBuilder(loaction_content_fifth_content);
            SpannableLinkHelper.addLinkSpan(this, privacy_questions
                    , loaction_content_fifth_content, spannableFifth);
            loaction_content_fifth.setText(spannableFifth);

            SpannableStringBuilder spannable = new SpannableStringBuilder(loaction_content_forth_content);
            SpannableLinkHelper.addLinkSpan(this, contact_us, loaction_content_forth_content, spannable);
            loaction_content_forth.setText(spannable);

            SpannableStringBuilder spannableNineTeen = new SpannableStringBuilder(loaction_content_nineteenth_content_temp);
            SpannableLinkHelper.addLinkSpan(this, serviceitem, loaction_content_nineteenth_content_temp, spannableNineTeen);
            SpannableLinkHelper.addLinkSpan(this, publish, loaction_content_nineteenth_content_temp, spannableNineTeen);
            location_content_nineteenth.setText(spannableNineTeen);
        } else {
            setLinkedText(loaction_content_forth_content, new String[]
                    {contact_us}, new String[]{contactUsUrl}, loaction_content_forth);
            setLinkedText(loaction_content_fifth_content, new String[]
                    {privacy_questions}, new String[]{privacyQuestionsUrl}, loaction_content_fifth);
            String serviceitemUrl = resources.getString(R.string.serviceitem_url);
            String publishUrl = resources.getString(R.string.publish_url);
            setLinkedText(loaction_content_nineteenth_content_temp, new String[]
                            {serviceitem, publish},
                    new String[]{serviceitemUrl, publishUrl},
                    location_content_nineteenth);
        }
    }

    /**
     * Turns the first occurrence of each phrase into a UrlClickableSpan. Only
     * min(linkedContents.length, linkedUrls.length) pairs are used: two phrases with one URL link
     * only the first phrase. A null phrase or URL, or a phrase not found in the text, is skipped.
     * A null text or view returns without changing the view. Both arrays must be non-null.
     */
    private void setLinkedText(String resourceContent, String[] linkedContents,
                               String[] linkedUrls, TextView mLinkedText) {
        if (resourceContent == null || mLinkedText == null) {
            return;
        }

        SpannableString spanStr = new SpannableString(resourceContent);
        int count
                = linkedContents.length < linkedUrls.length ? linkedContents.length : linkedUrls.length;
        for (int i = 0; i < count; i++) {
            String linked = linkedContents[i];
            String url = linkedUrls[i];
            if (linked == null || url == null) {
                continue;
            }
            int index = resourceContent.indexOf(linked);
            if (index < 0 || (index + linked.length()) > resourceContent.length()) {
                continue;
            }
            spanStr.setSpan(new UrlClickableSpan(this, url)
                    , index, index + linked.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A link movement method is needed for the TextView to send taps to the ClickableSpans.
        mLinkedText.setMovementMethod(LinkMovementFactory.getInstance(this));
        mLinkedText.setText(spanStr);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The positive button label is colored red across its full length. The negative button has
        // no listener, so it only closes the dialog. super.onMenuItemSelected runs for every item,
        // including this one.
        if (item.getItemId() == R.id.unagree_service) {
            SpannableStringBuilder mPositiveSpan = new SpannableStringBuilder(
                    getString(R.string.Dialog_EditNote_UnsupportedOK));
            mPositiveSpan.setSpan(new ForegroundColorSpan(Color.RED)
                    , 0, mPositiveSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            unagreeDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.cancel_service_dialog_message)
                    .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null)
                    .setPositiveButton(mPositiveSpan, new StatementUnagreeListener(this))
                    .create();
            unagreeDialog.show();
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only when the "common" preferences hold 1 under
        // "to_place_agreement". A missing key reads as 0, and returning false keeps the menu
        // hidden.
        boolean hasAgreed = getSharedPreferences("common",
                Context.MODE_PRIVATE).getInt("to_place_agreement", 0) == 1;
        if (hasAgreed) {
            getMenuInflater().inflate(R.menu.location_service_menu, menu);
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and cleared so it does not stay attached to a destroyed
        // activity.
        if (unagreeDialog != null) {
            unagreeDialog.dismiss();
            unagreeDialog = null;
        }
        if (rootView != null && layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
