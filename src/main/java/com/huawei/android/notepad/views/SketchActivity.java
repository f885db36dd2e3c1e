/*
 * Hosts the sketch fragment in a full-screen window that can show over the lock screen. onCreate
 * sets up the window, adds a SketchFragment and registers HomeKeyReceiver for the
 * system-dialog-close, screen-off and private alarm actions. onPause arms a wake-up alarm 30
 * minutes ahead that broadcasts that alarm action, and onResume cancels it, so the alarm fires
 * only if the activity stays in the background that long. Back presses ask the fragment whether a
 * sketch exists and can be saved. requestFinishOnStop lets callers defer finishing to the next
 * onStop, while mIsStopped and mIsOnLockScreen expose lifecycle and lock state.
 */
package com.huawei.android.notepad.views;

import app.common.util.AppUtils;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.language.LanguageUtils;


import com.example.android.notepad.SketchFragment;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.cloud.PowerKitManager;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.base.activity.BaseWideColorActivity;

import app.log.HwNotePadLog;
public class SketchActivity extends BaseWideColorActivity {
    private static final String TAG = "SketchActivity";
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, added to the current wall-clock time when the alarm is set in
     * onPause.
     */
    private static final int AUTO_CLOSE_TIME = 30 * 60 * 1000;//30 min

    /**
     * The alarm intent carrying this action is limited to this package, and the close receiver
     * listens for it alongside the two system actions.
     */
    private static final String ALARM_ACTION = "SKETCH_ALARM_CLOSE_ACTION";
    private SketchFragment mSketchFragment;
    private HomeKeyReceiver mCloseReceiver;
    private PendingIntent mAlarmIntent;
    private Dialog mDialog;
    /**
     * Set by requestFinishOnStop and consumed once in onStop, which then finishes the activity and
     * removes its task.
     */
    private boolean mIsFinishOnStop = false;
    /**
     * True from onStop until the next onStart.
     */
    private boolean mIsStopped = false;
    /**
     * Refreshed from the current lock state in every onResume.
     */
    public boolean mIsOnLockScreen;

    private void registerCloseReceiver(IntentFilter mCloseReceiverFilter) {
        registerReceiver(mCloseReceiver, mCloseReceiverFilter, RECEIVER_VISIBLE_TO_INSTANT_APPS);
    }

    /**
     * Puts the option panel's top margin at zero in free-form mode and at the status bar offset
     * otherwise; a missing panel, or one not laid out in a RelativeLayout, is left untouched.
     */
    private void adjustOptionPanelMargin() {
        View optionPanel = findViewById(R.id.option_panel);
        if (optionPanel == null) {
            return;
        }
        ViewGroup.LayoutParams mLayoutParams = optionPanel.getLayoutParams();
        if (mLayoutParams == null || !(mLayoutParams instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutParams;
        if (DeviceUtil.isInFreeFormMode(this)) {
            layoutParams.setMargins(layoutParams.getMarginStart(), 0, layoutParams.getMarginEnd(),
                    0);
        } else {
            int topMargin = NotepadUtils.getStatusBarOffset(this,
                    33620171);
            layoutParams.setMargins(layoutParams.getMarginStart(), topMargin,
                    layoutParams.getMarginEnd(), 0);
        }
    }

    public void requestFinishOnStop() {
        mIsFinishOnStop = true;
    }

    public boolean isStopped() {
        return mIsStopped;
    }

    @Override
    public void onBackPressed() {
        // Back presses arriving while the activity is being destroyed or finishing are only
        // logged.
        if (isDestroyed() || isFinishing()) {
            HwNotePadLog.error(TAG,
                    "isDestroyed = " + isDestroyed() + ",isFinishing = " + isFinishing() + ",this = "
                            + this);
            return;
        }
        // With a sketch bitmap, canSave chooses between showing the fragment's back dialog and
        // finishing and removing the task. The dialog is kept in mDialog so onDestroy can dismiss
        // it. Without a bitmap the activity just finishes, and without the fragment the default
        // back handling runs.
        Fragment itemFragment = getFragmentManager().findFragmentById(R.id.sketchfragment);
        if (getFragmentManager().findFragmentById(R.id.sketchfragment) != null && itemFragment
                instanceof SketchFragment) {
            SketchFragment sketchFragment = (SketchFragment) itemFragment;
            if (sketchFragment.getSketchBitmap() != null) {
                if (sketchFragment.canSave()) {
                    mDialog = sketchFragment.createBackDialog();
                    mDialog.show();
                } else {
                    NotepadUtils.finishAndRemoveTask(this);
                }
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration  newConfig) {
        // Resources are refreshed for the app language before the superclass handles the change.
        // The content layout's bottom margin is then recomputed so it tracks the navigation bar
        // height under the new configuration.
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
        HwNotePadLog.info(TAG, "onConfigurationChanged");
        LinearLayout rel = (LinearLayout) findViewById(R.id.content_layout);
        if (rel != null) {
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
            mLayoutParams.bottomMargin = AppUtils.getNavigationBarHeight(this);
            rel.setLayoutParams(mLayoutParams);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwNotePadLog.info(TAG, " onCreate ");
        // Phone-sized devices are locked to portrait; other sizes may rotate.
        if (DeviceUtil.isPhoneSized(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Window mWin = getWindow();
        // Clearing the translucent flags and drawing the system bar backgrounds lets the status
        // and navigation bar colors set below take effect.
        mWin.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mWin.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        mWin.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        mWin.setStatusBarColor(ContextCompat.getColor(this,R.color.notepad_fragment_background_color));
        mWin.setNavigationBarColor(ContextCompat.getColor(this,R.color.sketch_quicknote_background_color));
        // These flags let the sketch show over the lock screen and turn the screen on when it is
        // launched.
        mWin.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        WindowManager.LayoutParams lp = mWin.getAttributes();
        // Short-edges cutout mode lets the window extend into a display cutout along the short
        // edges.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        mWin.setAttributes(lp);
        mWin.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        EventReporter.reportNoteSketchEnter(this);
        mSketchFragment = new SketchFragment();
        // The layout must be set before the transaction so that the sketchfragment container
        // exists when the fragment is added.
        setContentView(R.layout.sketch_activity);
        getFragmentManager().beginTransaction()
                .replace(R.id.sketchfragment, mSketchFragment)
                .commit();
        LinearLayout mRelativeLayout = (LinearLayout) findViewById(R.id.content_layout);
        // -1 is MATCH_PARENT in both dimensions; the bottom margin keeps the content clear of the
        // navigation bar.
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        mLayoutParams.bottomMargin = AppUtils.getNavigationBarHeight(this);
        mRelativeLayout.setLayoutParams(mLayoutParams);
        mCloseReceiver = new HomeKeyReceiver(this);
        IntentFilter mCloseReceiverFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mCloseReceiverFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mCloseReceiverFilter.addAction(ALARM_ACTION);
        // Registration happens on a pool thread; onDestroy tolerates a receiver that is not
        // registered by catching IllegalArgumentException.
        ThreadPoolManager2.getInstance().execute(() ->
                registerReceiver(mCloseReceiver, mCloseReceiverFilter, RECEIVER_VISIBLE_TO_INSTANT_APPS));
    }

    @Override
    protected void onDestroy() {
        HwNotePadLog.info(TAG, " onDestroy");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and here that is only logged.
        try {
            if (this.mCloseReceiver != null) {
                unregisterReceiver(mCloseReceiver);
            }
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error(TAG, "Receiver not registered");
        }
        // The back dialog is dismissed here so it does not outlive the activity's window.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        try {
            HwNotePadLog.info(TAG, "begin apply powerkit");
            // Calls applyForResourceUse with false under the "sketch" tag; a SecurityException is
            // logged and teardown continues to super.onDestroy.
            PowerKitManager.getInstance().applyForResourceUse(getApplicationContext(), false, "sketch");
        } catch (SecurityException e) {
            HwNotePadLog.error(TAG, "no allowed to bind powerkit");
        }
        super.onDestroy();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode,
                                         @NonNull Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        adjustOptionPanelMargin();
    }

    @Override
    protected void onPause() {
        HwNotePadLog.info(TAG, " onPause ");
        super.onPause();
        HwNotePadLog.info(TAG, " add Sketch 30min close Alarm");
        // Each pause replaces any pending alarm, because the same request code and intent with
        // FLAG_UPDATE_CURRENT yield an equal PendingIntent, and setting an alarm with it replaces
        // the earlier one. Example: a pause at time T schedules the broadcast for T + 1,800,000
        // ms.
        Object ms = getSystemService(Context.ALARM_SERVICE);
        if (ms instanceof AlarmManager) {
            AlarmManager am = (AlarmManager) ms;
            final Intent alarmIntent = new Intent();
            alarmIntent.setPackage(getPackageName());
            alarmIntent.setAction(ALARM_ACTION);
            mAlarmIntent =
                    PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC_WAKEUP with setAndAllowWhileIdle lets the alarm fire even while the device
            // sleeps or is idle.
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AUTO_CLOSE_TIME,
                    mAlarmIntent);
        }
    }

    @Override
    protected void onResume() {
        HwNotePadLog.info(TAG, " onResume ");
        super.onResume();
        adjustOptionPanelMargin();
        // mAlarmIntent is null until the first pause, so the first resume has nothing to cancel.
        if (mAlarmIntent != null) {
            HwNotePadLog.info(TAG, " cancel Sketch 30min close Alarm");
            Object ms = getSystemService(Context.ALARM_SERVICE);
            if (ms instanceof AlarmManager) {
                AlarmManager am = (AlarmManager) ms;
                am.cancel(mAlarmIntent);
            }
        }
        mIsOnLockScreen = NotepadUtils.isScreenLocked(this);
        HwNotePadLog.info(TAG, " onResume mIsOnLockScreen:" + mIsOnLockScreen);
    }

    @Override
    protected void onStart() {
        super.onStart();
        HwNotePadLog.info(TAG, "onStart");
        mIsStopped = false;
        Window mWin = getWindow();
        // The screen is kept on only when the activity starts over a locked screen.
        if (NotepadUtils.isScreenLocked(this) && mWin != null) {
            mWin.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        HwNotePadLog.info(TAG, "onStop");
        // Finishing waits until here, so a request made while the activity is visible takes effect
        // once it has left the screen.
        if (mIsFinishOnStop) {
            HwNotePadLog.info(TAG, "onStop -> finishAcvitityRemoveTask");
            NotepadUtils.finishAndRemoveTask(this);
            mIsFinishOnStop = false;
        }
        mIsStopped = true;
    }

}
