/*
 * Shows a full-screen reminder with the reminder's title and time text over a blurred copy of the
 * wallpaper, and turns the user's choice into alert, task and notification updates. Intent extras
 * are read in getDatas on create and on each new intent, which also restarts a three-minute
 * timeout. Every user action and outside event is routed as a message through one AlarmHandler:
 * back, timeout and screen-off send message 2, the snooze button reschedules the alert ten minutes
 * ahead and finishes, and the complete button broadcasts a done action to
 * NotePadNotificationReceiver. The wallpaper is blurred on a pool thread and handed back with
 * LOAD_IMAGE_OK. Receivers are registered in onCreate and released in onDestroy.
 */
package com.huawei.android.notepad.screenreminder;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.util.AppUtils;
import app.common.util2.CommonUtils;
import app.log.HwNotePadLog;
import app.language.LanguageUtils;

import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.quicknote.floatwindow.FloatWindowManager;
import com.example.android.notepad.quicknote.floatwindow.QuickNoteHelper;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.alerts.AlertAlarmManager;
import com.huawei.android.notepad.alerts.AlertColumns;
import com.huawei.android.notepad.alerts.AlertQueryHandler;
import com.huawei.android.notepad.alerts.NotePadAlert;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.notification.NotePadNotificationReceiver;
import com.huawei.android.notepad.notification.NotificationHelper;
import com.huawei.android.os.UserHandleEx;
import com.huawei.android.provider.SettingsEx;
import com.huawei.android.view.ViewEx;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.base.activity.BaseWideColorActivity;
import com.huawei.notepad.settings.ActivityStyleHelper;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class LockFullScreenActivity extends BaseWideColorActivity {
    /**
     * Local broadcast action that MyBroadcastReceiver listens for; receiving it finishes this
     * screen.
     */
    public static final String TODO_DONE_ACTION_FULL = "TODO_DONE_ACTION_FULL";

    public static final String TODO_LATER_ACTION_FULL = "TODO_LATER_ACTION_FULL";

    private static final long PART_TIME = 1000;

    /**
     * 3 * 60 * 1000 = 180000 ms; with PART_TIME ticks of 1000 ms the timer fires onTick about 180
     * times and then onFinish once.
     */
    private static final long TOTAL_TIME = 3 * 60 * 1000;

    /**
     * Passed to sendBroadcast, so only receivers that hold this permission get the done broadcast.
     */
    private static final String RESETALARM_PERMISSION = "com.huawei.android.notepad.PERMISSION_RESETALARM";

    /**
     * Message code sent by ImageRunable once the blurred wallpaper is ready (or the load gave
     * nothing).
     */
    private static final int LOAD_IMAGE_OK = 101;

    private static final String[] PERMISSIONS_STORAGES = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Request code matched in onRequestPermissionsResult to recognise the storage permission
     * answer.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Lower bound in sp for the shrink loop in judgeWidth; at or below it the text is ellipsized
     * instead of shrunk.
     */
    private static final int MIN_TEXTSIZE = 9;

    private static final int LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS = 1;

    private static final int MESSAGE_SNOOZE = 1001;

    private static final int TODO_DONE = 1002;

    /**
     * Blur radius passed to AnimationUtils.fastBlur, together with SCALERATIO as its scale
     * argument.
     */
    private static final int RADIUS = 8;

    private static final int PADDING_LEFT = 8;

    /**
     * Used both to halve the screen width per button and to double PADDING_LEFT into a 16 dp total
     * text margin.
     */
    private static final int HALF_RATE = 2;

    private static final int SCALERATIO = 10;

    private static final long TEMP_NOTIFY_CANCEL_DELAY = 100L;

    /**
     * Fixed id, so each createTempNotify call replaces the same notification rather than stacking
     * new ones.
     */
    private static final int TEMP_NOTIFY_ID = 99999;

    private static final String TEMP_TITLE = "temp";

    private static final String TAG = LockFullScreenActivity.class.getSimpleName();

    private TextView mTvComplete;

    /**
     * Single dispatcher for all actions; a Handler created without a looper binds to the thread
     * that builds the activity.
     */
    private final Handler mHandler = new AlarmHandler(this);

    /**
     * Alert passed in the intent; stays null if the extra is absent or of another type, in which
     * case updateTaskTable does nothing and addAlert builds a new alert.
     */
    private NotePadAlert mNotePadAlert;

    private String mBody = "";

    private String mContent = "";

    private String mAlertUuId = "";

    /**
     * Id from the intent's notification; used to cancel the notification, as the id and event id
     * of a newly built alert, and as the done broadcast's extra.
     */
    private long mNotifidationId = 0;

    /**
     * Reminder kind from the intent: 1 is logged as time, 2 as location, anything else as smart; 3
     * also hides the snooze button.
     */
    private int mType = 0;

    /**
     * Token for AsyncQueryHandler inserts, increased after every insert so each call gets a
     * distinct token.
     */
    private int mToken = 0;

    private TextView mTxtTip;

    private AlertQueryHandler mNotePadAsyncQueryHandler;

    private ImageView mImageView;

    private TextView mTitle;

    private TextView mTime;

    private BlinkTextView mAnimText;

    private BallFrameView mFrameView;

    private MyBroadcastReceiver mBroadcastReceiver;

    /**
     * Written on a pool thread by ImageRunable and read by setBackgroundImage on the handler's
     * thread after LOAD_IMAGE_OK; stays null when no wallpaper could be read.
     */
    private Bitmap mShowBackGroud;

    private ImageRunable mImageRunnable;

    private LinearLayout mLockFullContent;

    private FloatWindowManager mFloatWindowManager = null;

    /**
     * Becomes true only in onRequestPermissionsResult when the first result is granted.
     */
    private boolean mIsPermission = false;

    private View mView;

    /**
     * onTick is empty, so only the end matters: after 180 s without a new intent onFinish acts
     * like a back press.
     */
    private CountDownTimer mTimer = new CountDownTimer(TOTAL_TIME, PART_TIME) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            onBackPressed();
        }
    };

    /**
     * Screen off is treated as a dismissal through onBackPressed; ACTION_SCREEN_ON is also
     * registered but falls through without effect.
     */
    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                HwNotePadLog.info(TAG, "action screen off");
                onBackPressed();
            }
        }
    };

    /**
     * Static and holding the activity weakly, so queued messages do not keep a destroyed activity
     * in memory.
     */
    static class AlarmHandler extends Handler {
        public static final int MESSAGE_NONE = 0;

        private final WeakReference<LockFullScreenActivity> mActivity;

        AlarmHandler(LockFullScreenActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LockFullScreenActivity activity = mActivity.get();
            // The activity may already have been collected while a message was queued; such
            // messages are dropped.
            if (activity == null) {
                HwNotePadLog.warn(TAG, "AlarmHandler.handleMessage activity is null");
                return;
            }
            switch (msg.what) {
                case LOAD_IMAGE_OK:
                    activity.setBackgroundImage();
                    break;
                case 2: // sent by onBackPressed
                    EventReporter.reportReminderFullScreenSlideClose(activity);
                    // The temporary notification is posted now and a cancel task is posted 100 ms
                    // later on this same handler.
                    activity.createTempNotify();
                    postDelayed(new TempNotifyCancelTask(activity), TEMP_NOTIFY_CANCEL_DELAY);
                    break;
                case MESSAGE_SNOOZE:
                    // Type 1 reschedules the existing alert row; type 2 inserts or updates the
                    // alert; other types change no data and only cancel the notification and
                    // close.
                    if (activity.mType == 1) {
                        HwNotePadLog.info(TAG, "reminder type time");
                        activity.updateTaskTable();
                    } else if (activity.mType == 2) {
                        HwNotePadLog.info(TAG, "reminder type location");
                        activity.addAlert();
                    } else {
                        HwNotePadLog.info(TAG, "reminder type smart");
                    }
                    // Runs for every type, so snoozing always removes the current notification
                    // before the screen closes.
                    NotificationHelper.cancelNotification(activity, activity.mNotifidationId);
                    activity.finish();
                    break;
                case TODO_DONE:
                    activity.sendTodoDoneBroadcast();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private void readLauncherBackground() {
        // A fresh runnable each call; it captures only the application context, while the blurred
        // result lands in mShowBackGroud.
        mImageRunnable = new ImageRunable(this);
        ThreadPoolManager2.getInstance().execute(mImageRunnable);
    }

    private void setBackgroundImage() {
        if (mImageView != null) {
            // Called with null when the wallpaper could not be read, which clears the image.
            mImageView.setImageBitmap(mShowBackGroud);
        }
    }

    private boolean checkPermission() {
        int permission = ContextCompat.checkSelfPermission(this, PERMISSIONS_STORAGES[0]);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never takes the default path; back, timeout and screen-off
        // all end in message 2.
        mHandler.sendEmptyMessage(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window cutout attributes are set before the content view is inflated and attached in
        // initView.
        setNotchScreen();
        initView();
        // ActivityStyleHelper.setInsetsListener gets the content root only when the layout
        // provided it.
        if (mLockFullContent != null) {
            ActivityStyleHelper.setInsetsListener(this, mLockFullContent, null);
        }

        // The wallpaper is read if storage permission is held or wallpaper access is otherwise
        // available; only when both fail is the permission requested, and reading then waits for
        // the callback.
        if (checkPermission()) {
            readLauncherBackground();
        } else if (NotepadUtils.hasWallpaperAccess(this)) {
            readLauncherBackground();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGES, REQUEST_EXTERNAL_STORAGE);
        }
        // Both calls need initView first: updateBottomMargin reads mAnimText and
        // hideSystemNavigationBar reads mView.
        updateBottomMargin();
        hideSystemNavigationBar();
        if (mNotePadAsyncQueryHandler == null) {
            mNotePadAsyncQueryHandler = new AlertQueryHandler(getContentResolver());
        }
        // Must follow initView, since getDatas writes into mTitle, mTime and mTxtTip.
        getDatas(getIntent());
        registerBroad();
        if (mFloatWindowManager == null) {
            mFloatWindowManager = FloatWindowManager.getInstance(this);
        }
    }

    private void updateBottomMargin() {
        // Only tablets in portrait get the larger bottom margin under the animated text; other
        // devices keep the layout value.
        if (DeviceUtil.isTablet(this) && !DeviceUtil.isLandscape(this)) {
            if (mAnimText != null) {
                ViewGroup.LayoutParams layoutParams = mAnimText.getLayoutParams();
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                    int bottomMargin = getResources().getDimensionPixelOffset(R.dimen.alert_margin_bottom_pad_port);
                    params.setMargins(0, 0, 0, bottomMargin);
                    mAnimText.setLayoutParams(params);
                }
            }
        }
    }

    private void initView() {
        // Phone-sized devices are locked to portrait; larger screens may rotate.
        if (DeviceUtil.isPhoneSized(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        mView = layoutInflater.inflate(R.layout.activity_lock_full, null);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(mView);
        mImageView = mView.findViewById(R.id.image_bg);
        mFrameView = mView.findViewById(R.id.close_layout);
        mTxtTip = mView.findViewById(R.id.snooze_pause_tip);
        mTvComplete = mView.findViewById(R.id.tv_completed);
        mAnimText = mView.findViewById(R.id.anim_text);
        mTime = mView.findViewById(R.id.tv_time);
        mTitle = mView.findViewById(R.id.tv_title);
        // The close layout receives the handler so it can post messages into AlarmHandler.
        mFrameView.setMainHandler(mHandler);
        mLockFullContent = mView.findViewById(R.id.lock_full_content);
        // The cover view is sized to the full display width in pixels.
        mFrameView.setCoverViewWidth(getResources().getDisplayMetrics().widthPixels);
        // Plural string for 10 minutes, matching the 10 * 60 * 1000 ms delay used by the snooze
        // paths.
        mTxtTip.setText(getResources()
                .getQuantityString(R.plurals.btn_noti_reminder_minutes,
                        10, 10));
        // Each of the two buttons gets half the screen width and shrinks its text to fit.
        dynamicViewWidth(mTxtTip);
        dynamicViewWidth(mTvComplete);
        mTxtTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportReminderFullScreenLaterClick(LockFullScreenActivity.this);
                // Handled in AlarmHandler, which updates the alert by type and finishes the
                // activity.
                mHandler.sendEmptyMessage(MESSAGE_SNOOZE);
            }
        });
        mTvComplete.setText(R.string.btn_noti_reminder_complete);
        mTvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handled in AlarmHandler, which sends the done broadcast to
                // NotePadNotificationReceiver.
                mHandler.sendEmptyMessage(TODO_DONE);
            }
        });
    }

    private void dynamicViewWidth(TextView textView) {
        if (textView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            int defaultWidth = (int) getResources().getDimension(R.dimen.navigation_drawer_width);
            // Half of the screen width; for example a 1080 px screen gives each button 540 px. The
            // drawer-width dimension is only the fallback passed to getScreenWidth.
            int screenWidth = DeviceUtil.getScreenWidth(this, defaultWidth) / HALF_RATE;
            params.width = screenWidth;
            textView.setLayoutParams(params);
            judgeWidth(textView, screenWidth);
        }
    }

    private void judgeWidth(TextView textView, int textviewWidth) {
        if (textView == null) {
            return;
        }
        // 8 * 2 = 16 dp converted to pixels; the text must fit in the button width minus this
        // margin, e.g. 540 px minus 16 dp.
        int margin = AppUtils.dpToPx(this, PADDING_LEFT * HALF_RATE);
        int textviewWidthMin = textviewWidth - margin;
        // Each pass measures the text at the current size and shrinks it by 1 sp until it fits. A
        // 14 sp label that still overflows goes 13, 12, 11, 10, then 9 sp, and on the next pass it
        // gets an end ellipsis and the loop stops.
        while (true) {
            float textWidth = textView.getPaint().measureText(textView.getText().toString());
            HwNotePadLog.info(TAG, "textWidth=" + textWidth + ";textViewWidth=" + textviewWidthMin);
            if (textWidth <= textviewWidthMin) {
                return;
            } else {
                // The current pixel size is converted back to sp so the decrement is in the same
                // unit setTextSize receives.
                int slimmingTextsize = AppUtils.pxToSp(this, (int) textView.getTextSize());
                if (slimmingTextsize > MIN_TEXTSIZE) {
                    slimmingTextsize--;
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, slimmingTextsize);
                    HwNotePadLog.info(TAG, CommonUtils.concatThree("current textsize =", slimmingTextsize, "sp"));
                    // Ellipsizing is cleared while the text can still shrink, so truncation
                    // appears only at the 9 sp floor.
                    textView.setEllipsize(null);
                } else {
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    return;
                }
            }
        }
    }

    private void insertLocationAlert(NotePadAlert alert, AlertQueryHandler queryHandler) {
        // A null alert or missing query handler means nothing is inserted.
        if (alert == null || queryHandler == null) {
            return;
        }
        ContentValues values = NotePadAlert.toContentValues(alert);
        // The insert runs asynchronously through AsyncQueryHandler; no cookie is passed.
        queryHandler.startInsert(mToken++, null, AlertColumns.CONTENT_URI, values);
    }

    /**
     * Keeps the task record in step with the alert: the task found by the alert's uuid gets the
     * new reminder time. If no task matches, nothing is saved.
     */
    private void updateTaskTableReminderDataCol(Context context, NotePadAlert alert, long alarmTime) {
        if (context == null || alert == null) {
            return;
        }

        String uuid = alert.getUuid();
        TaskDataHelper helper = TaskDataHelper.getInstance(context);
        TaskNoteData data = helper.queryTaskByReminderId(uuid);
        if (data == null) {
            return;
        }
        data.setReminderTime(alarmTime);
        helper.saveTaskNote(data);
    }

    private void updateTaskTable() {
        if (mNotePadAlert == null) {
            return;
        }
        // Snooze time is now + 600000 ms; at 12:00:00 the alert fires again at 12:10:00.
        long alarmTime = System.currentTimeMillis() + 10 * 60 * 1000;
        mNotePadAlert.setAlarmTime(alarmTime);
        // Status 0 is written with the new time, so the row is stored as pending again.
        mNotePadAlert.setStatus(0);
        ContentValues values = NotePadAlert.toContentValues(mNotePadAlert);
        // Updates the existing row by id synchronously on the handler's thread, then registers the
        // alarm and updates the task.
        getContentResolver().update(AlertColumns.getUriWithId(mNotePadAlert.getId()), values, null, null);
        AlertAlarmManager.addAlertToAlarm(this, mNotePadAlert);
        updateTaskTableReminderDataCol(this, mNotePadAlert, alarmTime);
    }

    private void addAlert() {
        NotePadAlert notePadAlert = new NotePadAlert();
        // An alert passed in the intent is reused and pushed 10 minutes ahead; it is inserted if
        // its id has no row, otherwise its row is updated.
        if (mNotePadAlert != null) {
            notePadAlert = mNotePadAlert;
            long alarmTime = System.currentTimeMillis() + 10 * 60 * 1000;
            notePadAlert.setAlarmTime(alarmTime);
            notePadAlert.setStatus(0);
            if (NotePadAlert.isAlertMissing(this, notePadAlert.getId())) {
                insertLocationAlert(notePadAlert, mNotePadAsyncQueryHandler);
                HwNotePadLog.info(TAG, "insert location reminder to alerts table");
            } else {
                ContentValues values = NotePadAlert.toContentValues(notePadAlert);
                getContentResolver().update(AlertColumns.getUriWithId(notePadAlert.getId()), values, null, null);
            }
        } else {
            // With no alert in the intent, a new one is built from the extras, using the
            // notification id both as alert id and event id, and inserted.
            notePadAlert.setType(mType);
            notePadAlert.setStatus(0);
            long alarmTime = System.currentTimeMillis() + 10 * 60 * 1000;
            notePadAlert.setAlarmTime(alarmTime);
            notePadAlert.setCreationTime(System.currentTimeMillis());
            notePadAlert.setEventId(mNotifidationId);
            notePadAlert.setId(mNotifidationId);
            notePadAlert.setUuid(mAlertUuId);
            insertLocationAlert(notePadAlert, mNotePadAsyncQueryHandler);
            HwNotePadLog.info(TAG, "insert location reminder to alerts table");
        }
        HwNotePadLog.info(TAG, "reminder type location");
        // The alarm is registered for both branches, using the object that was inserted or
        // updated.
        AlertAlarmManager.addAlertToAlarm(this, notePadAlert);
    }

    private void getDatas(Intent intent) {
        if (intent == null) {
            HwNotePadLog.error(TAG, "getDatas: invalid paramters");
            return;
        }
        // Cancel then start restarts the 180 s countdown, so it counts from the most recent
        // intent.
        mTimer.cancel();
        mTimer.start();
        // Missing type defaults to 1, the time-reminder path.
        mType = AppUtils.getSafeIntExtra(intent, "type", 1);
        mBody = AppUtils.getSafeStringExtra(intent, "body");
        mAlertUuId = AppUtils.getSafeStringExtra(intent, "alertUUID");
        mContent = AppUtils.getSafeStringExtra(intent, "content");
        mNotifidationId = AppUtils.getSafeLongExtra(intent, "notifidationId", 0L);
        // Empty extras leave the text already shown in the views unchanged.
        if (!TextUtils.isEmpty(mBody)) {
            mTitle.setText(mBody);
        }
        if (!TextUtils.isEmpty(mContent)) {
            mTime.setText(mContent);
        }
        // Runs after mType and the texts are set, so when the app lock covers this package its
        // generic texts replace the reminder's own.
        getDataOfOpenLock();
        try {
            // A ClassCastException from reading the extra is caught and logged; mNotePadAlert then
            // keeps its previous value.
            Serializable tempAlert = AppUtils.getSafeSerializableExtra(intent, "notePadAlert");
            if (tempAlert instanceof NotePadAlert) {
                mNotePadAlert = (NotePadAlert) tempAlert;
            }
        } catch (ClassCastException exception) {
            HwNotePadLog.info(TAG, "getSerializableExtra occur TypeCaseException");
        }
        // Type 3 hides and disables the snooze button; other types show it and make it clickable
        // again, which matters when a new intent changes the type.
        if (mType == 3) {
            mTxtTip.setVisibility(View.INVISIBLE);
            mTxtTip.setClickable(false);
        } else {
            mTxtTip.setVisibility(View.VISIBLE);
            mTxtTip.setClickable(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the home key code so it is not passed to the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance reloads its data and restarts the timeout for the new reminder.
        getDatas(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // An empty result array, which can come from a cancelled request, leaves mIsPermission
            // false, so the wallpaper is not read.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mIsPermission = true;
                }
            }
            try {
                // An IllegalArgumentException thrown while starting the wallpaper load is caught
                // and only logged.
                if (mIsPermission) {
                    readLauncherBackground();
                }
            } catch (IllegalArgumentException e) {
                HwNotePadLog.info(TAG, "IllegalArgumentException");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receivers are released and queued handler work is dropped, so no messages reach the
        // activity after it is destroyed.
        unRegisterBroad();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mTimer.cancel();
    }

    private void registerBroad() {
        // The local receiver is reused if present; unRegisterBroad sets it back to null so a later
        // registration creates a new one.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new MyBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TODO_DONE_ACTION_FULL);
        intentFilter.addAction(TODO_LATER_ACTION_FULL);
        // Done and later actions arrive as local in-process broadcasts, while screen on and off
        // come as system broadcasts via registerReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter);
        IntentFilter batIntentFilter = new IntentFilter();
        batIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        batIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mBatInfoReceiver, batIntentFilter);
    }

    private void unRegisterBroad() {
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        if (mBatInfoReceiver != null) {
            // mBatInfoReceiver is final and never null, so this always unregisters it, pairing
            // with registerBroad.
            unregisterReceiver(mBatInfoReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The quick-note floating window is removed while this screen is in front.
        if (mFloatWindowManager != null && mFloatWindowManager.isShowing()) {
            mFloatWindowManager.removeFloatWindow();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // On leaving the foreground the floating window is shown again, but only if it is hidden
        // and the quick-note entrance setting allows it.
        if (mFloatWindowManager != null && !mFloatWindowManager.isShowing()
                && QuickNoteHelper.isShowEntrance(getApplicationContext())) {
            mFloatWindowManager.showFloatWindow(getApplicationContext(), false);
        }
    }

    /**
     * Overrides onReceive, so of the parent class only its type is used; it finishes the activity
     * for either full-screen action.
     */
    private class MyBroadcastReceiver extends NotePadNotificationReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TODO_DONE_ACTION_FULL.equals(action) || TODO_LATER_ACTION_FULL.equals(action)) {
                HwNotePadLog.info(TAG, "action: to do done full");
                LockFullScreenActivity.this.finish();
            } else {
                HwNotePadLog.info(TAG, "ignore receive");
            }
        }
    }

    /**
     * Inner class, so run writes straight into the activity's mShowBackGroud and mHandler.
     */
    class ImageRunable implements Runnable {
        private WeakReference<Context> mWeakContext;

        ImageRunable(Context context) {
            if (context == null) {
                return;
            }
            mWeakContext = new WeakReference<>(context.getApplicationContext());
        }

        @Override
        public void run() {
            if (mWeakContext == null || mWeakContext.get() == null) {
                return;
            }
            Bitmap wallPaperBitmap = NotepadUtils.getWallpaper(mWeakContext.get());
            if (wallPaperBitmap != null) {
                // fastBlur receives a mutable ARGB_8888 copy instead of the bitmap returned by
                // getWallpaper.
                Bitmap copiedBitmap = wallPaperBitmap.copy(Bitmap.Config.ARGB_8888, true);
                mShowBackGroud = AnimationUtils.fastBlur(copiedBitmap, SCALERATIO, RADIUS);
            }
            // LOAD_IMAGE_OK is sent even when no wallpaper was read, so setBackgroundImage then
            // sets a null bitmap.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(LOAD_IMAGE_OK);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Language resources are refreshed before the configuration change is passed to the
        // superclass.
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    private void getDataOfOpenLock() {
        boolean isSingleHandMode = NotepadUtils.instance;
        // The setting counts as enabled only when it equals 1; a missing value reads as 0 and the
        // reminder texts stay visible.
        int i = Settings.Secure.getInt(this.getContentResolver(), "app_lock_func_status", 0);
        boolean isSupport = (i == 1);
        if (!isSupport) {
            return;
        }
        int userId = UserHandleEx.myUserId();
        String notepadPath = getPackageName();
        String openlockData = SettingsEx.Secure.getStringForUser(this.getContentResolver(), "app_lock_list", userId);
        // The rewrite happens only when the app-lock list contains this package name.
        if (TextUtils.isEmpty(openlockData) || !openlockData.contains(notepadPath)) {
            return;
        }
        // Replaces the reminder's own title and time text with a generic to-do title and a label
        // for the reminder kind.
        mTitle.setText(getString(R.string.list_to_dos_to_dos));
        if (mType == 1) {
            mTime.setText(getString(R.string.title_time_remidner));
        }else if (mType == 2) {
            mTime.setText(getString(R.string.notpad_postion_remind_title));
        }else {
            mTime.setText(getString(R.string.notepad_smart_remind_title));
        }
    }

    private void sendTodoDoneBroadcast() {
        // Explicit intent to the receiver class within this package, flagged as coming from the
        // full-screen reminder and carrying the notification id as the to-do id.
        Intent intent = new Intent(this, NotePadNotificationReceiver.class);
        intent.setPackage(getPackageName());
        String action = "TODO_DONE_ACTION";
        intent.setAction(action);
        String fromFullScreenKey = "IS_FROM_REMINDER_FULL_SCREEN";
        boolean fromFullScreen = true;
        intent.putExtra(fromFullScreenKey, fromFullScreen);
        String entryId = "TODO_EXTRA_ID";
        intent.putExtra(entryId, mNotifidationId);
        sendBroadcast(intent, RESETALARM_PERMISSION);
    }

    private void setNotchScreen() {
        WindowManager.LayoutParams window = getWindow().getAttributes();
        // The cutout mode constant is written into the window attributes and applied back with
        // setAttributes.
        window.layoutInDisplayCutoutMode = LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        getWindow().setAttributes(window);
    }

    private void hideSystemNavigationBar() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Layout flags let content extend under the hidden navigation and status bars while
        // keeping a stable layout.
        final int oldVector = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(oldVector);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Both system bars use the same background color resource.
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.notepad_fragment_background_color));
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.notepad_fragment_background_color));
        // The view's current visibility flags are combined with status-bar flags from ViewEx and
        // written back to the content view.
        int statusVector = mView.getSystemUiVisibility() | ViewEx.getStatusBarFlag(4);
        int status = ViewEx.getStatusBarFlag(3);
        status = status | ViewEx.getStatusBarFlag(0);
        mView.setSystemUiVisibility(statusVector | status);
    }

    /**
     * Posts a temporary notification to interrupt the running notification sound.
     */
    private void createTempNotify() {
        // Posts on the notepad channel with auto-cancel and a single zero vibration entry; the
        // fixed id makes repeated calls replace one notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
            "com.example.android.notepad_CHANNEL_ID")
            .setSmallIcon(R.drawable.ic_launcher_icon)
            .setContentTitle(TEMP_TITLE)
            .setWhen(System.currentTimeMillis())
            .setDefaults(8)
            .setAutoCancel(true);
        NotificationManager manager = getSystemService(NotificationManager.class);
        builder.setVibrate(new long[]{0L});
        manager.notify(TEMP_NOTIFY_ID, builder.build());
        HwNotePadLog.info(TAG, "create a temp notify to interrupt running notify sound.");
    }
}
