/*
 * Shows the quick-note settings screen in one of two layouts: a dock-backed screen when the dock
 * package is installed, or a floating-window screen with entrance position and hide options.
 * onCreate inflates one layout and binds its preferences. onResume rebuilds the screen if dock
 * support changed, restores the switch from QuickNoteHelper and DockUtils, and mirrors it into a
 * global setting. onPreferenceChange routes every user edit. The static helpers decide when the
 * quick-note and cloud tips appear, using display counts and UTC epoch-second timestamps kept in
 * shared preferences, with at least 7 whole days between events.
 */
package com.example.android.notepad.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;

import com.example.android.notepad.cloud.HwSyncConstants;
import com.example.android.notepad.data.NotesBackupContentProvider;
import com.example.android.notepad.featureflags.FeatureSupport;
import com.example.android.notepad.quicknote.floatwindow.FloatWindowManager;
import com.example.android.notepad.quicknote.floatwindow.QuickNoteHelper;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.huawei.android.notepad.style.preference.CardItemSwitchPreference;
import com.huawei.android.notepad.utils.DockUtils;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.DeviceUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Optional;

/**
 * pad settings fragment
 */
public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
    /**
     * Log tag shared by every log call here, including the static tip helpers.
     */
    private static final String TAG = "SettingsFragment";

    /**
     * Preference flag written in onCreate: false in dock mode, true in overlay mode.
     */
    private static final String QUICK_RECORD_DOCK = "quick_note_dock";

    /**
     * Key of the main on/off switch; the same key is looked up in both preference layouts and is
     * also read as a boolean by shouldShowQuickNoteTips.
     */
    private static final String QUICK_RECORD_SWITCH = "quick_note_switch";

    /**
     * Key of the entrance position list, present only in the overlay layout; its values are the
     * strings in entranceValues.
     */
    private static final String QUICK_RECORD_ENTRANCE_POSITION = "entrance_position";

    /**
     * Key of the hide-entrance switch, present only in the overlay layout.
     */
    private static final String QUICK_RECORD_HIDE_THE_ENTRANCE = "hide_the_entrance";

    /**
     * Epoch second (UTC) of the last time the cloud tips were hidden, written by
     * hideCloudSettingsTips.
     */
    private static final String CLOUD_SETTINGS_TIPS_DISPLAY_LAST_TIME =
            "cloud_settings_tips_display_last_time";

    /**
     * How many times the cloud tips have been hidden; any value above zero stops
     * shouldShowCloudSettingsTips from returning true again.
     */
    private static final String CLOUD_SETTINGS_TIPS_DISPLAY_COUNTS = "cloud_settings_tips_display_counts";

    /**
     * Epoch second (UTC) of the last quick-note tips display, written by hideQuickNoteSettingsTips
     * and used for the 7-day gaps.
     */
    private static final String QUICK_RECORD_SETTINGS_TIPS_DISPLAY_LAST_TIME =
            "quick_note_settings_tips_display_last_time";

    /**
     * How many times the quick-note tips have been hidden; the tips stop at 2, and exactly 2 opens
     * the first cloud-tip branch.
     */
    private static final String QUICK_RECORD_SETTINGS_TIPS_DISPLAY_COUNTS = "quick_note_settings_tips_display_counts";

    /**
     * Set by reportCloudTipsDisplay and cleared by hideCloudSettingsTips, so a tip counts as
     * showing between those two calls.
     */
    private static final String CLOUD_SETTINGS_TIPS_DISPLAYING = "cloud_settings_tips_displaying";

    /**
     * Set by reportQuickNoteTipsDisplay and cleared by hideQuickNoteSettingsTips; while it is
     * true, repeated report calls send nothing.
     */
    private static final String QUICK_RECORD_SETTINGS_TIPS_DISPLAYING = "quick_note_settings_tips_displaying";

    /**
     * Becomes true the first time the switch is found or turned on (recordQuickNoteOpened) and
     * then suppresses the quick-note tips.
     */
    private static final String QUICK_RECORD_SWITCH_OPENED_BEFORE = "key_quick_note_switch_opened_before";

    /**
     * Epoch second (UTC) stamped once, on the first recordQuickNoteOpened, and used for the 7-day
     * delay of the cloud tips.
     */
    private static final String QUICK_RECORD_SETTINGS_OPEN_FIRST_TIME = "quick_note_settings_open_first_time";

    /**
     * Global settings key; 1 means the quick-note tips are done for this device, and it is written
     * only by setHasShowQuick.
     */
    private static final String HAS_SHOW_QUICKNOTE_KEY = "has_show_quicknote";

    /**
     * Global settings key mirroring whether the entrance is shown (1) or not (0);
     * syncSwitchStateToSettings writes it and isQuickNoteSwitchOn reads it.
     */
    private static final String QUICK_NOTE_SWITCH_STATE = "qucik_note_switch_state";

    /**
     * Intent action marking that the screen was opened from a tip; it turns the open report value
     * from 0 into 1.
     */
    private static final String QUICK_SETTINGS_OPEN_FROM_TIPS =
            "com.example.android.notepad.settings.QUICK_SETTINGS_OPEN_FROM_TIPS";

    /**
     * Number formatted into the hide-entrance summary text in onCreate.
     */
    private static final int HIDE_ENTRANCE_ICON_TIMEOUT = 5;


    /**
     * True while the dock layout is inflated; onResume compares it with the current dock support
     * to decide whether to rebuild.
     */
    private boolean isDockMode;

    /**
     * Obtained in onActivityCreated, so it is null before then; recordQuickNoteOpened does nothing
     * while it is null.
     */
    private SharedPreferences quickNotePrefs;

    /**
     * Used to move the floating window when the position changes; it stays null if onCreate had no
     * context.
     */
    private FloatWindowManager floatWindowManager;

    /**
     * Main switch of whichever layout is inflated; each use checks for null because lookup or
     * inflation may not have happened yet.
     */
    CardItemSwitchPreference quickNoteSwitch = null;
    /**
     * Both overlay-only fields stay null in dock mode, and onResume resets them to null on
     * switching into dock mode.
     */
    ListPreference entrancePosition = null;
    SwitchPreference hideEntrance = null;
    /**
     * Parallel arrays: findPositionIndex looks a value up in entranceValues and the index picks
     * the matching text in positionSummaries, so the summaries need at least as many entries and
     * at least two for the fallback index 1.
     */
    private String[] entranceValues;
    String[] positionSummaries;
    /**
     * Kept in a field so the same instance can be unregistered in onDetach; shared preferences
     * hold their listeners only weakly, so without this strong reference it could be collected.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;

    /**
     * Activity notified of touches on the list; onEntranceTouch casts it to
     * QuickNoteSettingsActivity.
     */
    private QuickNoteCallback callback;

    // Dialog guiding the user to the dock settings
    private AlertDialog permissionDialog;

    /**
     * Returns the index of value in entranceValues, or 1 when the array is missing or the value is
     * not found, for example an unknown string maps to the second summary. value must not be null,
     * because equals is called on it.
     */
    private int findPositionIndex(String value) {
        if (entranceValues == null) {
            return 1;
        }
        for (int index = 0; index < entranceValues.length; index++) {
            if (value.equals(entranceValues[index])) {
                return index;
            }
        }
        return 1;
    }

    /**
     * Show cloud guide flag
     *
     * @param context Context
     * @return boolean
     */
    public static boolean shouldShowCloudSettingsTips(Context context) {
        // Each early return below is a gate that blocks the cloud tip regardless of timing.
        if (context == null) {
            return false;
        }
        SharedPreferences cloudTipSp = HwSyncConstants.getCloudTipSp(context);
        if (cloudTipSp == null) {
            return false;
        }
        // Use only in Chinese version
        if (!DeviceUtils.isChineseRegion()) {
            return false;
        }
        // Do not show in mpc
        if (DeviceUtil.isOnSecondaryDisplay(context)) {
            return false;
        }

        // Do not display if the cloud switch is turned on
        boolean hasOpenCloudSwitch = cloudTipSp.getBoolean("cloud_switch_opened_before", false);
        if (hasOpenCloudSwitch) {
            return false;
        }

        // Quick-note preferences supply the tip count and time for the first branch.
        SharedPreferences quickNoteSharePre = QuickNoteHelper.getQuickNotePreferences(context);
        if (quickNoteSharePre == null) {
            HwNotePadLog.error(TAG, "shouldShowCloudSettingsTips: quickNoteSharePre == null");
            return false;
        }
        // Whole days since the last quick-note tip, truncated: a tip 6.9 days ago gives 6 and does
        // not qualify. A missing timestamp reads as 0, the 1970 epoch, which is far more than 7
        // days.
        long lastTime = LocalDateTime.ofEpochSecond(
                quickNoteSharePre.getLong(QUICK_RECORD_SETTINGS_TIPS_DISPLAY_LAST_TIME, 0),
                0, ZoneOffset.UTC).until(LocalDateTime.now(Clock.systemUTC()), ChronoUnit.DAYS);
        boolean cloudShouldShow = false;
        // Every path below that can return true also needs this count to be 0, so the cloud tip
        // qualifies at most until it has been hidden once.
        int cloudShowCounts = cloudTipSp.getInt(CLOUD_SETTINGS_TIPS_DISPLAY_COUNTS, 0);
        // Once the quick note tips were shown twice and the cloud tips never,
        // show the cloud tips 7 days after the last quick note tips.
        if (quickNoteSharePre.getInt(QUICK_RECORD_SETTINGS_TIPS_DISPLAY_COUNTS, 0) == 2
                && cloudShowCounts == 0) {
            if (lastTime >= 7) {
                cloudShouldShow = true;
            }
        } else {
            // Reached when the quick-note count is not 2 or the cloud count is not 0.
            SharedPreferences cloudSharePre = HwSyncConstants.getCloudTipSp(context);
            if (cloudSharePre != null) {
                int showCloudCounts = cloudSharePre.getInt(CLOUD_SETTINGS_TIPS_DISPLAY_COUNTS, 0);
                LocalDateTime now = LocalDateTime.now(Clock.systemUTC());
                // After a clone restore, the delay runs from the clone time; missing clone
                // preferences count as do not show.
                if (NotesBackupContentProvider.isCloneBack(context) && showCloudCounts == 0) {
                    Optional<SharedPreferences> sp = NotesBackupContentProvider.getCloneBackPrefs(context);
                    if (!sp.isPresent()) {
                        HwNotePadLog.error(TAG, "backCloneSharedPreferences is null in showCloudTip()");
                        return false;
                    }
                    long days = LocalDateTime.ofEpochSecond(
                            sp.get().getLong("clone_back_first_time", 0),
                            0, ZoneOffset.UTC).until(now, ChronoUnit.DAYS);
                    if (days >= 7) {
                        cloudShouldShow = true;
                    }
                } else {
                    SharedPreferences quickSharePre = QuickNoteHelper.getQuickNotePreferences(context);
                    if (quickSharePre == null) {
                        return false;
                    }
                    // If the quick-note switch was ever turned on, the delay runs from that first
                    // time and the result is returned here, so the first-note rule below is not
                    // tried.
                    boolean shouldShowWithoutOpen = quickSharePre.getBoolean(
                            QUICK_RECORD_SWITCH_OPENED_BEFORE, false) && showCloudCounts == 0;
                    if (shouldShowWithoutOpen) {
                        long time = quickSharePre.getLong(QUICK_RECORD_SETTINGS_OPEN_FIRST_TIME, 0);
                        // Example: first turned on at epoch second T, so the tip appears once now
                        // is at least T plus 7 full days (604800 seconds).
                        long days = LocalDateTime.ofEpochSecond(time, 0, ZoneOffset.UTC).until(now, ChronoUnit.DAYS);
                        if (days >= 7) {
                            cloudShouldShow = true;
                        }
                        return cloudShouldShow;
                    }
                    // Fallback: the tip comes 7 days after the first note, but only when there was
                    // no clone restore, the cloud switch was never turned on and the dock package
                    // is present.
                    boolean canShowCloudTip =
                            !NotesBackupContentProvider.isCloneBack(context)
                                    && !cloudSharePre.getBoolean("cloud_switch_opened_before", false)
                                    && DockUtils.isPackageSupported(context, "com.huawei.hwdockbar");
                    if (canShowCloudTip && cloudSharePre.getBoolean("has_created_first_note", false)
                            && showCloudCounts == 0) {
                        long time = cloudSharePre.getLong("create_first_note_time", 0);
                        long days = LocalDateTime.ofEpochSecond(time, 0, ZoneOffset.UTC).until(now, ChronoUnit.DAYS);
                        if (days >= 7) {
                            cloudShouldShow = true;
                        }
                    }
                }
            }
        }
        return cloudShouldShow;
    }

    /**
     * getHasShowQuick
     *
     * @param context Context
     * @return has show quick note settings
     */
    public static int getHasShowQuick(Context context) {
        // Reads the global done flag, defaulting to 0 when it is unset or the context is missing.
        if (context == null) {
            HwNotePadLog.error(TAG, "getHasShowQuick: context is null");
            return 0;
        }
        return Settings.Global.getInt(context.getContentResolver(), HAS_SHOW_QUICKNOTE_KEY, 0);
    }

    /**
     * setHasShowQuick
     *
     * @param context Context
     */
    public static void setHasShowQuick(Context context) {
        if (context == null) {
            HwNotePadLog.error(TAG, "setHasShowQuick: context is null");
            return;
        }
        // Writing to Settings.Global needs WRITE_SECURE_SETTINGS, so the write is attempted only
        // when that permission is granted.
        boolean isPrivileged = NotepadUtils.instance;
        isPrivileged = PermissionChecker.checkSelfPermission(context, "android.permission.WRITE_SECURE_SETTINGS")
                == PermissionChecker.PERMISSION_GRANTED;
        // Writes the flag only while it is still 0, so repeated calls cost one read after the
        // first write.
        if (isPrivileged && getHasShowQuick(context) == 0) {
            HwNotePadLog.info(TAG, "shouldShowQuickNoteSettingsTips: is old phone");
            Settings.Global.putInt(context.getContentResolver(), HAS_SHOW_QUICKNOTE_KEY, 1);
        }
    }

    /**
     * Show quick note settings tips reminder
     *
     * @param context Context
     * @return boolean
     */
    public static boolean shouldShowQuickNoteTips(Context context) {
        // Each rejecting branch below returns false; branches that mean the tips are no longer
        // relevant also persist the global done flag so later checks stop early.
        HwNotePadLog.info(TAG, "shouldShowQuickNoteSettingsTips");
        if (context == null) {
            HwNotePadLog.error(TAG, "shouldShowQuickNoteSettingsTips: context == null");
            return false;
        }
        // Devices without the feature never show the tips.
        if (!FeatureSupport.isSmartNoteSupported(context.getApplicationContext())) {
            HwNotePadLog.error(TAG, "shouldShowQuickNoteSettingsTips: isEverFeatureEnabled = false");
            return false;
        }

        // Do not show in mpc
        if (DeviceUtil.isOnSecondaryDisplay(context)) {
            HwNotePadLog.error(TAG, "shouldShowQuickNoteSettingsTips: isInPCScreen");
            return false;
        }
        SharedPreferences cloudTipSp = HwSyncConstants.getCloudTipSp(context);
        if (cloudTipSp == null) {
            HwNotePadLog.error(TAG, "shouldShowQuickNoteSettingsTips: cloudTipSp is null");
            return false;
        }
        // Already marked done globally; setHasShowQuick re-runs only to keep the flag written, and
        // is a no-op when it is already 1.
        if (getHasShowQuick(context) == 1) {
            setHasShowQuick(context);
            return false;
        }
        // A clone restore or an enabled cloud switch ends the quick-note tips for good.
        if (NotesBackupContentProvider.isCloneBack(context)
                || cloudTipSp.getBoolean("cloud_switch_opened_before", false)) {
            setHasShowQuick(context);
            return false;
        }
        SharedPreferences quickNoteSharePre = QuickNoteHelper.getQuickNotePreferences(context);
        if (quickNoteSharePre == null) {
            HwNotePadLog.error(TAG, "shouldShowQuickNoteSettingsTips: quickNoteSharePre is null");
            return false;
        }
        // A user who already turned quick note on needs no tip.
        if (quickNoteSharePre.getBoolean(QUICK_RECORD_SWITCH_OPENED_BEFORE, false)
                || quickNoteSharePre.getBoolean(QUICK_RECORD_SWITCH, false)) {
            setHasShowQuick(context);
            return false;
        }
        // With the dock package the tip is withheld but not marked done, so the check repeats on
        // every call.
        if (DockUtils.isPackageSupported(context, "com.huawei.hwdockbar")) {
            HwNotePadLog.error(TAG, "shouldShowQuickNoteSettingsTips: is new quick note.");
            return false;
        }
        // Whole days since the last display; a tip never shown reads as epoch 0, so the first
        // display is not delayed.
        long lastTime = LocalDateTime.ofEpochSecond(
                quickNoteSharePre.getLong(QUICK_RECORD_SETTINGS_TIPS_DISPLAY_LAST_TIME, 0),
                0, ZoneOffset.UTC).until(LocalDateTime.now(Clock.systemUTC()), ChronoUnit.DAYS);
        HwNotePadLog.info(TAG, "until " + lastTime);
        // After the second display the tips are marked done globally, and the return below is
        // false anyway.
        if (quickNoteSharePre.getInt(QUICK_RECORD_SETTINGS_TIPS_DISPLAY_COUNTS, 0) == 2) {
            setHasShowQuick(context);
        }
        // Example: count 1 with the last display 10 days ago gives true; count 1 at 3 days, or
        // count 2 at any age, gives false.
        int quickNoteShowCounts = quickNoteSharePre.getInt(QUICK_RECORD_SETTINGS_TIPS_DISPLAY_COUNTS, 0);
        // Show the tips at most twice, at least 7 days after the last display
        return quickNoteShowCounts < 2 && lastTime >= 7;
    }

    /**
     * Set quick note settings tips saved to sharePreference
     *
     * @param context Context
     */
    public static void hideQuickNoteSettingsTips(Context context) {
        // Called when a quick-note tip is dismissed; it stamps the time, adds one to the count and
        // clears the displaying flag together in one edit.
        HwNotePadLog.info(TAG, "hideQuickNoteSettingsTips");
        SharedPreferences quickNoteSharePre = QuickNoteHelper.getQuickNotePreferences(context);
        if (quickNoteSharePre == null) {
            HwNotePadLog.error(TAG, "hideQuickNoteSettingsTips: quickNoteSharePre == null");
            return;
        }
        SharedPreferences.Editor editor = quickNoteSharePre.edit();
        LocalDateTime now = LocalDateTime.now(Clock.systemUTC());
        editor.putLong(QUICK_RECORD_SETTINGS_TIPS_DISPLAY_LAST_TIME, now.toEpochSecond(ZoneOffset.UTC));
        int count = quickNoteSharePre.getInt(QUICK_RECORD_SETTINGS_TIPS_DISPLAY_COUNTS, 0);
        // Pre-increment stores count plus one, for example 1 becomes 2, which ends the quick-note
        // tips.
        editor.putInt(QUICK_RECORD_SETTINGS_TIPS_DISPLAY_COUNTS, ++count);
        editor.putBoolean(QUICK_RECORD_SETTINGS_TIPS_DISPLAYING, false);
        editor.apply();
    }

    /**
     * Set cloud settings tips saved to sharePreference
     *
     * @param context Context
     */
    public static void hideCloudSettingsTips(Context context) {
        // Cloud counterpart of hideQuickNoteSettingsTips; after the first call the count is at
        // least 1, which blocks shouldShowCloudSettingsTips from then on.
        HwNotePadLog.info(TAG, "hideCloudSettingsTips");
        SharedPreferences cloudTipSp = HwSyncConstants.getCloudTipSp(context);
        if (cloudTipSp == null) {
            return;
        }
        SharedPreferences.Editor editor = cloudTipSp.edit();
        LocalDateTime now = LocalDateTime.now(Clock.systemUTC());
        editor.putLong(CLOUD_SETTINGS_TIPS_DISPLAY_LAST_TIME, now.toEpochSecond(ZoneOffset.UTC));
        int count = cloudTipSp.getInt(CLOUD_SETTINGS_TIPS_DISPLAY_COUNTS, 0);
        editor.putInt(CLOUD_SETTINGS_TIPS_DISPLAY_COUNTS, ++count);
        editor.putBoolean(CLOUD_SETTINGS_TIPS_DISPLAYING, false);
        editor.apply();
    }

    /**
     * Without permission to draw overlays, the switch is reset to off before the permission dialog
     * opens. It turns on only once the permission is granted; returns whether it was.
     */
    private boolean checkOverlayPermission(boolean isSwitchOn) {
        // With the permission granted, the requested state is applied at once and the caller
        // accepts the change.
        if (Settings.canDrawOverlays(getActivity())) {
            enableQuickNote(isSwitchOn);
            return true;
        } else {
            try {
                if (quickNoteSwitch != null) {
                    // Unchecked first so the visible switch matches the refused change while the
                    // dialog is open.
                    quickNoteSwitch.setChecked(false);
                }
                // IllegalArgumentException from the dialog helper is logged and the result stays
                // false.
                PermissionUtils.showInternalPermissionDialog(getActivity(), Manifest.permission.SYSTEM_ALERT_WINDOW, 1000,
                        new OverlayPermissionCallback());
            } catch (IllegalArgumentException exception) {
                HwNotePadLog.error(TAG, "showInternalPermissionDialog  error");
            }
            return false;
        }
    }

    /**
     * refresh switch state
     */
    public void refreshSwitchState() {
        // If the dock package is enabled but the multi-window status is 0, the dock quick note is
        // closed first, so the status read next is at most 0 and the switch goes off.
        if (BaseApplication.isAppEnabled(getContext(), "com.huawei.hwdockbar")
                && DockUtils.getMultiWinInteractStatus(getContext()) == 0) {
            DockUtils.closeNewQuickNote(getContext());
        }
        // A status of 1 or more counts as on; recordQuickNoteOpened then stamps the first-open
        // time if it is still missing.
        if (DockUtils.getQuickNoteNewStatus(getContext()) >= 1) {
            if (quickNoteSwitch != null) {
                quickNoteSwitch.setChecked(true);
            }
            recordQuickNoteOpened();
        } else if (quickNoteSwitch != null) {
            quickNoteSwitch.setChecked(false);
        }
    }

    /**
     * Updates the switch, stores the state, mirrors it to the global setting and records the first
     * open, all before the activity check, so the stored state changes even when the fragment is
     * detached.
     */
    void enableQuickNote(boolean isSwitchOn) {
        if (quickNoteSwitch != null) {
            quickNoteSwitch.setChecked(isSwitchOn);
        }
        QuickNoteHelper.setQuickNoteState(getContext(), isSwitchOn);
        syncSwitchStateToSettings();
        recordQuickNoteOpened();
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        Context context = activity.getApplicationContext();
        if (context != null) {
            if (isSwitchOn) {
                // Report value is 1 only when the hosting activity was started with the tip
                // action, otherwise 0.
                Intent intent = activity.getIntent();
                int value = 0;
                if (intent != null && QUICK_SETTINGS_OPEN_FROM_TIPS.equals(intent.getAction())) {
                    value = 1;
                }
                EventReporter.reportSuOpenQuickNote(context, value);
            } else {
                EventReporter.reportSuCloseQuickNote(context);
            }
        }
    }

    /**
     * Unlike enableQuickNote it sends no report and does not touch the first-open record.
     */
    void disableQuickNote() {
        if (quickNoteSwitch != null) {
            quickNoteSwitch.setChecked(false);
        }
        QuickNoteHelper.setQuickNoteState(getContext(), false);
        syncSwitchStateToSettings();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwNotePadLog.info(TAG, "onCreate");

        // Dock support decides the layout; the overlay-only position and hide preferences are
        // looked up only in the non-dock branch.
        SharedPreferences preferences = QuickNoteHelper.getQuickNotePreferences(getContext());
        if (DockUtils.isPackageSupported(getContext(), "com.huawei.hwdockbar")) {
            isDockMode = true;
            if (preferences != null) {
                preferences.edit().putBoolean(QUICK_RECORD_DOCK, false);
            }
            addPreferencesFromResource(R.xml.quick_note_dock_settings);
            DockUtils.dealFristOpenDock(getContext());
        } else {
            isDockMode = false;
            if (preferences != null) {
                preferences.edit().putBoolean(QUICK_RECORD_DOCK, true);
            }
            addPreferencesFromResource(R.xml.quick_note_settings);
            entrancePosition = (ListPreference) findPreference(QUICK_RECORD_ENTRANCE_POSITION);
            hideEntrance = (SwitchPreference) findPreference(QUICK_RECORD_HIDE_THE_ENTRANCE);
        }

        // Both arrays are loaded in either mode, so onResume can switch to the overlay layout
        // without reloading them.
        entranceValues = getResources().getStringArray(R.array.values_entries_entrance_position);
        positionSummaries = getResources().getStringArray(R.array.quick_note_setting_position);
        quickNoteSwitch = (CardItemSwitchPreference) findPreference(QUICK_RECORD_SWITCH);
        if (entrancePosition != null) {
            entrancePosition.setOnPreferenceChangeListener(this);
        }

        if (null != quickNoteSwitch) {
            // Card style arguments are passed as given to CardItemSwitchPreference.
            quickNoteSwitch.setCardStyle(4, true);
            quickNoteSwitch.setOnPreferenceChangeListener(this);
        }

        if (null != hideEntrance) {
            // The summary string takes HIDE_ENTRANCE_ICON_TIMEOUT as its format argument.
            String tempSummary = String.format(getResources().getString(
                    R.string.list_settings_quick_record_hide_2),
                    HIDE_ENTRANCE_ICON_TIMEOUT);
            hideEntrance.setSummary(tempSummary);
            hideEntrance.setOnPreferenceChangeListener(this);
        }
        // getContext can be null if onCreate runs before attach; the manager then stays null and
        // position changes only store the value.
        if (getContext() != null) {
            floatWindowManager = FloatWindowManager.getInstance(getContext());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dock dialog from outliving the fragment; the field is cleared
        // so button handlers see no stale dialog.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after the view exists, so the list can be styled here and not in onCreate.
        View view = getView();
        Activity activity = getActivity();
        if (activity != null) {
            quickNotePrefs = activity.getSharedPreferences("quick_note", Context.MODE_PRIVATE);

            // Reuses an existing listener; onDetach clears it so a reattached fragment registers a
            // new one.
            if (preferenceChangeListener == null) {
                preferenceChangeListener = new SettingsPreferenceChangeListener(this);
            }
            quickNotePrefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        }
        if (view != null) {
            // Removes the list divider, hooks touch forwarding for onEntranceTouch and applies the
            // card radius and start margin.
            ListView listView = view.findViewById(android.R.id.list);
            listView.setDivider(null);
            listView.setOnTouchListener(new SettingsTouchListener(this));
            NotepadUtils.setCardListStyle(
                    listView,
                    getResources().getDimensionPixelOffset(R.dimen.card_radius),
                    getResources().getDimensionPixelOffset(R.dimen.card_margin_start));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Unregisters the listener registered in onActivityCreated; both must be non-null, since
        // registration is skipped without an activity.
        if (preferenceChangeListener != null && quickNotePrefs != null) {
            quickNotePrefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
            preferenceChangeListener = null;
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objectValue) {
        // The return value decides whether the preference keeps the new value: true accepts it,
        // false leaves the old state in place.
        if (preference == null) {
            return true;
        }
        String key = preference.getKey();
        Context context = preference.getContext();
        switch (key) {
            case QUICK_RECORD_ENTRANCE_POSITION:
                // List values are strings; the summary is updated first, using index 1 when the
                // value is not found.
                String positionValue = (String) objectValue;
                if (positionSummaries != null && entrancePosition != null) {
                    entrancePosition.setSummary(positionSummaries[findPositionIndex(positionValue)]);
                }
                int value = 1;
                try {
                    // Falls back to 1 when the string is not an integer; value 1 means right side
                    // and any other number means left.
                    value = Integer.parseInt(positionValue);
                } catch (NumberFormatException e) {
                    HwNotePadLog.error(TAG, "parse position value error");
                }

                QuickNoteHelper.setFloatWindowPosition(getContext(), value);
                if (floatWindowManager != null) {
                    boolean isRight = value == 1;
                    HwNotePadLog.info(TAG, "setFloatWindowPosition isRight = " + isRight);
                    floatWindowManager.setRightSide(isRight);
                }
                break;
            case QUICK_RECORD_HIDE_THE_ENTRANCE:
                // The new value is the hidden state; it is stored, passed to the hide timer and
                // reported as open or close.
                boolean isShow = (Boolean) objectValue;
                if (hideEntrance != null) {
                    hideEntrance.setChecked(isShow);
                }
                if (context == null) {
                    break;
                }
                QuickNoteHelper.setFloatWindowHidden(context, isShow);
                FloatWindowManager.getInstance(context).resetHideTimer(isShow);
                if (isShow) {
                    EventReporter.reportHideEntranceOpen(context);
                } else {
                    EventReporter.reportHideEntranceClose(context);
                }
                break;
            case QUICK_RECORD_SWITCH:
                // The open or close report is sent before the change is applied, so it is sent
                // even when the change is refused below.
                boolean isSwitchOn = (Boolean) objectValue;
                if (!isSwitchOn) {
                    EventReporter.reportSuCloseQuickNote(context);
                } else if (getActivity() != null && isAdded()) {
                    Intent intent = getActivity().getIntent();
                    int switched = 0;
                    if (intent != null && QUICK_SETTINGS_OPEN_FROM_TIPS.equals(intent.getAction())) {
                        switched = 1;
                    }
                    EventReporter.reportSuOpenQuickNote(context, switched);
                }
                if (isSwitchOn) {
                    if (DockUtils.isPackageSupported(getContext(), "com.huawei.hwdockbar")) {
                        boolean isNeedQuickNoteNew = false;
                        // With multi-window status 1 the dock can take the note unless the maximum
                        // is reached; then a toast is shown and false refuses the change.
                        if (DockUtils.getMultiWinInteractStatus(getContext()) == 1) {
                            if (checkDockMaxStatus()) {
                                Toast.makeText(getContext(),
                                        R.string.notepad_quick_notes_failed_toast,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                isNeedQuickNoteNew = true;
                                DockUtils.setQuickNoteNewStatus(getContext(), 1);
                            }
                        } else {
                            // Otherwise the dialog guides the user to dock settings and the switch
                            // is accepted as on; the dialog's cancel button unchecks it again.
                            showGotoOpenDockActivity();
                            isNeedQuickNoteNew = true;
                        }
                        return isNeedQuickNoteNew;
                    }
                    // Overlay mode turns on only through checkOverlayPermission; without the
                    // permission the change is refused, so the switch stays off.
                    return checkOverlayPermission(isSwitchOn);
                } else {
                    // Turning off closes the dock quick note too when its status is 1 or more,
                    // then resets the overlay state.
                    if (DockUtils.getQuickNoteNewStatus(getContext()) >= 1) {
                        DockUtils.closeNewQuickNote(getContext());
                    }
                    disableQuickNote();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * True only when the secure setting reads 1; a missing context or unset value counts as not at
     * the maximum.
     */
    private boolean checkDockMaxStatus() {
        if (getContext() == null) {
            return false;
        }
        return Settings.Secure.getInt(getContext().getContentResolver(),
                "dock_max_num_statue", 0) == 1;
    }

    /**
     * The timestamp is written only while the opened flag is still false, so it keeps the first
     * time; the flag is then set on every call.
     */
    private void recordQuickNoteOpened() {
        if (quickNotePrefs != null) {
            if (!quickNotePrefs.getBoolean(QUICK_RECORD_SWITCH_OPENED_BEFORE, false)) {
                LocalDateTime now = LocalDateTime.now(Clock.systemUTC());
                quickNotePrefs.edit()
                        .putLong(QUICK_RECORD_SETTINGS_OPEN_FIRST_TIME, now.toEpochSecond(ZoneOffset.UTC))
                        .apply();
            }
            quickNotePrefs.edit().putBoolean(QUICK_RECORD_SWITCH_OPENED_BEFORE, true).apply();
        }
    }

    /**
     * Any value other than 1, or a SecurityException, reads as off.
     */
    public static boolean isQuickNoteSwitchOn(Context context) {
        try {
            int state = Settings.Global.getInt(context.getContentResolver(), QUICK_NOTE_SWITCH_STATE, 0);
            return state == 1;
        } catch (SecurityException e) {
            HwNotePadLog.error(TAG, "SecurityException");
        }
        return false;
    }

    /**
     * Writes 1 or 0 from QuickNoteHelper.isShowEntrance; a SecurityException is logged and the
     * global value keeps its old state.
     */
    private void syncSwitchStateToSettings() {
        if (getContext() == null) {
            return;
        }
        int showEntrance = QuickNoteHelper.isShowEntrance(getContext()) ? 1 : 0;
        try {
            Settings.Global.putInt(getContext().getContentResolver(), QUICK_NOTE_SWITCH_STATE,
                    showEntrance);
        } catch (SecurityException e) {
            HwNotePadLog.error(TAG, "SecurityException");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dock package may be installed or removed while the screen is in the background, so
        // the layout is checked against it on each resume.
        final boolean isDockPackageSupport = DockUtils.isPackageSupported(getContext(), "com.huawei.hwdockbar");
        if (isDockMode != isDockPackageSupport && getPreferenceScreen() != null) {
            // Clears the old layout before inflating the other one, so preferences from both are
            // never shown together.
            getPreferenceScreen().removeAll();
        }

        // Dock to overlay: rebinds the three preferences, checking each type before casting. A
        // dock quick note that was on is carried over through the overlay permission check.
        if (isDockMode && !isDockPackageSupport) {
            isDockMode = false;
            addPreferencesFromResource(R.xml.quick_note_settings);
            Preference newQuickNoteSwitch = findPreference(QUICK_RECORD_SWITCH);
            if (newQuickNoteSwitch instanceof SwitchPreference) {
                quickNoteSwitch = (CardItemSwitchPreference) findPreference(QUICK_RECORD_SWITCH);
                quickNoteSwitch.setOnPreferenceChangeListener(this);
            }
            Preference newEntrancePosition = findPreference(QUICK_RECORD_ENTRANCE_POSITION);
            if (newEntrancePosition instanceof ListPreference) {
                entrancePosition = (ListPreference) findPreference(QUICK_RECORD_ENTRANCE_POSITION);
                entrancePosition.setOnPreferenceChangeListener(this);
            }
            Preference newHideEntrance = findPreference(QUICK_RECORD_HIDE_THE_ENTRANCE);
            if (newHideEntrance instanceof SwitchPreference) {
                hideEntrance = (SwitchPreference) findPreference(QUICK_RECORD_HIDE_THE_ENTRANCE);
                hideEntrance.setOnPreferenceChangeListener(this);
            }
            if (DockUtils.getQuickNoteNewStatus(getContext()) > 0) {
                checkOverlayPermission(true);
            }
        }

        // Overlay to dock: only the switch exists in this layout, so the overlay-only fields are
        // reset to null.
        if (!isDockMode && isDockPackageSupport) {
            isDockMode = true;
            addPreferencesFromResource(R.xml.quick_note_dock_settings);
            Preference newQuickNoteSwitch = findPreference(QUICK_RECORD_SWITCH);
            if (newQuickNoteSwitch instanceof SwitchPreference) {
                quickNoteSwitch = (CardItemSwitchPreference) findPreference(QUICK_RECORD_SWITCH);
                quickNoteSwitch.setOnPreferenceChangeListener(this);
            }
            entrancePosition = null;
            hideEntrance = null;

            DockUtils.dealFristOpenDock(getContext());
        }

        // The switch ends checked when the entrance is shown or the dock status is 1 or more, and
        // unchecked otherwise; the hide switch follows the stored hidden state.
        boolean isShowEntrance = QuickNoteHelper.isShowEntrance(getContext());
        boolean isFloatWindowHidden = QuickNoteHelper.isFloatWindowHidden(getContext());
        if (quickNoteSwitch != null) {
            quickNoteSwitch.setChecked(isShowEntrance);
        }
        if (hideEntrance != null) {
            hideEntrance.setChecked(isFloatWindowHidden);
        }
        if (isShowEntrance) {
            if (quickNoteSwitch != null) {
                quickNoteSwitch.setChecked(true);
            }
        } else if (DockUtils.getQuickNoteNewStatus(getContext()) >= 1) {
            if (quickNoteSwitch != null) {
                quickNoteSwitch.setChecked(true);
            }
        } else if (quickNoteSwitch != null) {
            quickNoteSwitch.setChecked(false);
        }

        if (entrancePosition != null && positionSummaries != null) {
            // Default position maps to "1" and any other to "0", and these strings are looked up
            // in entranceValues.
            int position = QuickNoteHelper.isEntrancePositionDefault(getContext()) ? 1 : 0;
            entrancePosition.setSummary(positionSummaries[findPositionIndex(String.valueOf(position))]);
        }
        // Without the dock package, overlay mode cannot run without the overlay permission, so the
        // feature is turned off here.
        if (!DockUtils.isPackageSupported(getContext(), "com.huawei.hwdockbar")
                && !Settings.canDrawOverlays(getActivity())) {
            disableQuickNote();
        }

        // Runs last so the global setting reflects any change made above.
        syncSwitchStateToSettings();
    }

    private void showGotoOpenDockActivity() {
        if (getActivity() == null) {
            HwNotePadLog.warn(TAG, "showGotoOpenDockActivity activity is null");
            return;
        }
        // Custom bold title view with padding and size from dimension resources.
        TextView titleTextView = new TextView(getActivity());
        titleTextView.getPaint().setFakeBoldText(true);
        titleTextView.setText(R.string.notepad_quick_notes_settings);
        Resources resources = getActivity().getResources();
        if (resources != null) {
            int hMarginSize = resources.getDimensionPixelSize(R.dimen.dimen_24dp);
            int vMarginSize = resources.getDimensionPixelSize(R.dimen.dimen_16dp);
            titleTextView.setPadding(hMarginSize, vMarginSize, hMarginSize, vMarginSize);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.emui_master_title_1));
        }

        permissionDialog = new AlertDialog.Builder(getActivity())
                .setCustomTitle(titleTextView)
                .setMessage(R.string.notepad_quick_notes_open_explain_2)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                        if (quickNoteSwitch != null) {
                            quickNoteSwitch.setChecked(false);
                        }
                        permissionDialog = null;
                    }
                })
                .setPositiveButton(R.string.hw_grantpermission_dlg_set, (dialog, which) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                        permissionDialog = null;
                    }
                    Intent intent = new Intent();
                    intent.setPackage("com.huawei.hwdockbar");
                    intent.setClassName("com.huawei.hwdockbar",
                            "com.huawei.hwdockbar.settings.MultiWinSettingsForSettings");
                    intent.putExtra("is_from_notepad", 1);
                    NotepadUtils.startActivitySafely(getContext(), intent);
                })
                .create();
        // Shows only while the fragment is active; otherwise the dialog is built but not shown.
        if (permissionDialog != null && NotesUtils.isFragmentActive(this)) {
            permissionDialog.show();
        }
    }

    /**
     * Forwards the touch state of the settings list to the callback activity.
     *
     * @param view  view
     * @param event event
     * @return boolean
     */
    public boolean onEntranceTouch(View view, MotionEvent event) {
        // ACTION_UP marks touching as false and any other action as true, so a cancelled gesture
        // leaves it true. Returning false never consumes the event, so the list still scrolls. The
        // callback must be a QuickNoteSettingsActivity or the cast fails.
        if (callback != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                ((QuickNoteSettingsActivity) callback).setSettingsTouching(false);
            } else {
                ((QuickNoteSettingsActivity) callback).setSettingsTouching(true);
            }
        }
        return false;
    }

    /**
     * Set by the hosting activity; until then touches are not forwarded.
     */
    public void setCallBack(QuickNoteCallback callback) {
        this.callback = callback;
    }

    /**
     * Marks the activity that receives the touch state of the settings list.
     */
    public interface QuickNoteCallback {
    }

    /**
     * Marks the cloud settings tips as being displayed.
     *
     * @param context Context
     */
    public static void reportCloudTipsDisplay(Context context) {
        // Sets the displaying flag once; the count changes only in hideCloudSettingsTips.
        HwNotePadLog.info(TAG, "reportCloudTipsDisplay");
        SharedPreferences cloudTipSp = HwSyncConstants.getCloudTipSp(context);
        if (cloudTipSp == null) {
            HwNotePadLog.error(TAG, "reportCloudTipsDisplay: cloudTipSp == null");
            return;
        }
        // Repeated calls while the tip is showing write nothing.
        boolean isCloudShowing = cloudTipSp.getBoolean(CLOUD_SETTINGS_TIPS_DISPLAYING, false);
        if (!isCloudShowing) {
            cloudTipSp.edit().putBoolean(CLOUD_SETTINGS_TIPS_DISPLAYING, true).apply();
        }
    }

    /**
     * Quick note reporting
     *
     * @param context Context
     */
    public static void reportQuickNoteTipsDisplay(Context context) {
        HwNotePadLog.info(TAG, "reportQuickNoteTipsDisplay");
        SharedPreferences quickNoteSharePre = QuickNoteHelper.getQuickNotePreferences(context);
        if (quickNoteSharePre == null) {
            HwNotePadLog.error(TAG, "reportQuickNoteTipsDisplay: quickNoteSharePre == null");
            return;
        }
        // Reports the current count once per display: while the flag is true, later calls skip the
        // report.
        boolean isQuickShowing = quickNoteSharePre.getBoolean(QUICK_RECORD_SETTINGS_TIPS_DISPLAYING, false);
        if (!isQuickShowing) {
            int quickShowCounts = quickNoteSharePre.getInt(QUICK_RECORD_SETTINGS_TIPS_DISPLAY_COUNTS, 0);
            if (context == null) {
                HwNotePadLog.warn("NotePadReporter", "reportQuickNoteTipsDisplay error");
            } else {
                // The report carries the count before this display, for example 0 on the first
                // display.
                CommonUtils.showMessageFromText("{QUICK_NOTE_TIPS_DISPLAY:", quickShowCounts, "}", context, 265);
            }
            quickNoteSharePre.edit().putBoolean(QUICK_RECORD_SETTINGS_TIPS_DISPLAYING, true).apply();
        }
    }

    /**
     * Set the first creation time of the note
     *
     * @param context Context
     */
    public static void setCreateFirstNoteTime(Context context) {
        // Stamps the time only for the first note; later calls just rewrite the true flag.
        // shouldShowCloudSettingsTips reads both for its 7-day rule.
        if (context == null) {
            return;
        }
        SharedPreferences cloudTipSp = HwSyncConstants.getCloudTipSp(context);
        if (cloudTipSp != null) {
            if (!cloudTipSp.getBoolean("has_created_first_note", false)) {
                cloudTipSp.edit()
                        .putLong("create_first_note_time",
                                LocalDateTime.now(Clock.systemUTC()).toEpochSecond(ZoneOffset.UTC))
                        .apply();
            }
            cloudTipSp.edit().putBoolean("has_created_first_note", true).apply();
        }
    }

    /**
     * Permission callback passed to the overlay dialog.
     */
    private class OverlayPermissionCallback implements PermissionUtils.PermissionResultCallback {
        @Override
        public void onPermissionAllowed() {
            // When the dialog reports the permission allowed, only the visible switch is
            // unchecked; onResume later sets it again from the stored state.
            if (quickNoteSwitch != null) {
                quickNoteSwitch.setChecked(false);
            }
        }
    }
}
