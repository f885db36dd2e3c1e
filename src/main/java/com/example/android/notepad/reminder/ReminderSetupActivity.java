/*
 * Hosts IntelligentSetupFragment for setting up a reminder. onCreate closes the screen when
 * RemindUtils reports geo reminders disabled. Otherwise it reads the "current_reminder" extra,
 * turns it into a MapPlaceInfo plus its start time, hands both to the fragment and installs the
 * fragment in main_frame. Activity results are passed on to the fragment, and notifiBack sets the
 * result returned to the caller. In freeform mode the fragment's scroll view is padded on the side
 * where the status bar sits for the current rotation.
 */
package com.example.android.notepad.reminder;

import app.common.util.AppUtils;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import app.language.LanguageUtils;

import com.example.android.notepad.util.NotepadUtils;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.base.activity.BaseActionbarActivity;

public class ReminderSetupActivity extends BaseActionbarActivity {
    /**
     * Tolerance below which a coordinate counts as zero.
     */
    private static final double COMPARISON_VALUE = 1.0E-5d;
    private static final String TAG = "ReminderSetup";
    private IntelligentSetupFragment mIntelligentSetupFragment;
    private MapPlaceInfo mPlaceInfo;

    /**
     * Returns null when there is no reminder extra, or when both coordinates are within 1.0E-5 of
     * zero and the address is empty, as with a pure time reminder. Otherwise it copies the
     * address, coordinates, radius and reminder type into a new MapPlaceInfo.
     */
    private MapPlaceInfo getPlaceInfo(Intent intent) {
        MapPlaceInfo newMapPlaceInfo = new MapPlaceInfo();
        Reminder reminder = intent == null ? null : (Reminder) AppUtils.getSafeParcelableExtra(intent, "current_reminder");
        double lat = reminder == null ? 0.0d : reminder.getLongitude();
        double lng = reminder == null ? 0.0d : reminder.getLatitude();
        String location = reminder == null ? "" : reminder.getFormattedAddress();
        if (Math.abs(lat) < COMPARISON_VALUE && Math.abs(lng) < COMPARISON_VALUE && TextUtils.isEmpty(location)) {
            return null;
        }
        newMapPlaceInfo.setPositionName(location);
        newMapPlaceInfo.setPositionX(lat);
        newMapPlaceInfo.setPositionY(lng);
        newMapPlaceInfo.setRadius(reminder == null ? 0.0f : reminder.getRadius());
        newMapPlaceInfo.setMapType(reminder == null ? 0 : reminder.getType());
        return newMapPlaceInfo;
    }

    /**
     * Sets RESULT_OK with the given intent but does not finish the activity.
     */
    public void notifiBack(Intent intent) {
        setResult(RESULT_OK, intent);
    }

    /**
     * Passes every result on to the setup fragment when one exists.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.mIntelligentSetupFragment != null) {
            this.mIntelligentSetupFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (RemindUtils.isGeoReminderEnable(this)) {
            setContentView(R.layout.remind_setting);
            // Reuses a fragment already in main_frame, such as one restored with the activity,
            // before creating a new one.
            Fragment fragment = getFragmentManager().findFragmentById(R.id.main_frame);
            if (fragment instanceof IntelligentSetupFragment) {
                this.mIntelligentSetupFragment = (IntelligentSetupFragment) fragment;
            }
            Intent intent = getIntent();
            this.mPlaceInfo = getPlaceInfo(intent);
            Reminder reminder = intent == null ? null : (Reminder) AppUtils.getSafeParcelableExtra(intent, "current_reminder");
            // Without a reminder, the start time passed to the fragment is 0.
            long alarmTime = reminder != null ? reminder.getStartTime() : 0;
            if (this.mIntelligentSetupFragment == null) {
                this.mIntelligentSetupFragment = new IntelligentSetupFragment();
            }
            this.mIntelligentSetupFragment.setPlaceInfo(this.mPlaceInfo, alarmTime);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.main_frame, this.mIntelligentSetupFragment);
            transaction.show(this.mIntelligentSetupFragment);
            transaction.commit();
            return;
        }
        // Reached only when geo reminders are disabled.
        finish();
    }

    public void resetLayoutForNotchScreen() {
        super.resetLayoutForNotchScreen();
        boolean isInFreeformMode = DeviceUtil.isMxxProduct() && DeviceUtil.isInFreeFormMode(this)
                && !DeviceUtil.isOnSecondaryDisplay(this);
        // Padding is adjusted only in freeform mode on the primary display, and only when the
        // fragment's scroll view exists.
        if (this.mIntelligentSetupFragment.getScrollView() != null && isInFreeformMode) {
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            int statusBarHeight = AppUtils.getStatusBarHeight(this);
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            switch (rotation) {
                // Rotations 0 and 2 clear any padding.
                case 0:
                case 2:
                    this.mIntelligentSetupFragment.getScrollView().setPadding(0, 0, 0, 0);
                    return;
                case 1:
                    // In rotation 1 the left padding equals the status bar height unless the
                    // visible frame already starts past it. For example, a 80 px bar with
                    // rect.left 0 pads 80, and with rect.left 100 pads 0.
                    if (rect.left > statusBarHeight) {
                        statusBarHeight = 0;
                    }
                    this.mIntelligentSetupFragment.getScrollView().setPadding(statusBarHeight, 0, 0, 0);
                    return;
                case 3:
                    // In rotation 3 the right padding is dropped when notch padding is ignored, or
                    // in multi-window mode with the window at the left edge.
                    boolean isInSplitScreenDualMode = rect.left == 0 && isInMultiWindowMode();
                    statusBarHeight = (NotepadUtils.shouldIgnoreNotchPadding(this) || isInSplitScreenDualMode) ? 0 : statusBarHeight;
                    this.mIntelligentSetupFragment.getScrollView().setPadding(0, 0, statusBarHeight, 0);
                    return;
                default:
                    return;
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed for the current language before the superclass handles the
        // change.
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
