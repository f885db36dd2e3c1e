/*
 * Shows a date-and-time picker dialog over an activity with no content view and returns the chosen
 * value to the caller. onCreate reads the starting fields, the target field and the lunar flag
 * from the "date_data" bundle, then configures and shows the dialog and registers a minute-tick
 * receiver. A positive click packs the picked values into a new "date_data" result with
 * Reminder.CALL_BACK_CODE and finishes. A negative click only finishes. onDestroy dismisses the
 * dialog and unregisters the receiver.
 */
package com.example.android.notepad;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;
import app.language.LanguageUtils;


import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.ui.CustomDateTimeDialog;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.ActivityStyleHelper;
import com.huawei.uikit.hwdateandtimepicker.widget.HwDateAndTimePicker;
import com.huawei.uikit.hwdateandtimepicker.widget.HwDateAndTimePickerDialog;

import java.util.GregorianCalendar;

import app.log.HwNotePadLog;
public class AdvancedDatePickerActivity extends FragmentActivity {
	/**
	 * Copied from the caller's "action_which_time"; it only selects a log line and is echoed back
	 * in the result.
	 */
	private String mActionWhichTime = null;
	/**
	 * These stay -1 when the intent has no "date_data" bundle; a key missing from that bundle
	 * reads as 0.
	 */
	private int mYear = -1;
	private int mMonth = -1;
	private int mDay = -1;
	private int mHour = -1;
	private int mMinute = -1;
	private CustomDateTimeDialog mDialog;
	private TimeTickReceiver mTimeTickReceiver;
	private boolean mIsLunarTime = false;
	/**
	 * The negative path never calls setResult, so the caller gets the default cancelled result.
	 */
	private HwDateAndTimePickerDialog.OnButtonClickCallback mButtonClickCallback = new HwDateAndTimePickerDialog.OnButtonClickCallback() {

		@Override
		public void onNegativeButtonClick(HwDateAndTimePicker hwDateAndTimePicker) {
			HwNotePadLog.info("AdvancedDatePickerActivity", "date picker's negative button clicked");
			AdvancedDatePickerActivity.closePicker(AdvancedDatePickerActivity.this);
		}

		@Override
		public void onPositiveButtonClick(HwDateAndTimePicker hwDateAndTimePicker) {
			HwNotePadLog.info("AdvancedDatePickerActivity", "switch date picker's date");
			AdvancedDatePickerActivity.onDateSelected(AdvancedDatePickerActivity.this, hwDateAndTimePicker.getYear(), hwDateAndTimePicker.getMonth(), hwDateAndTimePicker.getDayOfMonth(), hwDateAndTimePicker.getHour(), hwDateAndTimePicker.getMinute());
			// These branches only log; onDateSelected has already set the result and finished the
			// activity.
			if ("set_time_start".equals(AdvancedDatePickerActivity.this.mActionWhichTime)) {
				HwNotePadLog.info("AdvancedDatePickerActivity", "use lunar's date");
			} else if ("set_time_end".equals(AdvancedDatePickerActivity.this.mActionWhichTime)) {
				HwNotePadLog.info("AdvancedDatePickerActivity", "cancle lunar's date");
			} else {
				HwNotePadLog.info("AdvancedDatePickerActivity", "lunar's date state not changed");
			}
		}
	};

	/**
	 * Refreshes the time on every minute tick.
	 */
	class TimeTickReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Fires on each ACTION_TIME_TICK broadcast while registered, from onCreate until
			// onDestroy.
			AdvancedDatePickerActivity.this.refreshTime();
		}
	}

	/**
	 * Returns defaultValue only when the bundle is null or unparcelling fails. An absent key gives
	 * Bundle's own 0 instead, so with defaultValue 5 a missing key still yields 0.
	 */
	private int getIntSafely(Bundle bundle, String key, int defaultValue) {
		if (bundle == null) {
			HwNotePadLog.error("AdvancedDatePickerActivity", "getInt, bundle is null.");
			return defaultValue;
		}
		try {
			return bundle.getInt(key);
		} catch (BadParcelableException e) {
			HwNotePadLog.error("AdvancedDatePickerActivity", CommonUtils.concatTwo("getInt has BadParcelableException, key is:", key));
			return defaultValue;
		}
	}

	private void refreshTime() {
		GregorianCalendar gregorianCalendar = new GregorianCalendar();
		gregorianCalendar.setTimeInMillis(System.currentTimeMillis());
		gregorianCalendar.set(12, gregorianCalendar.get(12) + 1);
		new GregorianCalendar().set(this.mYear, this.mMonth, this.mDay, this.mHour, this.mMinute);
	}

	// Full screen on tablets in landscape only.
	private void updateFullScreenFlags() {
		// Non-tablets are left unchanged. onConfigurationChanged calls this again, so rotating a
		// tablet toggles the flag.
		if (DeviceUtil.isTablet(this)) {
			if (DeviceUtil.isLandscape(this)) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// This must come before any content is added to the window; the dialog is the only UI
		// here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		NotepadUtils.setupWindow(this);
		Intent intent = getIntent();
		Bundle dateData = null;
		if (intent != null) {
			try {
				// A malformed extra is caught here, which leaves dateData null, all fields at -1
				// and the lunar flag false.
				dateData = AppUtils.getSafeBundleExtra(intent, "date_data");
			} catch (BadParcelableException e) {
				HwNotePadLog.error("AdvancedDatePickerActivity", "onCreate has bad parcel exception");
			}
		}
		if (dateData != null) {
			this.mYear = getIntSafely(dateData, "year", 0);
			this.mMonth = getIntSafely(dateData, "month", 0);
			this.mDay = getIntSafely(dateData, "day", 0);
			this.mHour = getIntSafely(dateData, "hours", 0);
			this.mMinute = getIntSafely(dateData, "minutes", 0);
			String actionWhichTime;
			try {
				actionWhichTime = dateData.getString("action_which_time");
			} catch (BadParcelableException e) {
				HwNotePadLog.error("AdvancedDatePickerActivity", CommonUtils.concatTwo("getString has BadParcelableException, key is:", "action_which_time"));
				// An unreadable string falls back to empty, which onDateSelected treats like null
				// and leaves out of the result.
				actionWhichTime = "";
			}
			this.mActionWhichTime = actionWhichTime;
			boolean isLunarTime;
			try {
				isLunarTime = dateData.getBoolean("is_lunar_time", false);
			} catch (BadParcelableException e) {
				HwNotePadLog.error("AdvancedDatePickerActivity", CommonUtils.concatTwo("getBoolean has BadParcelableException, key is:", "is_lunar_time"));
				isLunarTime = false;
			}
			this.mIsLunarTime = isLunarTime;
		}
		// The dialog is built and configured even when the activity is already finishing, but it
		// is only shown when it is not.
		this.mDialog = new CustomDateTimeDialog(this, this.mButtonClickCallback);
		this.mDialog.updateDate(this.mYear, this.mMonth, this.mDay, this.mHour, this.mMinute);
		this.mDialog.setIsLunarTime(this.mIsLunarTime);
		this.mDialog.setIsLunarEnabled(true);
		this.mDialog.setSpinnersSelectorPaintColor(getResources().getColor(R.color.emui_accent));
		this.mDialog.setButtonColor(getResources().getColor(R.color.emui_accent));
		if (isFinishing()) {
			return;
		}
		HwDateAndTimePickerDialog hwDateAndTimePickerDialog = this.mDialog;
		try {
			// Shows the dialog at most once, and only while the activity is active; an
			// IllegalStateException from show() is logged and swallowed.
			if (NotesUtils.isActivityActive(this) && hwDateAndTimePickerDialog != null && !hwDateAndTimePickerDialog.isShowing()) {
				hwDateAndTimePickerDialog.show();
			} else {
				HwNotePadLog.warn("Utils", "safeDialogShow error, activity or dialog is null.");
			}
		} catch (IllegalStateException e) {
			HwNotePadLog.warn("Utils", "dialog dismiss error, IllegalStateException");
		}
		GregorianCalendar gregorianCalendar = new GregorianCalendar();
		gregorianCalendar.setTimeInMillis(System.currentTimeMillis());
		gregorianCalendar.set(12, gregorianCalendar.get(12) + 1);
		this.mDialog.setIsMinuteIntervalFiveMinute(false);
		// This pairs with onDestroy, which unregisters the receiver and nulls the field.
		if (this.mTimeTickReceiver == null) {
			this.mTimeTickReceiver = new TimeTickReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.intent.action.TIME_TICK");
			registerReceiver(this.mTimeTickReceiver, intentFilter);
		}
		updateFullScreenFlags();
		// On curved screens, the window is allowed into the cutout and given a side display mode
		// chosen by multi-window state. A null window ends onCreate after all other setup has run.
		if (ActivityStyleHelper.isCurvedScreen()) {
			Window window = getWindow();
			if (window == null) {
				HwNotePadLog.error("AdvancedDatePickerActivity", "setCurvedScreenWindowFlags window is null");
				return;
			}
			WindowManager.LayoutParams attributes = window.getAttributes();
			WindowManagerEx.LayoutParamsEx.setDisplayCutoutModeAlways(attributes);
			WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(attributes);
			if (isInMultiWindowMode()) {
				layoutParamsEx.setDisplaySideMode(2);
			} else {
				layoutParamsEx.setDisplaySideMode(1);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A dialog still showing is dismissed so it does not outlive the activity. Nulling the
		// field makes closePicker's check skip it later.
		AlertDialog alertDialog = this.mDialog;
		if (alertDialog != null && alertDialog.isShowing()) {
			this.mDialog.dismiss();
		}
		this.mDialog = null;
		TimeTickReceiver timeTickReceiver = this.mTimeTickReceiver;
		// Unregisters only when registered, because unregistering an unknown receiver throws
		// IllegalArgumentException.
		if (timeTickReceiver != null) {
			unregisterReceiver(timeTickReceiver);
			this.mTimeTickReceiver = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		// Resources are updated for the current language before the superclass handles the change.
		// Even when recreate() is requested, this instance still refreshes its dialog and
		// reapplies the fullscreen flags.
		LanguageUtils.updateResources(this);
		super.onConfigurationChanged(configuration);
		if (NotepadUtils.setupWindow(this)) {
			recreate();
		}
		HwDateAndTimePickerDialog hwDateAndTimePickerDialog = this.mDialog;
		if (hwDateAndTimePickerDialog != null) {
			hwDateAndTimePickerDialog.refreshDialog();
		}
		updateFullScreenFlags();
	}

	/**
	 * Called from the positive button. It stores the picked values and writes them under the same
	 * keys onCreate reads, adding "action_which_time" only when non-empty. The lunar flag is not
	 * written back.
	 */
	static void onDateSelected(AdvancedDatePickerActivity activity, int year, int month, int day, int hour, int minute) {
		activity.mYear = year;
		activity.mMonth = month;
		activity.mDay = day;
		activity.mHour = hour;
		activity.mMinute = minute;
		Bundle bundle = new Bundle();
		bundle.putInt("year", activity.mYear);
		bundle.putInt("month", activity.mMonth);
		bundle.putInt("day", activity.mDay);
		bundle.putInt("hours", activity.mHour);
		bundle.putInt("minutes", activity.mMinute);
		if (!TextUtils.isEmpty(activity.mActionWhichTime)) {
			bundle.putString("action_which_time", activity.mActionWhichTime);
		}
		Intent intent = new Intent();
		intent.putExtra("date_data", bundle);
		activity.setResult(Reminder.CALL_BACK_CODE, intent);
		// Dismisses before finishing so the dialog does not outlive the activity; the zero
		// transitions make the close instant.
		activity.mDialog.dismiss();
		activity.finish();
		activity.overridePendingTransition(0, 0);
	}

	@Override
	protected void onResume() {
		refreshTime();
		super.onResume();
	}

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration configuration) {
		super.onMultiWindowModeChanged(isInMultiWindowMode, configuration);
		// Recreating reruns onCreate with the original intent, so the dialog is rebuilt from the
		// caller's starting values.
		if (NotepadUtils.isMultiWindowRecreateNeeded()) {
			recreate();
		}
	}

	/**
	 * Closes without setting a result, and dismisses the dialog only if it is still showing.
	 */
	static void closePicker(AdvancedDatePickerActivity activity) {
		CustomDateTimeDialog customDateTimeDialog = activity.mDialog;
		if (customDateTimeDialog != null && customDateTimeDialog.isShowing()) {
			activity.mDialog.dismiss();
		}
		activity.finish();
		activity.overridePendingTransition(0, 0);
	}
}
