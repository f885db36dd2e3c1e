package com.example.android.notepad.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;
import app.language.LanguageUtils;

import app.config.NotePadUtils;

import com.example.android.notepad.cloud.CloudSyncManager;
import com.example.android.notepad.featureflags.FeatureSupport;
import com.example.android.notepad.notch.NotchUtils;
import com.example.android.notepad.quicknote.floatwindow.QuickNoteHelper;
import com.example.android.notepad.settings.services.InventoryActivity;
import com.example.android.notepad.settings.services.location.ThirdSdkPerssionActivity;
import com.example.android.notepad.settings.services.locationdialog.LocationPrivacyUpdateDialog;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.huawei.android.notepad.SettingsThirdSdk;
import com.huawei.android.notepad.locked.databases.LockedDataBaseManager;
import com.huawei.android.notepad.locked.prefs.LockPreferences;
import com.huawei.android.notepad.locked.settings.SettingsLockedPreference;
import com.huawei.android.notepad.style.preference.CardItemPreference;
import com.huawei.android.notepad.style.preference.CardItemSwitchPreference;
import com.huawei.android.notepad.utils.DockUtils;
import com.huawei.android.notepad.utils.FileDeleter;
import com.huawei.android.notepad.utils.LegacyLogFileFilter;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.android.notepad.utils.SplitColumnUtil;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.preference.PreferenceEx;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.DeviceUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;
import com.huawei.notepad.asr.base.service.impl.AsrTaskServiceStubImpl;
import com.huawei.notepad.base.privacy.OnAgreeListener;
import com.huawei.notepad.settings.ActivityStyleHelper;
import com.huawei.notepad.settings.DialogHelper;
import com.huawei.notepad.settings.PreferenceUtil;
import com.huawei.notepad.feedback.FeedbackApi;
import com.huawei.notepad.asr.config.AsrConfigProvider;
import com.huawei.notepad.asr.privacy.PrivacyAgreementDialog;
import com.huawei.uikit.phone.hwcolumnlayout.widget.HwColumnRelativeLayout;

import huawei.android.widget.HwToolbar;
import huawei.android.widget.pattern.HwDialogTitle;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import app.log.HwNotePadLog;
/**
 * 设置页
 *
 */
public class SettingsActivity extends PreferenceActivity implements FeedbackApi.FeedbackCallback {
    private static final String TAG = "SettingsActivity";
    /**
     * Watermark edittext empty key
     */
    private static final String WATERMARK_EDITTEXT_EMPTY_KEY = "watermark_edittext_empty";
    /**
     * Serves both as the fallback when an integer preference is missing and as the "not set"
     * marker that openVoiceUserAgreement compares against.
     */
    public static final int DEFAULT_FLAG = 0;

    /**
     * Besides naming statement types, these two constants are reused as plain 0 and 1 values:
     * STATEMENT_TYPE_VOICE_AND_POLICY is the operate extra passed after an agreement, and both
     * appear as values in the reported event maps.
     */
    private static final int STATEMENT_TYPE_LOCATION = 0;
    private static final int STATEMENT_TYPE_VOICE_AND_POLICY = 1;
    /**
     * Current voice-to-text user agreement version; openVoiceUserAgreement asks again only when
     * the stored version is neither DEFAULT_FLAG nor at least this value.
     */
    private static final int VOICE_TEXT_USER_AGREEMENT_INFO_VERSION = 1;
    int mWatermarkTextLength;
    private HwColumnRelativeLayout mContainer;
    private Preference mLineDivider;
    private SettingsNotify mSettingsNotify;
    private RelativeLayout mToolbarContainer;
    private View mWatermarkErrorLine;
    private SettingsAppInfo mAppInfoPrefrence;
    private SettingsWatermark mWatermark;
    private SettingsQuickNote mQuickNote;
    private SettingsThirdSdk mThirdSdk;
    private SettingsLockedPreference mLockedPreference;
    private SettingsHotline mHotline;
    private SettingsInventory mInventory;
    private SettingsFeedback mFeedback;
    /**
     * Null unless onCreate added the cloud sync card; package-private so helper listener classes
     * can reach it.
     */
    CardItemSwitchPreference mSyncSwitch;
    /**
     * Assigned by the static showSyncDialog, which keeps the last dialog it built here.
     */
    private Dialog mSyncDialog;
    private TextView mServiceText;
    private TextView mWatermarkNumberError;
    private SharedPreferences mWatermarkPrefrences;
    private SharedPreferences mPadCoPrefrences;
    private SharedPreferences mSpeech2TextPrefrences;
    private SharedPreferences.OnSharedPreferenceChangeListener mSharedPreferenceChangeListener;
    private EditText mWatermarkContent;
    private AlertDialog mWatermarkDialog;
    private ListView mListView;
    private LocationPrivacyUpdateDialog mLocationPrivacyDialog;
    private PrivacyAgreementDialog mPrivacyDialog;
    /**
     * Package-private flags read by link spans such as LocationPrivacyLink; refreshPrivacyPanel
     * recomputes both before it builds any link, so spans see the values of the latest refresh.
     */
    boolean mIsSpeechOpen = false;
    boolean mIsAgree = false;
    /**
     * The Handler is created while the activity is constructed, so onChange runs on that thread's
     * looper; the observer keeps only a weak reference to the activity.
     */
    private ContentObserver mDockbarObserver = new DockbarObserver(new Handler(), this);
    private View.OnClickListener mClickerListenerWatermark = this::showWatermarkDialog;
    private View.OnClickListener mClickerListenerNotify = new NotifyClickListener(this);
    private View.OnClickListener mClickerListenerThirdSdk = this::onThirdSdkClick;
    private View.OnClickListener mClickerListenerQuickNote = new QuickNoteClickListener(this);
    /**
     * Opens the system app-details page for this package, addressed to the platform settings
     * package; if no activity handles the intent, the failure is only logged and the screen stays.
     */
    private View.OnClickListener mClickerListenerAppInfo = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setPackage("com.android.settings");
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // Builds a "package:<this package name>" URI, the form the application-details action
            // expects.
            intent.setData(Uri.parse(CommonUtils.newBuilderFrom("package:").append(SettingsActivity.this.getPackageName()).toString()));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                HwNotePadLog.error(TAG, "setting activity start error");
            }
        }
    };
    private View.OnClickListener mClickerListenerHotline = new HotlineDialClickListener(this);

    private View.OnClickListener mClickerListenerInventory = this::onInventoryClick;

    /**
     * With a connection reported by PreferenceUtil.getConnectNetworkState, logs are merged and
     * sent straight away; otherwise the network dialog appears and PrivacyConfirmListener handles
     * the positive button.
     */
    private View.OnClickListener mClickerListenerFeedback = view -> {
        if (PreferenceUtil.getConnectNetworkState(SettingsActivity.this)) {
            sendLogFeedback();
        } else {
            showNetworkDialog(new PrivacyConfirmListener(this));
        }
    };
    private View.OnClickListener mLockedClickerListener = new LockedSettingClickListener(this);
    /**
     * mPrivacySwitch and mUserSwitch are feature gates set near the end of onCreate;
     * mColumbiaSwitch is mPrivacySwitch combined with the stored location agreement and is
     * recomputed on every refreshPrivacyPanel call.
     */
    private boolean mColumbiaSwitch = false;
    private boolean mPrivacySwitch = false;
    private boolean mUserSwitch = false;

    /**
     * When the sync limit switch is already on, the toggle is vetoed by returning false, so the
     * preference keeps its old state, and the switch, sync data value and pull-sync value are all
     * forced off. Otherwise the change is accepted and the confirmation dialog from showSyncDialog
     * is shown on top.
     */
    private Preference.OnPreferenceChangeListener mSyncPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            if (NotesUtils.getSyncLimitSwitchStatus(BaseApplication.getAppContext())) {
                mSyncSwitch.setChecked(false);
                NotesUtils.setSyncDataSwitchValue(BaseApplication.getAppContext(), false);
                NotesUtils.setPullSyncValue(BaseApplication.getAppContext(), false);
                return false;
            } else {
                SettingsActivity.showSyncDialog(SettingsActivity.this);
                return true;
            }
        }
    };

    /**
     * Starts an activity of this package by class name with extras type 0 and the given operate
     * value; callers pass 0 for a plain open and STATEMENT_TYPE_VOICE_AND_POLICY (1) right after
     * the user agrees. An empty name does nothing, and a missing activity is only logged.
     */
    final void startPrivacyActivity(String privacyActivityName, int operate) {
        if (TextUtils.isEmpty(privacyActivityName)) {
            return;
        }
        try {
            ComponentName componentName= new ComponentName(getPackageName(), privacyActivityName);
            Intent intent = new Intent();
            intent.putExtra("type", 0);
            intent.putExtra("operate", operate);
            intent.setComponent(componentName);
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            HwNotePadLog.error(TAG, "activity is not found");
        }
    }

    /**
     * Gives the connector word that follows prefix the secondary text colour. The connector is the
     * resource formatted with two empty arguments, so the span is [prefix.length(), prefix.length() +
     * connector length). This assumes the full text begins with prefix. start is never -1 here, so
     * the check always passes.
     */
    private void builderSecondaryColor(String prefix, SpannableStringBuilder spannableString) {
        String wordString = getString(R.string.notepad_privacy_connect_word, "", "");
        // Example: an 8-character prefix and a 3-character connector colour the characters 8 to 10
        // (end index 11 is exclusive).
        int start = prefix.length();
        int end = start + wordString.length();
        if (start != -1) {
            spannableString.setSpan(new ForegroundColorSpan(
                            NotepadUtils.getThemeColor(this, android.R.attr.textColorSecondary)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Sets a click on the whole view and dispatches on the exact class name: the location and
     * voice privacy statements go through their agreement checks, the user statement through
     * openVoiceUserAgreement, and the notepad privacy page opens directly with operate 0. Any
     * other name is logged and leaves the view's existing listener in place.
     */
    private void setOnClickListener(View serviceTextView, String privacyActivityName) {
        if (serviceTextView == null || TextUtils.isEmpty(privacyActivityName)) {
            return;
        }
        if ("com.example.android.notepad.settings.services.location.LocationAndPrivacyStatementActivity"
                .equals(privacyActivityName)) {
            serviceTextView.setOnClickListener(v -> openLocationPrivacy(privacyActivityName));
        } else if ("com.huawei.notepad.asr.mall.privacyagreement.activity.VoiceTextPrivacyStatementV2Activity"
                .equals(privacyActivityName)) {
            serviceTextView.setOnClickListener(v -> openVoicePrivacy(privacyActivityName));
        } else if ("com.huawei.notepad.asr.mall.privacyagreement.activity.VoiceTextUserStatementActivity"
                .equals(privacyActivityName)) {
            serviceTextView.setOnClickListener(v -> openVoiceUserAgreement(privacyActivityName));
        } else if ("com.example.android.notepad.settings.services.NotepadPrivacyActivity"
                .equals(privacyActivityName)) {
            serviceTextView.setOnClickListener(v ->
                    startPrivacyActivity("com.example.android.notepad.settings.services.NotepadPrivacyActivity", 0));
        } else {
            HwNotePadLog.error(TAG, "activityItem error.");
        }
    }

    /**
     * Makes the first occurrence of linkText in serviceText clickable. If linkText is absent or null,
     * nothing is set. An empty linkText matches at 0 and gives a zero-length span.
     */
    private void builderHighlightColor(SpannableStringBuilder spannableString, String linkText, String serviceText, PrivacyLinkSpan onClickLink) {
        if (spannableString == null || linkText == null || serviceText == null) {
            return;
        }
        // Positions come from the plain serviceText, not from the builder, so callers must pass
        // the same text the builder was created from; spans after the first are still placed
        // correctly because setSpan does not change the text.
        int start = serviceText.indexOf(linkText);
        int end = start + linkText.length();
        if (start != -1) {
            spannableString.setSpan(onClickLink, start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Does nothing until showWatermarkDialog has inflated the error line and counter views. The
     * counter shows the current length against the maximum of 50 in the locale's integer format,
     * with the two numbers swapped under an RTL layout: size 47 gives "47/50" left-to-right and
     * "50/47" in RTL.
     */
    private void updateWatermarkContent(int color, int size) {
        if (mWatermarkErrorLine == null || mWatermarkNumberError == null) {
            return;
        }
        mWatermarkErrorLine.setBackgroundColor(color);

        StringBuilder watermarkNumber = new StringBuilder(5);
        NumberFormat numberFormat = NumberFormat.getIntegerInstance();
        String inputNumber = numberFormat.format(size);
        // Same 50-character limit at which updateWatermarkColor switches the counter to red.
        String maxLength = numberFormat.format(50L);
        boolean isRtl = NotesUtils.isRtlLayoutDirection();
        watermarkNumber = watermarkNumber.append(isRtl ? maxLength : inputNumber)
                .append("/").append(isRtl ? inputNumber : maxLength);

        mWatermarkNumberError.setText(watermarkNumber.toString());
        mWatermarkNumberError.setTextColor(color);
        mWatermarkNumberError.setVisibility(View.VISIBLE);
    }

    /**
     * Wraps resourceText in a LocationPrivacyLink on locationText and a NotepadPrivacyLink on
     * notepadText, greys the connector after locationText, and lets the TextView take link taps
     * through LinkMovementMethod. The grey span starts at locationText's length, so resourceText
     * must begin with it. Because LocationPrivacyLink picks its target from mIsSpeechOpen, the
     * same span opens the voice statement when refreshPrivacyPanel calls this from its speech-only
     * branch. Callers check mServiceText for null first.
     */
    private void showPrivacyFromServices(String resourceText, String locationText, String notepadText) {
        if (null == resourceText) {
            return;
        }
        SpannableStringBuilder errorContent = new SpannableStringBuilder(resourceText);
        builderHighlightColor(errorContent, locationText, resourceText, new LocationPrivacyLink(this));
        builderHighlightColor(errorContent, notepadText, resourceText, new NotepadPrivacyLink(this));
        builderSecondaryColor(locationText, errorContent);
        mServiceText.setText(errorContent);
        // A transparent highlight stops a tapped link from getting a coloured background.
        mServiceText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mServiceText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Joins three links with the connector word: locationService and speech2TextPrivacy form the
     * first pair, then the overall notepad privacy title follows. From both branches of
     * refreshPrivacyPanel that call this (speech open with mColumbiaSwitch off and mIsAgree on, or
     * with mColumbiaSwitch on and mIsAgree off), locationService holds the services title; the
     * second title is the user-privacy title in the first case and the location title in the
     * second.
     */
    private void showAllPrivacyFromServices() {
        String locationService = "";
        String speech2TextPrivacy;
        // The branches are tested in order, so each later branch runs only when all flags tested
        // before it were true.
        if (!mIsSpeechOpen) {
            locationService = getString(R.string.location_service_privacy_title);
            speech2TextPrivacy = getString(R.string.notepad_user_privacy_title);
        } else if (!mColumbiaSwitch) {
            locationService = getString(R.string.notepad_services_privacy_title);
            speech2TextPrivacy = getString(R.string.notepad_user_privacy_title);
        } else if (!mIsAgree) {
            locationService = getString(R.string.notepad_services_privacy_title);
            speech2TextPrivacy = getString(R.string.location_service_privacy_title);
        } else {
            // With speech, mColumbiaSwitch and mIsAgree all set, both titles stay empty, so their
            // links and the first grey span become zero-length at index 0.
            speech2TextPrivacy = "";
        }
        String notepadPrivacy = getResources().getString(R.string.app_overall_privacy);
        // The connector template is applied twice, so fullText reads: locationService, connector,
        // speech2TextPrivacy, connector, notepadPrivacy.
        String firstPair = getString(R.string.notepad_privacy_connect_word, locationService, speech2TextPrivacy);
        String fullText = getString(R.string.notepad_privacy_connect_word, firstPair, notepadPrivacy);
        if (null == firstPair || null == fullText) {
            return;
        }
        SpannableStringBuilder errorContent = new SpannableStringBuilder(fullText);
        // Each link is placed at the first occurrence of its title in fullText, so the three spans
        // land on their own titles only while the titles are distinct strings.
        builderHighlightColor(errorContent, locationService, fullText, new VoiceStatementV2ClickListener(this));
        builderHighlightColor(errorContent, speech2TextPrivacy, fullText, new VoiceUserStatementOrLocationClickListener(this));
        builderHighlightColor(errorContent, notepadPrivacy, fullText, new NotepadPrivacyLinkClickListener(this));
        // The first call greys the connector after locationService; the second greys the one after
        // firstPair, each found through the length of its prefix.
        builderSecondaryColor(locationService, errorContent);
        builderSecondaryColor(firstPair, errorContent);
        mServiceText.setText(errorContent);
        mServiceText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mServiceText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Sets the toolbar container's top margin; on an expanded foldable nothing changes. Later
     * checks overwrite earlier ones, so the last matching rule wins: free-form window gives 0,
     * otherwise split screen gives the split-screen top margin, otherwise the orientation rules,
     * otherwise the full-screen, curved or notch default. Example: a portrait phone without a
     * notch gets statusBarHeight even when the default set 0.
     */
    private void adjustLayoutMargins() {
        if (DeviceUtil.isFoldScreenExpanded()) {
            return;
        }
        // New params are built each time, replacing whatever layout params the container had from
        // its layout.
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int statusBarHeight = AppUtils.getStatusBarHeight(this);
        if (NotepadUtils.isFullScreenDisplay(this) || ActivityStyleHelper.isCurvedScreen()
                || !NotchUtils.isNotchHidden(this)) {
            para.setMargins(0, 0, 0, 0);
        } else {
            para.setMargins(0, statusBarHeight, 0, 0);
        }
        // In portrait the status bar height applies when there is no notch or it is hidden; in
        // landscape only a notch-free device in multi-window mode gets it.
        if (SettingsActivity.this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            if (!NotchUtils.hasNotch() || NotchUtils.isNotchHidden(SettingsActivity.this)) {
                para.setMargins(0, statusBarHeight, 0, 0);
            }
        } else if (!NotchUtils.hasNotch() && SettingsActivity.this.isInMultiWindowMode()) {
            para.setMargins(0, statusBarHeight, 0, 0);
        }
        // Split screen and then free-form mode are tested last so they override every margin
        // chosen above.
        if (DeviceUtil.isInSplitScreenMode(SettingsActivity.this)) {
            para.setMargins(0, NotepadUtils.getSplitScreenTopMargin(SettingsActivity.this), 0, 0);
        }
        if (DeviceUtil.isInFreeFormMode(SettingsActivity.this)) {
            para.setMargins(0, 0, 0, 0);
        }
        if (mToolbarContainer != null) {
            mToolbarContainer.setLayoutParams(para);
        }
    }

    /**
     * Length bands for the watermark text: under 45 keeps the line grey and hides the counter, 45
     * to 49 shows the counter in grey, and 50 or more shows it in red. Example: 47 gives a grey
     * "47/50", 52 a red "52/50". Called with the stored text length when the dialog opens.
     */
    final void updateWatermarkColor(int size) {
        if (size >= 45 && size < 50) {
            updateWatermarkContent(getResources().getColor(R.color.emui_color_gray_10), size);
        } else if (size >= 50) {
            updateWatermarkContent(getResources().getColor(R.color.emui_functional_red), size);
        } else {
            if (mWatermarkErrorLine == null || mWatermarkContent == null) {
                return;
            }
            mWatermarkErrorLine.setBackgroundColor(getResources()
                    .getColor(R.color.emui_color_gray_10));
            mWatermarkNumberError.setVisibility(View.GONE);
        }
    }

    /**
     * Merges the legacy log files from the app's external "log" directory into one file under the
     * feedback log path and deletes the merged sources, then sends the collected counts and starts
     * the feedback SDK with this activity as its callback. The SDK is started whether or not any
     * file was merged.
     */
    final void sendLogFeedback() {
        int logFlag = LogCollectHelper.DEFAULT_FLAG;
        String wholeDirPath = getExternalFilesDir("log").getAbsolutePath();
        File logFile = new File(wholeDirPath);
        // listFiles gives null for a missing or unreadable directory; both null and an empty array
        // skip the merge.
        File[] allFilePathList = logFile.listFiles();
        if (allFilePathList != null && allFilePathList.length > 0) {
            if (allFilePathList.length > 0) {
                // The merge target is notepad_log_0.txt in the feedback log directory;
                // FileOutputStream opens it without append, so each run replaces the previous
                // merge.
                String merFileName = CommonUtils.appendTwoStrings(new StringBuilder()
                                .append(LogCollectHelper.getFeedbackLogPath(BaseApplication.getAppContext())),
                        File.separator, "notepad_log_0.txt");
                // Only files accepted by LegacyLogFileFilter are merged and later deleted;
                // everything else in the directory is left untouched.
                List<File> tempList = Arrays.stream(allFilePathList).filter(LegacyLogFileFilter.INSTANCE).collect(Collectors.toList());
                // merge all log files into one file, then delete the merged ones
                try (BufferedWriter bufferedWriter = new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(merFileName), StandardCharsets.UTF_8),
                        3145728)) {
                    // Each file is copied line by line with newLine(), so the merged output uses
                    // the platform line separator and ends with one; entries that are not regular
                    // files are skipped but still passed to FileDeleter.
                    for (File tmpFile : tempList) {
                        if (tmpFile.isFile() && tmpFile.exists()) {
                            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(tmpFile),
                                    StandardCharsets.UTF_8))) {
                                String inputLine;
                                while ((inputLine = bufferedReader.readLine()) != null) {
                                    bufferedWriter.write(inputLine);
                                    bufferedWriter.newLine();
                                }
                            }
                        }
                    }
                    // Deletion runs only after every file was copied; an IOException during the
                    // copy skips it, so the source files remain for the next attempt.
                    tempList.forEach(FileDeleter.INSTANCE);
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            } else {
                HwNotePadLog.error("LogCollectHelper", "mergeFileToFeedback -> Invalid parameter");
            }
        }
        // Counts are sent and the SDK started even when merging failed or found nothing.
        LogCollectHelper.getInstance(this).sendAllCountsInfo();
        String versionName = BaseApplication.getVersionName2();
        FeedbackApi.FeedbackConfig feedbackConfig = new FeedbackApi.FeedbackConfig("com.huawei.notepad",
                versionName, "log");
        // The callback is registered before initSdk so onSdkInitResult can receive the result;
        // onDestroy clears it again.
        FeedbackApi.getInstance().setCallback(this);
        FeedbackApi.getInstance().initSdk(this, feedbackConfig, true);
    }

    /**
     * Static so listener classes can build the dialog from an activity reference. The positive
     * button goes to SyncDataAgreeListener and the negative to SyncDataCancelListener, and the
     * dialog is kept in the activity's mSyncDialog.
     */
    static void showSyncDialog(SettingsActivity activity) {
        Objects.requireNonNull(activity);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_notepad_open_data_sync,
                null, false);

        TextView mainTextView = rootView.findViewById(R.id.switch_title);
        TextView secondTextView = rootView.findViewById(R.id.description_info);
        SpannableStringBuilder spannable = new SpannableStringBuilder(activity.getResources().
                getString(R.string.Dialog_EditNote_UnsupportedOK));

        mainTextView.setText(activity.getResources().getString(R.string.using_mobile_network_data));

        secondTextView.setText(activity.
                getResources().getString(R.string.dialog_settings_mobile_switch_open));
        //set positive button
        activity.mSyncDialog = new AlertDialog.Builder(activity)
                .setView(rootView)
                .setPositiveButton(spannable, new SyncDataAgreeListener(activity))
                .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange,
                        new SyncDataCancelListener(activity)).create();
        // Showing is skipped while the activity is finishing, since a dialog cannot be attached to
        // a window that is going away.
        if (activity.mSyncDialog != null && !activity.isFinishing()) {
            activity.mSyncDialog.show();
        }
    }

    /**
     * When PreferenceUtil.isLocationPrivacyUpdateNeeded is true, LocationPrivacyUpdateDialog is
     * shown first: agreeing stores the agreement, opens the page with operate 1 and reports event
     * 19; disagreeing stores the refusal, reports event 19 and opens nothing. Otherwise event 516
     * is reported and the page opens with operate 0.
     */
    final void openLocationPrivacy(String activityItem) {
        if (PreferenceUtil.isLocationPrivacyUpdateNeeded(SettingsActivity.this)) {
            // A new dialog replaces any earlier one in the field, and onDestroy releases only the
            // one stored there.
            mLocationPrivacyDialog = new LocationPrivacyUpdateDialog(SettingsActivity.this);
            mLocationPrivacyDialog.setStatementType(STATEMENT_TYPE_LOCATION);
            mLocationPrivacyDialog.setListener(new LocationPrivacyUpdateDialog.PrivacyDialogListener() {
                        @Override
                        public void onAgree() {
                            PreferenceUtil.setLocationPrivacyAgree(SettingsActivity.this);
                            SettingsActivity.this.startPrivacyActivity(activityItem, STATEMENT_TYPE_VOICE_AND_POLICY);

                            // In the agree report, EVENT_REMINDER_AGREE_TYPE is
                            // STATEMENT_TYPE_LOCATION (0); in the disagree report it is
                            // STATEMENT_TYPE_VOICE_AND_POLICY (1). operate is 1 in both.
                            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                            map.put("EVENT_REMINDER_AGREE_TYPE", STATEMENT_TYPE_LOCATION);
                            map.put("operate", STATEMENT_TYPE_VOICE_AND_POLICY);
                            NotePadUtils.reportOnceEventWithMap(SettingsActivity.this,
                                    19, map);
                        }

                        @Override
                        public void onDisagree() {
                            HwNotePadLog.info(TAG, "onLocationDisagree user cancel.");
                            PreferenceUtil.setLocationPrivacyForbidden(SettingsActivity.this);
                            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                            map.put("EVENT_REMINDER_AGREE_TYPE", STATEMENT_TYPE_VOICE_AND_POLICY);
                            map.put("operate", STATEMENT_TYPE_VOICE_AND_POLICY);
                            NotePadUtils.reportOnceEventWithMap(SettingsActivity.this,
                                    19, map);
                        }
                    }
            );
            mLocationPrivacyDialog.show();
        } else {
            NotePadUtils.reportOnceEventCount(SettingsActivity.this,
                    516);
            startPrivacyActivity(activityItem, 0);
        }
    }

    /**
     * Opens the voice-to-text user statement, asking for agreement first when the stored version
     * calls for it. Agreeing stores the agreement and opens the page with operate 1; disagreeing
     * does nothing, so the user stays in settings.
     */
    final void openVoiceUserAgreement(String activityItem) {
        int isVoiceTextUserUpVersion = DEFAULT_FLAG;
        SharedPreferences sp = PreferenceUtil.getCommonPreferences(SettingsActivity.this);
        if (sp == null) {
            HwNotePadLog.error("PreferenceUtil",
                    "getVoiceToTextUserAgreementVersion sharedPreferences is null");
        } else {
            isVoiceTextUserUpVersion = sp.getInt("voice_to_text_user_agreement_version",
                    VOICE_TEXT_USER_AGREEMENT_INFO_VERSION - 1);
        }
        // With the version at 1, a missing key reads as 0 (version minus one), which equals
        // DEFAULT_FLAG, so no dialog appears and the page opens with operate 0; unavailable
        // preferences give the same result. Only a stored value that is neither 0 nor at least 1
        // shows the dialog.
        boolean needUserAgreement =
                isVoiceTextUserUpVersion != DEFAULT_FLAG
                        && isVoiceTextUserUpVersion < VOICE_TEXT_USER_AGREEMENT_INFO_VERSION;
        if (needUserAgreement) {
            // A fresh dialog from the speech service replaces any earlier one in mPrivacyDialog;
            // onDestroy dismisses whichever one is stored there.
            mPrivacyDialog = AsrTaskServiceStubImpl.getInstance(SettingsActivity.this)
                    .createPrivacyAndAgreementDialog(SettingsActivity.this);
            mPrivacyDialog.setListener(new OnAgreeListener() {
                @Override
                public void onAgree() {
                    PreferenceUtil.setUserAgreementAgree(SettingsActivity.this);
                    SettingsActivity.this.startPrivacyActivity(activityItem, STATEMENT_TYPE_VOICE_AND_POLICY);
                }

                @Override
                public void onDisagree() {
                }
            });
            Objects.requireNonNull(mPrivacyDialog);
            mPrivacyDialog.showDialog();
        } else {
            startPrivacyActivity(activityItem, 0);
        }
    }

    /**
     * Opens the voice privacy statement, showing the combined privacy dialog unless the stored
     * voice_to_text_agreement_version is at least 2.
     */
    final void openVoicePrivacy(String activityItem) {
        int isVoicePrivacyUpVersion = DEFAULT_FLAG;
        SharedPreferences sp = PreferenceUtil.getCommonPreferences(SettingsActivity.this);
        if (sp == null) {
            HwNotePadLog.error("PreferenceUtil",
                    "getVoiceToTextPrivacyVersion sharedPreferences is null");
        } else {
            isVoicePrivacyUpVersion = sp.getInt("voice_to_text_agreement_version", 0);
        }
        // A missing key and unavailable preferences both read as 0, so the dialog appears.
        // Example: stored 1 shows the dialog; stored 2 reports event 515 and opens the page with
        // operate 0.
        boolean needPrivacyAgreement =
                isVoicePrivacyUpVersion < 2;
        if (needPrivacyAgreement) {
            mPrivacyDialog = AsrTaskServiceStubImpl.getInstance(SettingsActivity.this)
                    .createPrivacyAndAgreementDialog(SettingsActivity.this);
            mPrivacyDialog.setListener(new OnAgreeListener() {
                @Override
                public void onAgree() {
                    // On agree the order is: report event 499, store the voice agreement,
                    // initialise the speech service with the app's configuration, then open the
                    // page with operate 1. Disagree only reports event 500.
                    NotePadUtils.reportOnceEventWithIntValue(SettingsActivity.this,
                            499, "type", 0);
                    PreferenceUtil.setVoicePrivacyAgree(SettingsActivity.this);
                    AsrTaskServiceStubImpl.getInstance(SettingsActivity.this).init(SettingsActivity.this.getApplication(),
                            AsrConfigProvider.getAsrConfig(SettingsActivity.this));
                    SettingsActivity.this.startPrivacyActivity(activityItem, STATEMENT_TYPE_VOICE_AND_POLICY);
                }

                @Override
                public void onDisagree() {
                    NotePadUtils.reportOnceEventWithIntValue(SettingsActivity.this,
                            500, "type", 0);
                }
            });
            Objects.requireNonNull(mPrivacyDialog);
            mPrivacyDialog.showDialog();
        } else {
            NotePadUtils.reportOnceEventCount(SettingsActivity.this,
                    515);
            startPrivacyActivity(activityItem, 0);
        }
    }

    /**
     * Recomputes the three privacy flags, re-syncs the lock card and rebuilds mServiceText. Each
     * of the eight flag combinations selects one layout below; every branch returns or is the last
     * one, so exactly one layout is applied per call.
     */
    private void refreshPrivacyPanel() {
        NotesUtils.setDeleteValue(BaseApplication.getAppContext());
        // mColumbiaSwitch needs the location feature gate plus the stored location agreement;
        // mIsSpeechOpen needs the smart-note gate, the stored voice privacy agreement and V2
        // speech-to-text; mIsAgree needs only the stored user agreement and V2 speech-to-text, so
        // it can be true while mIsSpeechOpen is false.
        mColumbiaSwitch = mPrivacySwitch
                && PreferenceUtil.isLocationPrivacyAgreed(BaseApplication.getAppContext());
        mIsSpeechOpen = mUserSwitch
                && PreferenceUtil.isVoiceToTextPrivacyAgreed(BaseApplication.getAppContext())
                && AsrTaskServiceStubImpl.getInstance(SettingsActivity.this)
                .isSpeechToTextV2Enable();
        mIsAgree = PreferenceUtil.isVoiceToTextUserAgreed(BaseApplication.getAppContext())
                && AsrTaskServiceStubImpl.getInstance(SettingsActivity.this).isSpeechToTextV2Enable();

        // Equals 1 when fingerprint or face unlock is available for the notepad lock.
        int lockedPrivacyVersion = LockPreferences.isFingersAbility(this) || LockPreferences.isFacesAbility(this) ? 1 : 0;
        // The lock card is removed first and added back only when locked data exists and
        // fingerprint or face unlock is available. mLockedPreference is non-null only if onCreate
        // created it, so a lock card never appears here for the first time.
        PreferenceScreen rootScreen = getPreferenceScreen();
        if (rootScreen != null && mLockedPreference != null) {
            rootScreen.removePreference(mLockedPreference);
        }
        if (LockedDataBaseManager.getInstance(this).hasLockedData() && lockedPrivacyVersion != 0) {
            if (rootScreen != null && mLockedPreference != null) {
                rootScreen.addPreference((mLockedPreference));
            }
        } else if (rootScreen != null && mLockedPreference != null) {
            rootScreen.removePreference((mLockedPreference));
        }
        Resources resources = getResources();
        if (resources == null) {
            return;
        }
        String notepadPrivacy = resources.getString(R.string.app_overall_privacy);

        if (mServiceText != null) {
            boolean isCNRegion = NotepadUtils.isCnRegion;
            // Only a product locale region of "CN" (case-insensitive) keeps the text; any other or
            // empty value hides it and returns before any text is built.
            String countryCode = SystemPropertiesEx.get("ro.product.locale.region", "");
            boolean isLocationNeeded = "CN".equalsIgnoreCase(countryCode);
            if (!isLocationNeeded) {
                HwNotePadLog.info(TAG, "versions outside china set visibility gone");
                mServiceText.setVisibility(View.GONE);
                return;
            }
            // Location only: location link plus notepad link.
            if (mColumbiaSwitch && !mIsSpeechOpen
                    && !mIsAgree) {
                String locationService = resources.getString(R.string.location_service_privacy_title);
                String privacyText = getString(R.string.notepad_privacy_connect_word, locationService, notepadPrivacy);
                showPrivacyFromServices(privacyText, locationService, notepadPrivacy);
                return;
            }

            // Speech only: the services title is linked, and LocationPrivacyLink sends it to the
            // voice statement because mIsSpeechOpen is true. mIsSpeechOpen already requires V2
            // speech-to-text, so the inner check passes whenever this branch is reached.
            if (!mColumbiaSwitch && mIsSpeechOpen && !mIsAgree) {
                if (AsrTaskServiceStubImpl.getInstance(SettingsActivity.this).isSpeechToTextV2Enable()) {
                    String notePadServices = resources.getString(R.string.notepad_services_privacy_title);
                    String privacyText = getString(R.string.notepad_privacy_connect_word, notePadServices, notepadPrivacy);
                    showPrivacyFromServices(privacyText, notePadServices, notepadPrivacy);
                }
                return;
            }

            // User agreement only: the plain overall-privacy title, with the whole view opening
            // the notepad privacy page.
            if (!mColumbiaSwitch && !mIsSpeechOpen && mIsAgree) {
                mServiceText.setText(notepadPrivacy);
                setOnClickListener(mServiceText, "com.example.android.notepad.settings.services.NotepadPrivacyActivity");
                return;
            }

            // Speech and user agreement without location: the three-link text from
            // showAllPrivacyFromServices.
            if (!mColumbiaSwitch && mIsSpeechOpen && mIsAgree) {
                showAllPrivacyFromServices();
                return;
            }

            if (mColumbiaSwitch && !mIsSpeechOpen && mIsAgree) {
                String locationService = resources.getString(R.string.location_service_privacy_title);
                String privacyText = getString(R.string.notepad_privacy_connect_word, locationService, notepadPrivacy);
                showPrivacyFromServices(privacyText, locationService, notepadPrivacy);
                return;
            }

            if (mColumbiaSwitch && mIsSpeechOpen && !mIsAgree) {
                showAllPrivacyFromServices();
                return;
            }

            // All three flags: three nested connector formats give services, location, user
            // privacy and notepad privacy in that order. The three connectors are greyed by using
            // each growing prefix's length as the start.
            if (mColumbiaSwitch && mIsSpeechOpen && mIsAgree) {
                String notePadServices = getString(R.string.notepad_services_privacy_title);
                String locationService = getString(R.string.location_service_privacy_title);
                String speech2TextPrivacy = getString(R.string.notepad_user_privacy_title);
                String notepadAllPrivacy = getResources().getString(R.string.app_overall_privacy);
                String firstPair = getString(R.string.notepad_privacy_connect_word, notePadServices, locationService);
                String secondPair = getString(R.string.notepad_privacy_connect_word, firstPair, speech2TextPrivacy);
                String fullText = getString(R.string.notepad_privacy_connect_word, secondPair, notepadAllPrivacy);
                if (firstPair == null || secondPair == null || fullText == null) {
                    return;
                }
                SpannableStringBuilder errorContent = new SpannableStringBuilder(fullText);
                builderHighlightColor(errorContent, notePadServices, fullText, new VoiceStatementV2LinkClickListener(this));
                builderHighlightColor(errorContent, locationService, fullText, new LocationPrivacyClickListener(this));
                builderHighlightColor(errorContent, speech2TextPrivacy, fullText, new VoiceUserStatementClickListener(this));
                builderHighlightColor(errorContent, notepadAllPrivacy, fullText, new NotepadPrivacyClickListener(this));
                builderSecondaryColor(notePadServices, errorContent);
                builderSecondaryColor(firstPair, errorContent);
                builderSecondaryColor(secondPair, errorContent);
                mServiceText.setText(errorContent);
                mServiceText.setHighlightColor(getResources().getColor(android.R.color.transparent));
                mServiceText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                mServiceText.setText(notepadPrivacy);
                setOnClickListener(mServiceText, "com.example.android.notepad.settings.services.NotepadPrivacyActivity");
            }
        }
    }

    /**
     * Cancel only closes the dialog; the given positive listener decides what happens once the
     * user accepts network use.
     */
    private void showNetworkDialog(DialogInterface.OnClickListener positiveListener) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.network_tips_content)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.notepad_card_confirm,
                        positiveListener)
                .create();
        dialog.show();
    }

    /**
     * Wide when on a tablet outside multi-window mode, or on any secondary display.
     */
    private boolean isWideLayout() {
        boolean isTabletLayout = (!isInMultiWindowMode()) && DeviceUtil.isTablet(this);
        return isTabletLayout || DeviceUtil.isOnSecondaryDisplay(this);
    }

    /**
     * Positive-button handler of the watermark dialog. It stores the untrimmed text, whether its
     * trimmed form is empty (in its own preferences file), and the EditText's current pixel
     * height, then refreshes the card and reports the length. The writes to addWatermarkContent
     * also fire mSharedPreferenceChangeListener, which refreshes the card again.
     */
    public void saveWatermark(DialogInterface dialog, int which) {
        boolean isWatermarkEmpty = TextUtils.isEmpty(mWatermarkContent.getText().toString().trim());
        getSharedPreferences(WATERMARK_EDITTEXT_EMPTY_KEY, MODE_PRIVATE).edit().
                putBoolean(WATERMARK_EDITTEXT_EMPTY_KEY, isWatermarkEmpty).apply();
        // The field is reassigned to the same preferences file that onCreate registered the
        // listener on, which is why the edits below reach that listener.
        mWatermarkPrefrences = getSharedPreferences("addWatermarkContent",
                MODE_PRIVATE);
        mWatermarkPrefrences.edit().putString("addWatermarkContent",
                mWatermarkContent.getText().toString()).apply();
        mWatermarkPrefrences.edit().putInt("addWatermarkHeight",
                mWatermarkContent.getHeight()).apply();
        if (null != mWatermark) {
            mWatermark.refreshWatermark();
        }
        // The reported length is that of the untrimmed text, matching what was stored.
        NotePadUtils.reportHiEvent(SettingsActivity.this, 245,
                "{NOTE_TAG_LIST_ITEM:" + mWatermarkContent.getText().length() + "}");
    }

    /**
     * FeedbackSdk init result.
     *
     * @param resultCode Returns 0 if the initialization is successful, others failed.
     * @param errorCode The results are determined by the specific scenario.
     * @param errorMsg Null if the initialization is successful, others failed.
     */
    public void onSdkInitResult(int resultCode, int errorCode, String errorMsg) {
        HwNotePadLog.info(TAG, CommonUtils.newBuilderMixed("sdkInitResult -> feedback init result:",
                resultCode, " code:", errorCode, " msg:").append(errorMsg).toString());
        // Only a failed init with error code 5 shows the network toast; it is posted through
        // runOnUiThread so it is shown on the UI thread whatever thread delivers the callback.
        if (resultCode != 0 && errorCode == 5) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SettingsActivity.this,
                            R.string.feedback_internet_problem_content, Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Refreshes language resources before passing the configuration up, then reports the
     * orientation (1 for landscape, 2 otherwise), recomputes margins on phone-sized devices and
     * clears list padding on wide layouts.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
        ActivityUtils.applyFullScreenFlag(SettingsActivity.this);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            EventReporter.reportLayoutChanged(SettingsActivity.this, 1);
        } else {
            EventReporter.reportLayoutChanged(SettingsActivity.this, 2);
        }
        if (DeviceUtil.isPhoneSized(SettingsActivity.this)) {
            adjustLayoutMargins();
        }
        if (isWideLayout()) {
            // mListView is set by onContentChanged, which setContentView in onCreate triggers, so
            // it is non-null by the time configuration changes arrive.
            mListView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Runs after setContentView: caches the ListView, removes its dividers and, after the first
     * layout pass, clears its padding on wide layouts unless the list is already narrower than the
     * screen by more than an eighth of the screen width.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mListView = SettingsActivity.this.getListView();
        mListView.setDivider(null);
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the check run only once, on the first global
                // layout.
                SettingsActivity.this.mListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int listViewWidth = mListView.getWidth();
                int screenWidth = SettingsActivity.this.getWindowManager().getDefaultDisplay().getWidth();
                // Example: a 1600 px screen gives a 200 px threshold; a 1300 px list leaves a 300
                // px gap and keeps its padding, while a 1500 px list leaves 100 px and has its
                // padding cleared.
                boolean isPortListViewPadding = (screenWidth - listViewWidth) > screenWidth * 0.125f;
                if (SettingsActivity.this.isWideLayout() && !isPortListViewPadding) {
                    SettingsActivity.this.mListView.setPadding(0, 0, 0, 0);
                }
            }
        });
    }

    /**
     * Steps run in order: window flags and colours, content view and toolbar, title and
     * navigation, margins, then the cards, feature gates, listeners and observers, insets and list
     * style.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status is added here and cleared again below, unless the device is a tablet
        // in split screen, where the toolbar is instead padded down by the status bar height.
        if (!DeviceUtil.isFoldScreenExpanded()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // 适配status bar及navigation bar状态栏颜色功能
        NotepadUtils.initWindow(getWindow(), this);

        setContentView(R.layout.settings);
        mServiceText = (TextView) findViewById(R.id.text_view_service);
        mContainer = (HwColumnRelativeLayout) findViewById(R.id.settings_container);
        int defaultStart = getResources().getDimensionPixelOffset(R.dimen.defaultPaddingStart);
        // Outside two-column mode the container gets negative start and end padding equal to
        // defaultPaddingStart, widening it by that amount on each side.
        if (!SplitColumnUtil.isTwoColumnMode(this)) {
            mContainer.setPaddingRelative(-defaultStart, 0, -defaultStart, 0);
        }
        mToolbarContainer = (RelativeLayout) findViewById(R.id.toolbar_container_watermark);
        HwToolbar toolbar = findViewById(R.id.hwtoolbar_watermark);

        setActionBar(toolbar);
        if (DeviceUtil.isInSplitScreenMode(SettingsActivity.this)
                && DeviceUtil.isTablet(SettingsActivity.this)) {
            toolbar.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor(ContextCompat.getColor(SettingsActivity.this,
                    R.color.notepad_fragment_background_color));
            window.setNavigationBarColor(ContextCompat.getColor(SettingsActivity.this,
                    R.color.notepad_fragment_background_color));
            if (window.getDecorView() != null) {
                window.getDecorView().setBackgroundColor(
                        ContextCompat.getColor(SettingsActivity.this,
                                R.color.notepad_fragment_background_color));
            }
        }
        // setSystemUiVisibility replaces the whole flag set, so on phone-sized devices the second
        // call leaves only LAYOUT_FULLSCREEN in place of the stable and immersive flags.
        if (!DeviceUtil.isFoldScreenExpanded()) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        if (DeviceUtil.isPhoneSized(this) && !DeviceUtil.isFoldScreenExpanded()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // The activity's title, not the toolbar's: the action bar puts the activity's title on
        // the toolbar after onCreate.
        setTitle(R.string.ActionBar_NoteSettings_Settings);
        toolbar.setNavigationIcon(getDrawable(R.drawable.ic_back));
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        // Margins are computed only after the toolbar container has been found, since
        // adjustLayoutMargins applies them to it.
        if (DeviceUtil.isPhoneSized(SettingsActivity.this)) {
            adjustLayoutMargins();
        }

        // 显示卡片
        addPreferencesFromResource(R.xml.settings_switch);
        // Everything settings_switch declared is removed; the cards are then added in code in
        // display order.
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen == null) {
            HwNotePadLog.error(TAG, "initPreference -> preferenceScreen is empty");
        } else {
            preferenceScreen.removeAll();
            Intent intent = getIntent();
            if (intent != null) {
                // The app-info card appears only when the intent has FLAG_FROM_SETTINGS, the
                // component permission is held and the settings provider call returns a bundle;
                // then the title switches to the app name and a divider follows the card.
                boolean isAppInfoPreference = AppUtils.getSafeBooleanExtra(intent, "FLAG_FROM_SETTINGS", false);
                if (isAppInfoPreference && PermissionUtils.hasPermission(this,
                        "com.huawei.permission.external_app_settings.USE_COMPONENT")) {
                    Uri uri = Uri.parse("content://com.android.settings.open_to_externalapps");
                    Bundle bundle = getContentResolver().call(uri, "getResourcesFromSettings", null, null);
                    if (bundle != null) {
                        String title = bundle.getString("APP_INFO_LABEL");
                        String summary = bundle.getString("APP_INFO_SUMMARY");
                        HwToolbar toolbar2 = findViewById(R.id.hwtoolbar_watermark);
                        setTitle(R.string.App_Name);
                        setActionBar(toolbar2);
                        mAppInfoPrefrence = new SettingsAppInfo(this, title, summary);
                        // setPreferenceId is called only when the PreferenceEx class exists at
                        // runtime, and every card that calls it here gets the same id,
                        // R.id.SettingsActivity_watermark.
                        if (NotepadUtils.isClassExist("com.huawei.android.preference.PreferenceEx")) {
                            PreferenceEx.setPreferenceId(mAppInfoPrefrence, R.id.SettingsActivity_watermark);
                        }
                        mAppInfoPrefrence.setOnClickListener(mClickerListenerAppInfo);
                    }
                }
                if (mAppInfoPrefrence != null && isAppInfoPreference) {
                    preferenceScreen.addPreference(mAppInfoPrefrence);
                    Preference lineSettings = new Preference(this);
                    lineSettings.setLayoutResource(R.layout.preference_line);
                    preferenceScreen.addPreference(lineSettings);
                }
            }
            // 加载水印Preference
            mWatermark = new SettingsWatermark(this);
            if (NotepadUtils.isClassExist("com.huawei.android.preference.PreferenceEx")) {
                PreferenceEx.setPreferenceId(mWatermark, R.id.SettingsActivity_watermark);
            }
            mWatermark.setOnClickListener(mClickerListenerWatermark);
            if (null != mWatermark) {
                preferenceScreen.addPreference(mWatermark);
            }
            mQuickNote = new SettingsQuickNote(this);
            if (NotepadUtils.isClassExist("com.huawei.android.preference.PreferenceEx")) {
                PreferenceEx.setPreferenceId(mQuickNote, R.id.SettingsActivity_watermark);
            }
            mQuickNote.setOnClickListener(mClickerListenerQuickNote);
            Context context = getApplicationContext();
            // The quick-note card needs the dock package to pass DockUtils.isPackageSupported and
            // the application context not to be on a secondary display.
            boolean isSupportDockBar = DockUtils.isPackageSupported(context, "com.huawei.hwdockbar")
                    && !(DeviceUtil.isOnSecondaryDisplay(context));
            if (null != mQuickNote && isSupportDockBar) {
                preferenceScreen.addPreference(mQuickNote);
            }

            // The lock card shows only with locked data, fingerprint or face unlock available, and
            // device lock support.
            boolean isNotepadPasswordOpen = LockPreferences.isFingersAbility(this) || LockPreferences.isFacesAbility(this)
                    ? true : false;
            boolean isSupportMall = LockPreferences.isDeviceSupport(this);
            if (LockedDataBaseManager.getInstance(this).hasLockedData() && isNotepadPasswordOpen && isSupportMall) {
                mLockedPreference = new SettingsLockedPreference(this);
                mLockedPreference.setOnClickListener(mLockedClickerListener);
                mLockedPreference.setLabelText(getString(R.string.notepad_settings_preference_lock_title));

                if (null != mLockedPreference) {
                    preferenceScreen.addPreference(mLockedPreference);
                }
            }
            mSettingsNotify = new SettingsNotify(this);
            if (NotepadUtils.isClassExist("com.huawei.android.preference.PreferenceEx")) {
                PreferenceEx.setPreferenceId(mSettingsNotify, R.id.SettingsActivity_watermark);
            }
            mSettingsNotify.setOnClickListener(mClickerListenerNotify);
            if (null != mSettingsNotify) {
                preferenceScreen.addPreference(mSettingsNotify);
            }
            // The third-party SDK card is added only in the Chinese region.
            if (DeviceUtils.isChineseRegion()) {
                mThirdSdk = new SettingsThirdSdk(this);
                mThirdSdk.setOnClickListener(mClickerListenerThirdSdk);
                preferenceScreen.addPreference(mThirdSdk);
            }

            // Gives every card-type preference added so far a style by position: a screen with a
            // single preference gives 4, the first card 2, the last 3 and all others 1.
            // deletePreferenceCount counts the non-card entries seen so far, so with a leading
            // divider the first card still gets 2. Example: [divider, A, B, C] skips the divider
            // (count 1), A at index 1 gets 2, B gets 1 and C gets 3.
            if (preferenceScreen.getPreferenceCount() <= 0) {
                HwNotePadLog.error(TAG, "initCardStyle -> preferenceScreen is empty");
            } else {
                int preferenceCount = preferenceScreen.getPreferenceCount();
                HwNotePadLog.info(TAG, CommonUtils.concatStringInt("initCardStyle ->"
                        + " preference count:", preferenceCount));
                int deletePreferenceCount = 0;
                for (int index = 0; index < preferenceCount; index++) {
                    Preference preference = preferenceScreen.getPreference(index);
                    if (preference instanceof CardItemPreference) {
                        int cardStyle = 1;
                        if (preferenceCount == 1) {
                            cardStyle = 4;
                        } else if (index == deletePreferenceCount) {
                            cardStyle = 2;
                        } else if (index == preferenceCount - 1) {
                            cardStyle = 3;
                        }
                        (((CardItemPreference) preference)).setCardStyle(cardStyle, true);
                    } else {
                        HwNotePadLog.warn(TAG, "initCardStyle -> preference type error");
                        deletePreferenceCount++;
                    }
                }
            }
            // The sync card is loaded from settings_sync_switch only when cloud sync is on and the
            // phone capability is present; it always uses the single-card style 4 and starts from
            // the sync limit status.
            if (CloudSyncManager.getInstance(this).getSwitchState(this)
                    && !NotesUtils.isPhoneCapabilityAbsent(this)) {
                addPreferencesFromResource(R.xml.settings_sync_switch);
                mSyncSwitch = (CardItemSwitchPreference) findPreference("sync_data_switch");
                mLineDivider = findPreference("key_line_divider");
                mSyncSwitch.setCardStyle(4, true);
                mSyncSwitch.setOnPreferenceChangeListener(mSyncPreferenceChangeListener);
                // setChecked does not fire the change listener, so initialising the switch here
                // shows no sync dialog.
                mSyncSwitch.setChecked(NotesUtils.getSyncLimitSwitchStatus(this));
            } else {
                if (mSyncSwitch != null && mLineDivider != null) {
                    preferenceScreen.removePreference(mSyncSwitch);
                    preferenceScreen.removePreference(mLineDivider);
                }
            }
            // In the Chinese region a divider and the inventory, optional feedback and hotline
            // cards follow. They are added after the positional pass above, so their styles are
            // set explicitly: inventory 2, feedback 1, hotline 3.
            if (DeviceUtils.isChineseRegion()) {
                Preference linePreference = new Preference(this);
                linePreference.setLayoutResource(R.layout.preference_devider);
                preferenceScreen.addPreference(linePreference);
                mInventory = new SettingsInventory(this);
                mInventory.setKey("inventory");
                mInventory.setOnClickListener(mClickerListenerInventory);
                preferenceScreen.addPreference(mInventory);

                String countryCode = DeviceUtils.getCountry();
                // Feedback is added only when the country code upper-cases to "CN"; an empty code
                // leaves it out. The English locale keeps the upper-casing independent of the
                // device language.
                boolean isChinaVersion = !TextUtils.isEmpty(countryCode)
                        && "CN"
                        .equals(countryCode.toUpperCase(new Locale("EN")));
                if (isChinaVersion) {
                    mFeedback = new SettingsFeedback(this);
                    mFeedback.setKey("feedback");
                    mFeedback.setOnClickListener(mClickerListenerFeedback);
                    preferenceScreen.addPreference(mFeedback);
                }
                mHotline = new SettingsHotline(this);
                mHotline.setKey("hotline");
                mHotline.setOnClickListener(mClickerListenerHotline);
                preferenceScreen.addPreference(mHotline);
                if (mHotline != null) {
                    mHotline.setCardStyle(3, true);
                }
                if (mInventory != null) {
                    mInventory.setCardStyle(2, true);
                }
                if (mFeedback != null) {
                    mFeedback.setCardStyle(1, true);
                }
            }
        }

        // Feature gates read later by refreshPrivacyPanel: the location gate needs both the
        // Chinese region and location reminders, and the user gate needs smart-note support.
        mPrivacySwitch = DeviceUtils.isChineseRegion()
                && FeatureSupport.hasLocationReminder;
        mUserSwitch = FeatureSupport.isSmartNoteSupported(BaseApplication.getAppContext());

        mWatermarkPrefrences = getSharedPreferences("addWatermarkContent", Context.MODE_PRIVATE);
        mPadCoPrefrences = PreferenceUtil.getCommonPreferences(SettingsActivity.this);
        // One lambda is shared by three preference files and created only if none exists yet. Any
        // change refreshes the watermark and quick-note cards; a voice_to_text_agreement change
        // rebuilds the privacy panel only when the common preferences hold 1 for that key. The
        // field keeps a strong reference, which matters because SharedPreferences holds registered
        // listeners weakly.
        if (null == mSharedPreferenceChangeListener) {
            mSharedPreferenceChangeListener = (sharedPreferences, key) -> {
                if (null != mWatermark) {
                    mWatermark.refreshWatermark();
                }
                if (null != mQuickNote) {
                    mQuickNote.refreshQuickNoteState();
                }
                if (mPadCoPrefrences != null && TextUtils.equals(
                        "voice_to_text_agreement", key) &&
                        mPadCoPrefrences.getInt("voice_to_text_agreement"
                                , DEFAULT_FLAG) == 1) {
                    refreshPrivacyPanel();
                }
            };
        }
        if (mWatermarkPrefrences != null) {
            mWatermarkPrefrences.registerOnSharedPreferenceChangeListener(
                    mSharedPreferenceChangeListener);
        }
        mSpeech2TextPrefrences = QuickNoteHelper.getQuickNotePreferences(this);
        if (mSpeech2TextPrefrences != null) {
            mSpeech2TextPrefrences.registerOnSharedPreferenceChangeListener(
                    mSharedPreferenceChangeListener);
        }
        if (mPadCoPrefrences != null) {
            mPadCoPrefrences.registerOnSharedPreferenceChangeListener(
                    mSharedPreferenceChangeListener);
        }
        // Both dock URIs notify the same observer, descendants included.
        if (getContentResolver() != null) {
            getContentResolver().registerContentObserver(DockUtils.getMultiWinInteractUri(), true, mDockbarObserver);
            getContentResolver().registerContentObserver(DockUtils.getQuickNoteNewStatusUri(), true, mDockbarObserver);
        }
        // Applies the reported start and end margins as padding on the content view, keeps its top
        // and bottom padding, and offsets the toolbar container by the negated margins.
        ActivityStyleHelper.setInsetsListener(this, null, (startMargin, endMargin) -> {
            if (getWindow() != null && (getWindow().getDecorView() != null)) {
                View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
                if (contentView != null) {
                    contentView.setBackgroundResource(R.color.emui_color_subbg);
                    contentView.setPadding(startMargin, contentView.getPaddingTop(), endMargin, contentView.getPaddingBottom());
                }
                if (null != mToolbarContainer) {
                    mToolbarContainer.setPadding(-startMargin, mToolbarContainer.getPaddingTop(),
                            -endMargin, mToolbarContainer.getPaddingBottom());
                }
            } else {
                HwNotePadLog.error(TAG, "activityfitCurvedScreen -> get null input");
            }
        });
        // The list gets the card corner radius and start margin from dimension resources.
        NotepadUtils.setCardListStyle(findViewById(android.R.id.list),
                getResources().getDimensionPixelOffset(R.dimen.card_radius),
                getResources().getDimensionPixelOffset(R.dimen.card_margin_start));
    }

    /**
     * Undoes part of what onCreate and the click handlers set up: listeners, dialogs, the dock
     * observer and the feedback callback.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed from the watermark and common preferences and then cleared.
        if (mSharedPreferenceChangeListener != null) {
            if (mWatermarkPrefrences != null) {
                mWatermarkPrefrences.unregisterOnSharedPreferenceChangeListener(
                        mSharedPreferenceChangeListener);
            }
            if (mPadCoPrefrences != null) {
                mPadCoPrefrences.unregisterOnSharedPreferenceChangeListener(
                        mSharedPreferenceChangeListener);
            }
            mSharedPreferenceChangeListener = null;
        }
        DialogHelper.getInstance().dismissDialog(this);

        // The location dialog is released, not dismissed, and the field keeps its reference.
        if (mLocationPrivacyDialog != null) {
            mLocationPrivacyDialog.release();
        }
        if (mPrivacyDialog != null) {
            mPrivacyDialog.dismissDialog();
            mPrivacyDialog = null;
        }
        // The watermark dialog is dismissed only while NotesUtils reports the activity as active.
        if (null != mWatermarkDialog && NotesUtils.isActivityActive(SettingsActivity.this)) {
            mWatermarkDialog.dismiss();
            mWatermarkDialog = null;
        }
        if (null != getContentResolver()) {
            getContentResolver().unregisterContentObserver(mDockbarObserver);
        }
        // Clears the callback that sendLogFeedback registered with the feedback SDK.
        FeedbackApi.getInstance().clearCallback();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Esc is treated as back, and the key event still goes on to super.onKeyDown afterwards.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            HwNotePadLog.info(TAG, "esc key event occur");
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isFloating) {
        super.onMultiWindowModeChanged(isFloating);
        ActivityUtils.applyFullScreenFlag(this);
    }

    /**
     * Every selected menu item is treated as back before the superclass handles it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * On each resume it reports whether notifications are enabled (event 589), rebuilds the
     * privacy panel and refreshes the watermark and quick-note cards, so changes made on other
     * screens show up here.
     */
    @Override
    protected void onResume() {
        HwNotePadLog.info(TAG, "onResume");
        super.onResume();
        boolean isOpenNotification = NotificationManagerCompat.from(SettingsActivity.this)
                .areNotificationsEnabled();
        NotePadUtils.reportHiEvent(SettingsActivity.this, 589,
                "{STATUS:" + (isOpenNotification ? "open" : "close") + "}");
        ActivityUtils.applyFullScreenFlag(SettingsActivity.this);
        refreshPrivacyPanel();

        if (null != mWatermark) {
            mWatermark.refreshWatermark();
        }
        if (null != mQuickNote) {
            mQuickNote.refreshQuickNoteState();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        NotePadUtils.toggleImmersiveMode(SettingsActivity.this);
    }

    /**
     * show watermark dialog
     *
     * @param view view
     */
    public void showWatermarkDialog(View view) {
        // Each call inflates a new dialog view and rebinds mWatermarkContent, mWatermarkErrorLine
        // and mWatermarkNumberError to it; updateWatermarkColor and saveWatermark then work on
        // these views.
        View dialogView = View.inflate(SettingsActivity.this,
                R.layout.watermark_dialog, null);
        mWatermarkContent =
                (EditText) dialogView.findViewById(R.id.watermark_content_edittext);
        mWatermarkErrorLine = dialogView.findViewById(R.id.watermark_error_line);
        mWatermarkNumberError = (TextView) dialogView.findViewById(R.id.watermark_number_error);
        HwDialogTitle dialogTitle = (HwDialogTitle) dialogView.findViewById(R.id.dialog_title);
        dialogTitle.setLayoutStyle(1);
        dialogTitle.setElementText(getString(R.string.Watermark_content_header),
                1);
        dialogTitle.setElementText(getString(R.string.list_settings_watermark),
                2);
        if (null != mWatermarkContent) {
            mWatermarkContent.setSelectAllOnFocus(true);
            mWatermarkContent.selectAll();
            mWatermarkContent.setSelection(mWatermarkContent.getText().toString().length());
            mWatermarkPrefrences = getSharedPreferences("addWatermarkContent",
                    MODE_PRIVATE);
            String watermarkContent = NotepadUtils.getWatermarkContent(
                    SettingsActivity.this.getApplicationContext(), mWatermarkPrefrences);
            // A stored value that is blank after trimming shows as an empty field, but the counter
            // still uses the untrimmed length: three spaces give an empty field and
            // updateWatermarkColor(3), which hides the counter.
            if ("".equals(watermarkContent.trim())) {
                mWatermarkContent.setText(null);
            } else {
                mWatermarkContent.setText(watermarkContent);
            }
            updateWatermarkColor(watermarkContent.length());
            mWatermarkContent.setFocusable(true);
            mWatermarkContent.setFocusableInTouchMode(true);
            mWatermarkContent.requestFocus();
            NotesUtils.showSoftInput(mWatermarkContent);
            // The watcher is added after the initial setText, so loading the stored text does not
            // trigger it.
            mWatermarkContent.addTextChangedListener(new WatermarkInputWatcher(SettingsActivity.this));
        }

        mWatermarkDialog = new AlertDialog.Builder(SettingsActivity.this).setView(dialogView)
                .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null)
                .setPositiveButton(R.string.dialog_notedetail_savechange, this::saveWatermark)
                .create();
        // The dialog is shown only if the activity is not finishing, but its window is configured
        // below in either case.
        if (!(SettingsActivity.this.isFinishing())) {
            mWatermarkDialog.show();
        }
        Window dialogWindow = mWatermarkDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Phone-sized devices in multi-window mode also get a layout listener that adjusts the
            // title's visibility as the dialog's layout changes.
            if (DeviceUtil.isPhoneSized(SettingsActivity.this)
                    && SettingsActivity.this.isInMultiWindowMode()) {
                dialogWindow.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                        new ToolbarVisibilityListener(SettingsActivity.this,
                                dialogWindow, dialogTitle));
            }
            // On a secondary display the dialog resizes for the soft keyboard instead of using the
            // default input mode.
            if (DeviceUtil.isOnSecondaryDisplay(this)) {
                dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }

    /**
     * With a connection reported, ThirdSdkPerssionActivity opens directly; otherwise the network
     * dialog appears and ThirdSdkConfirmListener handles the confirmation.
     */
    public void onThirdSdkClick(View view) {
        if (PreferenceUtil.getConnectNetworkState(SettingsActivity.this)) {
            NotepadUtils.startActivitySafely(SettingsActivity.this,
                    new Intent(SettingsActivity.this,
                            ThirdSdkPerssionActivity.class));
        } else {
            showNetworkDialog(new ThirdSdkConfirmListener(this));
        }
    }

    /**
     * Same pattern for the inventory page: a reported connection proceeds at once, otherwise the
     * network dialog appears and InventoryConfirmListener handles the confirmation.
     */
    public void onInventoryClick(View view) {
        if (PreferenceUtil.getConnectNetworkState(SettingsActivity.this)) {
            com.huawei.secure.android.common.intent.a_2.b(SettingsActivity.this, new Intent(SettingsActivity.this,
                    InventoryActivity.class));
        } else {
            showNetworkDialog(new InventoryConfirmListener(this));
        }
    }

    /**
     * Holds the activity weakly, so the registered observer does not keep a destroyed activity
     * reachable.
     */
    private static class DockbarObserver extends ContentObserver {
        private final WeakReference<SettingsActivity> mActivity;

        DockbarObserver(Handler handler, SettingsActivity settingsActivity) {
            super(handler);
            mActivity = new WeakReference<>(settingsActivity);
        }

        @Override
        public void onChange(boolean selfChange) {
            // A cleared reference is logged and ignored; otherwise the quick-note card is
            // refreshed only if it exists and the dock package is still supported.
            SettingsActivity settingsActivity = mActivity.get();
            if (settingsActivity == null) {
                HwNotePadLog.warn(TAG, "onChange activity is null");
                return;
            } else if (settingsActivity.mQuickNote != null && DockUtils.isPackageSupported(BaseApplication.getAppContext(),
                    "com.huawei.hwdockbar")) {
                settingsActivity.mQuickNote.refreshQuickNoteState();
            }
        }
    }

    /**
     * Non-static so updateDrawState can read the theme link colour from the enclosing activity;
     * subclasses such as LocationPrivacyLink are created with the activity.super() form. The base
     * onClick does nothing, so each subclass supplies its own click target.
     */
    class PrivacyLinkSpan extends ClickableSpan {

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            if (ds == null) {
                HwNotePadLog.error(TAG, "ds is null.");
                return;
            }
            super.updateDrawState(ds);
            ds.setColor(NotepadUtils.getThemeColor(SettingsActivity.this, android.R.attr.textColorLink));
            // Links are drawn in the theme link colour without an underline and in the named
            // medium typeface.
            ds.setUnderlineText(false);
            ds.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
        }

        @Override
        public void onClick(@Nullable View widget) {
        }
    }
}
