/*
 * Lets the user build a reminder from a destination and a time. The fragment holds one Reminder,
 * shows its place and start time, and hands each edit to another screen. Tapping the place row
 * first checks for a stored privacy agreement, showing a consent dialog if needed, and for the
 * fine-location permission; then it starts LocationSetupActivity with a copy of the reminder.
 * Tapping the time row starts a date picker. onActivityResult writes each returned place or time
 * back into the shared mReminder and the views. The end action-bar button marks the reminder as
 * type 3, saves it through NoteManager in mode 2, and hands it to ReminderSetupActivity.
 * onCreateView fills the views from mReminder only once, so values from setPlaceInfo appear only
 * if it runs before then.
 */
package com.example.android.notepad.reminder;

import static android.text.format.DateUtils.FORMAT_24HOUR;
import static android.text.format.DateUtils.FORMAT_SHOW_DATE;
import static android.text.format.DateUtils.FORMAT_SHOW_TIME;
import static android.text.format.DateUtils.FORMAT_SHOW_YEAR;

import app.common.util.AppUtils;

import app.config.NotePadUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.LinkMovementHelper;
import com.huawei.notepad.settings.PreferenceUtil;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

import app.log.HwNotePadLog;
/**
 * Fragment for setting up an intelligent (location based) reminder.
 */
public class IntelligentSetupFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "IntelligentSetupFragment";

    /**
     * Request code for the date picker. onActivityResult accepts a time only when this code
     * arrives together with result code 1204.
     */
    private static final int SET_TIME_REQUEST = 121;

    /**
     * Request code for LocationSetupActivity. It is used both by postTargetPositionSet and after a
     * permission grant, and only RESULT_OK with this code updates the place.
     */
    private static final int SET_PLACE_REQUEST = 122;

    /**
     * Line count above which the time text is split into a date line and a time line. With a value
     * of 1, any wrap of the combined date-time string causes the split.
     */
    private static final int NEED_GO_THERE_TIME_LINE_COUNT_DEFAULT = 1;

    /**
     * Platform line separator placed between the date part and the time part when the combined
     * text does not fit on one line.
     */
    private static final String ENTER = System.lineSeparator();

    /**
     * Host activity captured in onAttach. The listeners, formatters and intents here all use it,
     * so they rely on the fragment being attached first.
     */
    private Activity mActivity;

    private RelativeLayout mTargetPositionSet;

    private RelativeLayout mTargetTimeSet;

    /**
     * The reminder being edited. It is shared by setPlaceInfo, the click handlers,
     * onActivityResult and the save listener, and it is never reassigned after the initializer.
     */
    private Reminder mReminder;

    private TextView mTargetPosition;

    private TextView mNeedGoThereTime;

    private HwToolbar mHwToolBar;

    private ScrollView mScrollView;

    /**
     * Consent dialog kept in a field so that onDestroy can dismiss it together with the fragment.
     */
    private AlertDialog mNetworkDialog;

    /**
     * Stops quick repeated taps from opening the time picker twice. onClick clears it after
     * starting the picker, and onActivityResult sets it back to true for every result, even one
     * with null data.
     */
    private boolean mIsFirstClick = true;

    {
        // The instance initializer runs before any constructor body, so mReminder exists before
        // setPlaceInfo or any lifecycle callback reads it.
        mReminder = new Reminder();
    }

    /**
     * Back button: it reports a cancel and closes the activity without passing mReminder back, so
     * edits made on this screen are dropped.
     */
    private final View.OnClickListener mStartActionBarListener
            = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventReporter.reportCancel(mActivity);
                        mActivity.finish();
                    }
                };

    private final View.OnClickListener mEndActionBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            EventReporter.reportSave(mActivity);
            // Only a ReminderSetupActivity host receives the reminder. Any other host just
            // finishes.
            if (mActivity instanceof ReminderSetupActivity) {
                // Type 3 and the updated flag are set on the shared reminder itself before it is
                // parcelled. The copies sent to LocationSetupActivity also carry type 3.
                mReminder.setType(3);
                mReminder.setUpdated(true);
                ReminderSetupActivity activity = (ReminderSetupActivity) mActivity;
                Intent newIntent = new Intent();
                Intent jumpIntent = mActivity.getIntent();
                // A missing launch intent counts as mode 0, which skips the save step.
                int setupMode = (jumpIntent != null)
                        ? AppUtils.getSafeIntExtra(jumpIntent, "mode", 0)
                        : 0;
                // In mode 2 the reminder is saved at once, along with the previously saved
                // reminder from the launch intent. A non-zero result returns before finish(), so
                // the screen stays open.
                if (setupMode == 2) {
                    Reminder lastReminder = (Reminder) AppUtils.getSafeParcelableExtra(jumpIntent,
                            "last_saved_reminder");

                    int result = NoteManager.tryDoSave(mActivity, null, lastReminder, mReminder,
                            true);
                    if (result != 0) {
                        return;
                    }
                    // Only after a successful save is the new reminder also returned as the last
                    // saved one, next to current_reminder.
                    newIntent.putExtra("last_saved_reminder", mReminder);
                }
                newIntent.putExtra("current_reminder", mReminder);
                activity.notifiBack(newIntent);
            }
            mActivity.finish();
        }
    };

    /**
     * Opens the place picker only if the fine-location permission is already held. Otherwise the
     * check requests it with code 102, and onRequestPermissionsResult opens the picker after a
     * grant.
     */
    private void postTargetPositionSet() {
        if (!PermissionUtils.checkOrRequestPermissionFromFragment(this,
                "android.permission.ACCESS_FINE_LOCATION", 102)) {
            return;
        }

        Intent setPlaceIntent = new Intent();
        // Put the class we want to start.
        setPlaceIntent.setClass(mActivity.getBaseContext(), LocationSetupActivity.class);
        // The picker receives a type-3 copy, so mReminder keeps its own type until save. The
        // chosen place comes back through onActivityResult.
        Reminder tmpReminder = new Reminder(mReminder);
        tmpReminder.setType(3);
        setPlaceIntent.putExtra("current_reminder", tmpReminder);
        ActivityUtils.startFragmentActivityForResult(this, setPlaceIntent, SET_PLACE_REQUEST);
    }

    /**
     * Fills in the RemindUtils default only when the start time is unset (0). An existing time is
     * kept.
     */
    private void setDefaultTime() {
        if (mReminder.getStartTime() == 0L) {
            mReminder.setStartTime(RemindUtils.giveDefaultTime());
        }
    }

    /**
     * Bolds the three phrases that were substituted into the dialog text. ActivityUtils finds each
     * phrase within fullText.
     */
    private void setKeyWordsBold(String fullText, SpannableStringBuilder spannableStringBuilder) {
        ActivityUtils.setKeyWordsBold(getContext(), getString(
                R.string.notice_text_Internet), fullText, spannableStringBuilder);
        ActivityUtils.setKeyWordsBold(getContext(), getString(
                R.string.dialog_todo_location_2), fullText, spannableStringBuilder);
        ActivityUtils.setKeyWordsBold(getContext(), getString(
                R.string.dialog_Location_service_title), fullText, spannableStringBuilder);
    }

    /**
     * Shows the full date-and-time string, then checks after the next layout pass whether it
     * wrapped. If it takes more than one line, the text is replaced by the date and the time on
     * separate lines.
     */
    private void setNeedGoThereTimeText(final long time) {
        mNeedGoThereTime.setText(setTimeDisplay(time));

        mNeedGoThereTime.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the check runs once per call instead of on
                // every later layout, including the one its own setText causes.
                mNeedGoThereTime.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int lineCount = mNeedGoThereTime.getLineCount();
                if(lineCount > NEED_GO_THERE_TIME_LINE_COUNT_DEFAULT) {
                    mNeedGoThereTime.setText(setOnlyDateDisplay(time) + ENTER +
                            setOnlyTimeDisplay(time));
                }
            }
        });
    }

    /**
     * Date-only string that includes the year. A value of 0 means unset and formats the current
     * moment instead.
     */
    private String setOnlyDateDisplay(long dateTime) {
        int flag = FORMAT_SHOW_YEAR | FORMAT_SHOW_DATE;
        if (DateFormat.is24HourFormat(mActivity)) {
            flag |= FORMAT_24HOUR;
        }
        if (dateTime == 0L) {
            return AnimationUtils.formatDateTime(mActivity, System.currentTimeMillis(), flag);
        }
        return AnimationUtils.formatDateTime(mActivity, dateTime, flag);
    }

    /**
     * Time-only counterpart of setOnlyDateDisplay, with the same rule for 0. It follows the
     * device's 24-hour setting.
     */
    private String setOnlyTimeDisplay(long dateTime) {
        int flag = FORMAT_SHOW_TIME;
        if (DateFormat.is24HourFormat(mActivity)) {
            flag |= FORMAT_24HOUR;
        }
        if (dateTime == 0L) {
            return AnimationUtils.formatDateTime(mActivity, System.currentTimeMillis(), flag);
        }
        return AnimationUtils.formatDateTime(mActivity, dateTime, flag);
    }

    /**
     * Combined date, year and time string. It is used for the single-line display and for the
     * width measurement in onConfigurationChanged.
     */
    private String setTimeDisplay(long dateTime) {
        int flag = FORMAT_SHOW_YEAR | FORMAT_SHOW_DATE
                | FORMAT_SHOW_TIME;
        if (DateFormat.is24HourFormat(mActivity)) {
            flag |= FORMAT_24HOUR;
        }
        if (dateTime == 0L) {
            return  AnimationUtils.formatDateTime(mActivity, System.currentTimeMillis(), flag);
        }
        return AnimationUtils.formatDateTime(mActivity, dateTime, flag);
    }

    /**
     * Link span over the app-name phrase in the consent dialog. Tapping it opens the location and
     * privacy statement activity in this package by class name, and only logs if that activity
     * cannot be found.
     */
    private ClickableSpan serviceClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            try {
                ComponentName componentName = new ComponentName(getContext().getPackageName(),
                        "com.example.android.notepad.settings.services.location."
                                + "LocationAndPrivacyStatementActivity");
                Intent intent = new Intent();
                intent.setComponent(componentName);
                ActivityUtils.startFragmentActivity(IntelligentSetupFragment.this, intent);
            } catch (ActivityNotFoundException e) {
                HwNotePadLog.error(TAG, "activity is not found");
            }
        }

        // Applies the theme colour only while the fragment is attached and has an activity. The
        // link is always drawn without an underline.
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            Activity activity = getActivity();
            if (activity != null && isAdded()) {
                ds.setColor(NotepadUtils.getThemeColor(activity, 33620227));
            }
            ds.setUnderlineText(false);
            ds.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
        }
    };

    /**
     * Builds the consent text by substituting three phrases and the title into one format string,
     * makes the title a link, bolds the phrases, and shows the dialog. Agree stores consent,
     * initialises the map feature and continues to postTargetPositionSet; Cancel stores the
     * refusal.
     */
    private void showRequestNetworkPermissionDialog() {
        HwNotePadLog.info(TAG, "showRequestNetworkPermissionDialog ");
        Resources resources = getResources();
        final String appName = resources.getString(R.string.location_service_privacy_title);
        final String fullText = resources.getString(R.string.location_service_dialog_content,
                resources.getString(R.string.notice_text_Internet),
                resources.getString(R.string.dialog_todo_location_2),
                resources.getString(R.string.dialog_Location_service_title), appName);
        // Example: if appName starts at index 40 and is 10 characters long, the span covers 40 to
        // 50. The span is applied only when appName is found and ends within the text.
        int hitPosition = fullText.indexOf(appName);
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fullText);
        // If fullText is empty or appName does not appear in it, no dialog is built and only a log
        // line is written.
        if (!TextUtils.isEmpty(fullText) && hitPosition >= 0) {
            if (appName.length() + hitPosition <= fullText.length()) {
                spannableStringBuilder.setSpan(serviceClickableSpan, hitPosition,
                        appName.length() + hitPosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            setKeyWordsBold(fullText, spannableStringBuilder);

            View view =
                    getLayoutInflater().inflate(R.layout.dialog_service_notice, null, false);
            TextView content = (TextView) view.findViewById(R.id.content);
            if (NotesUtils.isSettingsVersionSupported(getActivity())) {
                content.setText(R.string.dialog_todo_location_1_services);
            } else {
                content.setText(R.string.dialog_todo_location_1);
            }
            TextView questionText = (TextView) view.findViewById(R.id.question);
            // The movement method is set so the clickable span in the question text reacts to
            // taps.
            questionText.setMovementMethod(LinkMovementHelper.getInstance(getContext()));
            questionText.setText(spannableStringBuilder);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.dialog_Location_service_title))
                    .setView(view)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PreferenceUtil.setLocationPrivacyForbidden(getContext());
                        }
                    })
                    .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PreferenceUtil.setLocationPrivacyAgree(getContext());
                            HwNotePadApplication.initMapFeatureIfNeeded(getContext());
                            postTargetPositionSet();
                        }
                    });
            // The dialog is not cancelable, so it closes only through one of the two buttons, and
            // each button stores a choice.
            builder.setCancelable(false);
            mNetworkDialog = builder.create();
            Activity activity = getActivity();
            // The dialog is shown only while the fragment is added and the host is not finishing.
            // Otherwise it is created but never displayed.
            boolean canShow = (isAdded() && (activity != null) && !activity.isFinishing());
            if (canShow && (mNetworkDialog != null)) {
                mNetworkDialog.show();
            }
        } else {
            HwNotePadLog.info(TAG, "showRequestNetworkPermissionDialog:input parameter is null");
        }
    }

    /**
     * Toast shown when the picked time is not later than the current time.
     */
    private void tips() {
        Toast.makeText(getActivity(), R.string.notpad_time_setting_reminder, Toast.LENGTH_SHORT)
                .show();
    }
    /**
     * Returns the scroll view found in onCreateView; it is null before that runs.
     */
    public ScrollView getScrollView() {
        return mScrollView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Allow the time picker to be opened again.
        mIsFirstClick = true;
        // A null result intent leaves the reminder unchanged. Only the time row is re-enabled.
        if (data == null) {
            return;
        }

        // The returned reminder is read for both request codes but used only by the place branch.
        Reminder reminder = (Reminder) AppUtils.getSafeParcelableExtra(data,
                "current_reminder");
        if (requestCode == SET_TIME_REQUEST && resultCode == 1204) {
            AdjustTimeUtils returnCalendar = new AdjustTimeUtils();
            // RemindUtils copies the picked fields from the result intent into the calendar.
            RemindUtils.setBackTimeFromCalendar(data, returnCalendar);
            long setTime = returnCalendar.getTimeInMillis();

            // If the finish time is before the current time, it can't be save.
            if (returnCalendar.getCurrentMillis() >= setTime) {
                // A time at or before now is refused. The toast shows, the text goes back to the
                // current start time, and that time stays unchanged. Example: picking 09:00 when
                // it is 09:05 keeps the old value.
                tips();
                setNeedGoThereTimeText(mReminder.getStartTime());
            } else {
                // A future time updates both the display and mReminder.
                setNeedGoThereTimeText(setTime);
                mReminder.setStartTime(setTime);
            }
            EventReporter.reportIntelligentReminderSetTime(getActivity());
        }
        if (requestCode == SET_PLACE_REQUEST && resultCode == Activity.RESULT_OK) {
            // If no reminder came back, latitude, longitude and radius become 0 and the address
            // becomes empty.
            mReminder.setLatitude(reminder != null ? reminder.getLatitude() : 0);
            mReminder.setLongitude(reminder != null ? reminder.getLongitude() : 0);
            mReminder.setRadius(reminder != null ? reminder.getRadius() : 0);
            String loc = reminder != null ? reminder.getFormattedAddress() : "";
            mReminder.setFormattedAddress(loc);
            // Saving is enabled once a place result arrives. onCreateView keeps it disabled while
            // the address is empty.
            ActionBarEx.setEndIcon(mActivity.getActionBar(), mHwToolBar,
                    true, null, mEndActionBarListener);
            mTargetPosition.setText(loc);
            EventReporter.reportIntelligentReminderSetLocation(getActivity());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This runs before onCreateView, which already uses mActivity to set up the toolbar.
        mActivity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == mTargetPositionSet.getId()) {
            // Without stored consent the dialog comes first, and its Agree button goes on to
            // postTargetPositionSet. With consent the permission check runs directly.
            if (!PreferenceUtil.isLocationPrivacyAgreed(getContext())) {
                showRequestNetworkPermissionDialog();
            } else {
                postTargetPositionSet();
            }
        } else if (view.getId() == mTargetTimeSet.getId()) {
            // To avoid the quickly repeating click action.
            if (!mIsFirstClick) {
                HwNotePadLog.warn(TAG, "onClick, isFirstClick = false");
                return;
            }

            long reminderTime = mReminder.getStartTime();
            // Start the picker from the reminder's time.
            AdjustTimeUtils returnCalendar = new AdjustTimeUtils();
            // The picker opens at the reminder's current start time.
            returnCalendar.set(reminderTime);

            Intent intent = new Intent();
            // The action, type and "date_data" bundle must match what the date picker expects.
            // RemindUtils writes the fields that setBackTimeFromCalendar reads back.
            // The picker is this app's own AdvancedDatePickerActivity.
            intent.setPackage(mActivity.getPackageName());
            intent.setAction("huawei.intent.action.AdvancedDatePickerActivity");
            intent.setType("date.picher.activity/time");

            // Pass the start time to the date picker.
            Bundle bundle = new Bundle();
            // RemindUtils writes the calendar fields into the bundle under the keys the picker
            // reads.
            RemindUtils.putTimeToCalendar(bundle, returnCalendar);
            bundle.putBoolean("is_lunar_time", false);
            intent.putExtra("date_data", bundle);
            ActivityUtils.startFragmentActivityForResult(this, intent, SET_TIME_REQUEST);

            // Cleared only after the picker starts, so a second tap before the result arrives is
            // ignored.
            mIsFirstClick = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Measures once how wide the current time text would be on a single line. The listener
        // below compares this fixed width with the view's width after each layout.
        final float textWidth =
                mNeedGoThereTime.getPaint().measureText(setTimeDisplay(mReminder.getStartTime()));
        mNeedGoThereTime.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            private int timeWidth = 0;
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (view == null) {
                    return;
                }

                // Keeps the latest view width; the result is always view.getWidth().
                timeWidth = (timeWidth != view.getWidth()) ? view.getWidth() : timeWidth;
                // Example: text measuring 300 px in a 250 px view becomes date, line break, time.
                // Text measuring 200 px stays on one line.
                if ((int) textWidth > timeWidth) {
                    mNeedGoThereTime.setText(setOnlyDateDisplay(mReminder.getStartTime()) +
                            ENTER + setOnlyTimeDisplay(mReminder.getStartTime()));
                } else {
                    mNeedGoThereTime.setText(setTimeDisplay(mReminder.getStartTime()));
                }
            }
        });
        // Large-screen mode pads the scroll view equally on both sides, the same way onCreateView
        // does.
        if (getActivity() != null && NotepadUtils.isLargeScreenMode(getActivity())) {
            mScrollView.setPadding(NotepadUtils.getWideLayoutPadding(getContext()), 0,
                                                NotepadUtils.getWideLayoutPadding(getContext()), 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intelligent_setting, null);
        mHwToolBar = (HwToolbar) view.findViewById(R.id.toolbar_container_intelligent);
        mScrollView = (ScrollView) view.findViewById(R.id.scrollview_intelligent);
        mHwToolBar.setTitle(mActivity.getResources().getString(R.string.intelligent_out_remind));
        // The toolbar becomes the activity's action bar before the start and end icons are set
        // through getActionBar().
        mActivity.setActionBar(mHwToolBar);
        NotePadUtils.setTransparentStatusBar(mActivity, false);
        ActionBarEx.setStartIcon(mActivity.getActionBar(), mHwToolBar,
                                                true, mActivity.getDrawable(R.drawable.ic_back),
                                                                mStartActionBarListener);
        if (getActivity() != null && NotepadUtils.isLargeScreenMode(getActivity())) {
            mScrollView.setPadding(NotepadUtils.getWideLayoutPadding(getContext()), 0,
                                                NotepadUtils.getWideLayoutPadding(getContext()), 0);
        }
        TextView descriptionView = (TextView) view.findViewById(R.id.description);
        descriptionView.setText(R.string.intelligent_out_description_text);
        mTargetPositionSet = (RelativeLayout) view.findViewById(R.id.selector_group);
        mTargetTimeSet = (RelativeLayout) view.findViewById(R.id.need_time);
        mTargetPosition = (TextView) view.findViewById(R.id.target_positon);
        mNeedGoThereTime = (TextView) view.findViewById(R.id.time_display);


        // With no address yet, the save button is disabled and a placeholder is shown. With an
        // address, for example from setPlaceInfo, it is enabled and the address is shown.
        if (TextUtils.isEmpty(mReminder.getFormattedAddress())) {
            ActionBarEx.setEndIcon(mActivity.getActionBar(), mHwToolBar,
                    false, null, mEndActionBarListener);
            mTargetPosition.setText(mActivity.getResources().getString(R.string.no_place_select));
        } else {
            mTargetPosition.setText(mReminder.getFormattedAddress());
            ActionBarEx.setEndIcon(mActivity.getActionBar(), mHwToolBar,
                    true, null, mEndActionBarListener);
        }

        HwNotePadLog.info(TAG, "mPlaceInfo = " + mReminder);
        // A start time of 0 shows the current moment, by the rule in the formatters.
        setNeedGoThereTimeText(mReminder.getStartTime());
        // Set text of target position.
        TextView nameText = (TextView) mTargetPositionSet.findViewById(R.id.destionation);
        nameText.setText(R.string.destionation);
        mTargetPositionSet.setOnClickListener(this);
        mTargetTimeSet.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed and cleared so the consent dialog does not outlive the fragment.
        if (mNetworkDialog != null) {
            mNetworkDialog.dismiss();
            mNetworkDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        HwNotePadLog.debug(TAG,
                "onRequestPermissionsResult requestCode = " + requestCode);

        // Only request code 102 with a non-empty permissions array is handled. On a grant, the
        // place picker opens with a type-3 copy, the same as in postTargetPositionSet.
        if (permissions != null && permissions.length > 0
                && requestCode == 102) {
            PermissionUtils.handleRequestResult(getActivity(), permissions, grantResults,
                    new PermissionUtils.OnPermissionGrantedListener() {
                        @Override
                        public void onPermissionGranted(String permission) {
                            // Location permission granted, open the place selection page.
                            Intent setPlaceIntent = new Intent();
                            setPlaceIntent.setClass(mActivity.getBaseContext(),
                                    LocationSetupActivity.class);
                            Reminder tmpReminder = new Reminder(mReminder);
                            tmpReminder.setType(3);
                            setPlaceIntent.putExtra("current_reminder",
                                    tmpReminder);
                            ActivityUtils.startFragmentActivityForResult(IntelligentSetupFragment.this,
                                    setPlaceIntent, SET_PLACE_REQUEST);
                        }

                    }, null);
        }
    }


    /**
     * Set the place info and start time of the reminder.
     *
     * @param placeInfo  place information
     * @param setTime the time selected for the reminder
     */
    public final void setPlaceInfo(MapPlaceInfo placeInfo, long setTime) {
        // The start time is always set. A null placeInfo leaves the existing place fields as they
        // were.
        mReminder.setStartTime(setTime);
        if (placeInfo != null) {
            // Position Y is stored as latitude and position X as longitude.
            mReminder.setLatitude(placeInfo.getPositionY());
            mReminder.setLongitude(placeInfo.getPositionX());
            mReminder.setRadius(placeInfo.getRadius());
            mReminder.setFormattedAddress(placeInfo.getPositionName());
        }
        // Cleared so the reminder counts as not updated until the save listener sets the flag
        // again.
        mReminder.setUpdated(false);
        // This runs after the start time is set, so a setTime of 0 is replaced by the default
        // time.
        setDefaultTime();
    }

}
