package com.huawei.android.notepad.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.common.util.AppUtils;
import app.language.LanguageUtils;

import app.config.NotePadUtils;

import com.example.android.notepad.HwNotePadApplication;
import com.example.android.notepad.RecordingInfo;
import com.example.android.notepad.data.Constants;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.featureflags.FeatureSupport;
import com.example.android.notepad.quicknote.asragent.HwAIAgent;
import com.example.android.notepad.quicknote.recorder.QuickNoteSoundRecorder;
import com.example.android.notepad.quicknote.recorder.WavFileHelper;
import com.example.android.notepad.quicknote.recording.RecordingViewPresentor;
import com.example.android.notepad.reminder.AdjustTimeUtils;
import com.example.android.notepad.reminder.ExtendGaodeManager;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.settings.services.locationdialog.LocationPrivacyUpdateDialog;
import com.example.android.notepad.ui.AudioWaveDrawer;
import com.example.android.notepad.util.CompatManager;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.contract.TodoPresenterContract;
import com.huawei.android.notepad.contract.TodoViewContract;
import com.huawei.android.notepad.presenter.TodoPresenter;
import com.huawei.haf.common.utils.ToastUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.network.NetworkUtil;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;
import com.huawei.notepad.base.activity.BaseWideColorActivity;
import com.huawei.notepad.settings.ActivityStyleHelper;
import com.huawei.notepad.settings.LinkMovementHelper;
import com.huawei.notepad.settings.PreferenceUtil;
import com.huawei.notepad.audio.AudioFocusManager;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import app.log.HwNotePadLog;
/**
 * To-do creation activity
 */
public class TodoCreateActivity extends BaseWideColorActivity
        implements View.OnClickListener, View.OnTouchListener, TextWatcher, Constants, TodoViewContract {
    /**
     * Assigned in the static block below rather than at the declaration, so under Java rules it is
     * not a compile-time constant, although its value is always 0.
     */
    public static final int DEFAULT_TYPE;
    /**
     * Language codes, compared with Locale.getDefault().getLanguage(), for which the negative
     * button of the location privacy dialog gets a smaller fixed text size after it is shown.
     */
    private static final String[] SPECIAL_LANGUAGES = {"si"};
    private static final String TAG = "TodoCreateActivity";
    /**
     * Least gap in milliseconds between two content-maximum toasts, measured against
     * System.currentTimeMillis() in showMaxLengthToast.
     */
    private static final int TEXTSIZE_TIME = 2000;
    /**
     * Class name of the location privacy statement screen; addressLinkSpan pairs it with this
     * app's own package name to build an explicit component.
     */
    private static final String URI_LOCATION_PRIVACY_POLICY =
            "com.example.android.notepad.settings.services.location.LocationAndPrivacyStatementActivity";
    /**
     * Compared by reference with the listener the ASR agent currently holds; when they differ,
     * tapping record re-initialises the recording presenter instead of starting a recording.
     */
    HwAIAgent.HwAsrListener asrListener;

    TodoScrollView scrollViewContent;
    EditText todoEditText;
    /**
     * Outer layout that scrollEditorPosition scrolls and whose touch-down closes the screen in
     * onTouch.
     */
    private RelativeLayout bottomTodoLayout;
    /**
     * Container for the single reminder card; createReminderView replaces its children, and it is
     * hidden during recording and shown again on stop when a reminder exists.
     */
    LinearLayout reminderContent;

    /**
     * Main note presenter
     */
    TodoPresenterContract notePresenter;
    /**
     * Created in onCreate and again lazily by initRecordingPresenter; set to null in onDestroy.
     */
    private RecordingEventListener recordingEventListener;
    private SoundWaveCallback soundWaveCallback;
    /**
     * Created in onCreate and reused by initRecordingPresenter; onDestroy calls its onDestroy and
     * drops it.
     */
    private RecordingViewPresentor recordingViewPresenter;
    /**
     * Span placed over the privacy-title substring of the location dialog text; a click hides the
     * keyboard, reports an event and opens the statement screen with extras type 1 and operate 0.
     */
    private ClickableSpan addressLinkSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            try {
                NotesUtils.hideSoftInput(TodoCreateActivity.this);
                NotePadUtils.reportOnceEventWithIntValue(TodoCreateActivity.this, 507, "type", 1);
                String requestPackageNameString = getPackageName();
                ComponentName componentName =
                        new ComponentName(requestPackageNameString, URI_LOCATION_PRIVACY_POLICY);
                Intent locationPrivacyPolicyIntent = new Intent();
                locationPrivacyPolicyIntent.putExtra("type", 1);
                locationPrivacyPolicyIntent.putExtra("operate", 0);
                locationPrivacyPolicyIntent.setComponent(componentName);
                startActivity(locationPrivacyPolicyIntent);
            } catch (ActivityNotFoundException e) {
                HwNotePadLog.error(TAG, "activity is not found");
            }
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            super.updateDrawState(paint);
            // The link is drawn in a theme color with no underline and a medium font face, so it
            // stands out within the plain dialog text.
            paint.setColor(NotepadUtils.getThemeColor(TodoCreateActivity.this, 33620227));
            paint.setUnderlineText(false);
            paint.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
        }
    };
    /**
     * Handler that updates the recording hint text
     */
    private TodoRecordingHandler todoHandler;
    private TextView todoRecordingTextView;
    private ImageView recordButton;
    private AudioWaveDrawer recordWaveDrawer;
    private ImageView timeReminderButton;
    private ImageView locationReminderButton;
    private ImageView importantButton;
    /**
     * Rebuilt on each tap of the repeat row; onDestroy dismisses whichever one is held.
     */
    private AlertDialog repeatDialog;
    /**
     * The same instance is added in initViews and removed in onDestroy; removal needs that
     * identical object.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new TodoLayoutListener();
    private RelativeLayout mediaPlayerLayout;
    private RelativeLayout progressLayout;
    private RelativeLayout repeatLayout;
    private ImageButton mediaPauseButton;
    private ImageButton mediaPlayButton;
    private TextView recordTimeText;
    private TextView mediaTimeText;
    TextView repeatResultText;
    private Dialog deleteDialog;
    /**
     * Text as of the previous onTextChanged call; when it was already at the limit, truncation
     * places the cursor where the typing was, instead of at the end.
     */
    private String lastText;
    /**
     * Repeat labels read from resources in onCreate; repeatIndex indexes this array and
     * updateRepeatText ignores positions outside it.
     */
    private String[] repeatOptions;
    /**
     * Selected repeat position; updateView and resetTodoContent set it back to 0 for any reminder
     * other than type 1.
     */
    int repeatIndex = 0;
    /**
     * Replaced in createReminderView by the presenter's reminder or, when there is none, by a new
     * placeholder with a start time in the future.
     */
    Reminder todoReminder = new Reminder();
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private RelativeLayout todoContentArea;
    private AudioFocusManager audioFocusHelper;
    private TextView reminderTimeText;
    private TextView reminderLocationText;
    private ImageView reminderIconView;
    private View reminderDividerView;
    private ImageView deleteRemindImg;
    private Button saveButton;
    /**
     * Text shown while dictating. startRecording seeds it with the editor text, stopRecording
     * writes it into the editor and then clears it, and refreshRecordingHint shows tip text while
     * it is empty.
     */
    String hintText = "";
    String saveText = "";
    /**
     * Trailing dots, from none up to three, written by LoadingDotsRunnable and appended after the
     * hint or dictated text.
     */
    private String spaceText = "";
    boolean isRecording = false;
    /**
     * Total recorded length across segments. It is divided by 1000 before being stored with a
     * save, and checkRecordingAvailable refuses a new start once it reaches 300000.
     */
    int recordTime = 0;
    /**
     * recordTime captured when a segment starts, so that each timer callback adds the elapsed time
     * of the new segment onto the earlier ones.
     */
    private int recordedTime = 0;
    /**
     * Set true once initImmediately has run and false when a recording actually starts.
     */
    boolean recordIsReady = false;
    boolean recordHasSave = false;
    /**
     * Time of the last maximum-length toast; 0 means none has been shown yet.
     */
    private long textLengthMaxToastShowTime = 0L;
    /**
     * stopRecording shows the empty-voice dialog only while both this and isCallRecordPause are
     * false; resetRecordingState clears both.
     */
    boolean isVoiceEmpty = false;
    boolean isCallRecordPause = false;
    /**
     * Set by event type 5; the next startRecording clears it and re-initialises the presenter
     * instead of starting.
     */
    private boolean recordInterrupt = false;
    private RelativeLayout bottomMenuTodo;
    private RelativeLayout bottomAudioRecorder;
    /**
     * Set on the UI thread from the category tag in onCreate; when true, the location and record
     * buttons are dimmed and disabled and the repeat row is shown disabled.
     */
    private boolean isTimeRemindOptimize = false;
    /**
     * -1 until the first reminder card is laid out, then the content area's original fixed height,
     * so each later card is subtracted from that and not from an already shrunk height.
     */
    private int contentAreaBaseHeight = -1;
    private AlertDialog emptyVoiceDialog;
    AlertDialog privacyDialog;
    private LocationPrivacyUpdateDialog mLocationPrivacyUpdateDialog;

    // flag whether it is activity resume
    boolean isResume = false;

    static {
        DEFAULT_TYPE = 0;
    }

    /**
     * Static, so it holds no implicit reference to the activity. It keeps a target TextView and
     * text, and applies them on message 1 so that the pool thread in LoadingDotsRunnable never
     * touches the view itself.
     */
    private static class TodoRecordingHandler extends Handler {
        private TextView textView;
        private String hintText;
        /**
         * true puts the text in the view as a hint, for the tip shown before any speech; false
         * puts it in as real text.
         */
        private boolean isHint = true;

        /**
         * The no-argument Handler constructor binds to the looper of the creating thread; onCreate
         * builds it on the UI thread, so handleMessage runs there.
         */
        TodoRecordingHandler() {
            /* Do nothing */
        }

        public void setHint(boolean isHint) {
            this.isHint = isHint;
        }

        public void setHintText(String hintText) {
            this.hintText = hintText;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is acted on, and nothing happens until refreshRecordingHint has
            // supplied a view.
            if (msg.what == 1 && textView != null) {
                if (isHint) {
                    textView.setHint(hintText);
                } else {
                    textView.setText(hintText);
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Receives volume levels from the recorder and feeds them to the wave drawer on the UI thread.
     */
    private class SoundWaveCallback implements QuickNoteSoundRecorder.VolumeListener {
        SoundWaveCallback() {
            /* Do nothing */
        }

        @Override
        public void onVolumeChanged(int vol) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cast keeps only the low 16 bits of vol, so values outside the short
                    // range wrap.
                    recordWaveDrawer.addVolumeData((short) vol);
                }
            });
        }
    }

    /**
     * Keeps the recognised text in view while it grows during recording.
     */
    class TodoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /** The screen whose text view is followed. */
        final TodoCreateActivity activity = TodoCreateActivity.this;

        @Override
        public void onGlobalLayout() {
            if (scrollViewContent != null) {
                scrollViewContent.post(new TodoScrollRunnable(this));
            }
        }
    }

    /**
     * Receives the recording presenter's callbacks. Most of them go through runOnUiThread, and the
     * helper runnables reach the screen through the activity field.
     */
    class RecordingEventListener implements RecordingViewPresentor.RecordingViewCallback {
        /** The screen this listener reports to. */
        final TodoCreateActivity activity = TodoCreateActivity.this;

        RecordingEventListener() {
            /* Do nothing */
        }

        @Override
        public void onRecordFileCreated(String recordFile) {
            HwNotePadLog.info(TAG, "onRecordFileCreated.");
            if (notePresenter == null) {
                HwNotePadLog.info(TAG, "mPresenter is null.");
                return;
            }
            ((TodoPresenter) notePresenter).onRecordFinished(recordFile);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateSaveButtonState(getEditorText());
                }
            });
        }

        @Override
        public void onRecordingTimeSecond(int secondTime) {
            // Updated on the calling thread before the UI hop. Example: an earlier segment ended
            // at 4000, so recordedTime is 4000, and a callback of 1500 gives 5500.
            recordTime = recordedTime + secondTime;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A stop that happens before this runnable runs skips both the display update
                    // and the cap check.
                    if (!isRecording) {
                        return;
                    }
                    updateRecordTimeDisplay();
                    // The same cap as checkRecordingAvailable, so a recording is stopped when it
                    // reaches the limit and a new one cannot start past it.
                    if (recordTime >= 300000) {
                        stopRecording();
                        ToastUtil.getInstance().showToastWithDuration(TodoCreateActivity.this,
                                R.string.dialog_notepad_record_max, Toast.LENGTH_LONG);
                    }
                }
            });
        }

        /**
         * Agent initialisation, speech text, errors and merge results are each handed to a helper
         * runnable on the UI thread.
         */
        @Override
        public void onInit(final Bundle params) {
            runOnUiThread(new AgentInitRunnable(this));
        }

        @Override
        public void onTextResults(final String text, final boolean isPartial) {
            runOnUiThread(new AsrTextRunnable(this, text, isPartial));
        }

        @Override
        public void onEnd() {
            HwNotePadLog.info(TAG, "onEnd mIsRecording: " + isRecording);
        }

        @Override
        public void onError(final int error) {
            runOnUiThread(new AsrErrorRunnable(this, error));
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            // Only event type 5 is acted on; it raises recordInterrupt, which the next
            // startRecording consumes.
            if (eventType == 5) {
                recordInterrupt = true;
            }
        }

        @Override
        public void onMergeResults(final int count) {
            runOnUiThread(new AsrMergeErrorRunnable(this, count));
        }
    }

    /**
     * scrollEditorPosition
     *
     * @param activity
     *            TodoCreateActivity
     * @param scrollY
     *            Y
     */
    static void scrollEditorPosition(TodoCreateActivity activity, int scrollY) {
        // In landscape outside multi-window the bottom layout is scrolled up by scrollY, but if
        // that leaves no part of the content area visible it goes back to 0; every other case
        // keeps it at 0.
        if (DeviceUtil.isLandscape(activity) && !activity.isInMultiWindowMode()) {
            activity.bottomTodoLayout.scrollTo(0, scrollY);
            if (!activity.todoContentArea.getGlobalVisibleRect(new Rect())) {
                activity.bottomTodoLayout.scrollTo(0, 0);
            }
        } else {
            activity.bottomTodoLayout.scrollTo(0, 0);
        }
    }

    /**
     * onRecordKeyUp
     *
     * @param activity
     *            TodoCreateActivity
     * @param event
     *            KeyEvent
     */
    static void onRecordKeyUp(TodoCreateActivity activity, KeyEvent event) {
        // Only key-up acts. Example: a recordTime of 12345 is stored as 12 by long division, with
        // status 2, and the presenter finishes the screen after saving.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (DeviceUtil.isLandscapePhone(activity)) {
                NotesUtils.hideSoftInput(activity);
            }
            if (activity.notePresenter != null) {
                ((TodoPresenter) activity.notePresenter).setFinishAfterSave(true);
                RecordingInfo recordingInfo = new RecordingInfo();
                recordingInfo.setStatus(2);
                recordingInfo.setRecoringTime(activity.recordTime / 1000L);
                ((TodoPresenter) activity.notePresenter).autoSave(recordingInfo);
                ((TodoPresenter) activity.notePresenter).vibrateOnRecordStart();
            }
        }
    }

    /**
     * stopRecording
     */
    final void stopRecording() {
        // Also returns when the presenter was cleared by onDestroy, so a late callback cannot stop
        // anything twice.
        if (!isRecording || notePresenter == null) {
            HwNotePadLog.debug(TAG, "recording is already ended or mPresenter is null.");
            return;
        }
        NotepadUtils.onRecordingStopped(this);
        isRecording = false;
        HwAIAgent.getInstance().setRecordingType("todo");
        HwAIAgent.getInstance().setIsRecording(false);
        // Dictated text becomes the editor text; clearing hintText and spaceText makes the next
        // hint refresh fall back to the tip text.
        todoEditText.setText(hintText);
        hintText = "";
        spaceText = "";
        // Moves the cursor to the end; an empty editor skips setSelection.
        if (!TextUtils.isEmpty(todoEditText.getText())) {
            todoEditText.setSelection(todoEditText.getText().length());
        }
        if (recordingViewPresenter != null) {
            recordingViewPresenter.onStopRecordClicked();
            CharSequence charSequence = todoEditText.getText();
            updateSaveButtonState(charSequence != null ? charSequence.toString() : null);
        }
        // true releases the screen wake lock that a successful start acquired.
        setWakeLockState(true);
        // Example: a recordTime of 800 shows the too-short toast, and resetRecordingState pauses
        // playback, hides the player and zeroes the time; no dialog follows.
        if (recordTime <= 1000L) {
            Toast.makeText(this, getString(R.string.toast_notepad_record_short),
                    Toast.LENGTH_LONG).show();
            resetRecordingState();
            return;
        }
        // A pause caused by a call counts as having voice, so the check below never shows the
        // dialog in that case.
        if (isCallRecordPause) {
            isVoiceEmpty = true;
        }
        if (!isVoiceEmpty && !isCallRecordPause) {
            // Built once and reused. The negative button gets DismissFlagClickListener and the
            // positive one discards through resetRecordingState; showing is skipped while the
            // activity is finishing.
            if (emptyVoiceDialog == null) {
                emptyVoiceDialog = new AlertDialog.Builder(this)
                        .setMessage(R.string.dialog_quickrecord_voice_empty)
                        .setNegativeButton(R.string.btn_dialog_voice_empty_save,
                                new DismissFlagClickListener(this))
                        .setPositiveButton(R.string.Dialog_NoteDetail_Delete,
                                (dialog, which) -> resetRecordingState())
                        .create();
                if (!isFinishing()) {
                    emptyVoiceDialog.show();
                }
            } else if (!emptyVoiceDialog.isShowing()) {
                if (!isFinishing()) {
                    emptyVoiceDialog.show();
                }
            } else {
                HwNotePadLog.debug(TAG, "dialog is showing");
            }
        }
    }

    /**
     * for reset view state while recording has been stopped.
     */
    final void resetRecordingState() {
        // Both flags are cleared so that the next stop judges them afresh.
        isCallRecordPause = false;
        isVoiceEmpty = false;
        if (notePresenter != null) {
            ((TodoPresenter) notePresenter).pauseRecord();
        }
        if (mediaPlayerLayout != null) {
            mediaPlayerLayout.setVisibility(View.GONE);
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        // The save button is checked again after the presenter pauses.
        CharSequence charSequence = todoEditText.getText();
        updateSaveButtonState(charSequence != null ? charSequence.toString() : null);

        recordTime = 0;
        if (recordWaveDrawer != null) {
            recordWaveDrawer.clearVolumes();
        }
        // recordTime is now 0, so the display shows zero and its spoken description matches.
        updateRecordTimeDisplay();
    }

    private void handleLocationPrivacyResult(int operate) {
        // 1 means the user allowed the feature: with fine location already granted the location
        // reminder opens, otherwise permission is requested with code 102, whose result
        // onRequestPermissionsResult handles the same way. 2 is only logged.
        switch (operate) {
            case 1:
                HwNotePadLog.info(TAG, "USER_SEE_AGREEMENT_AND_CLICK_ALLOW: " + operate);
                if (CompatManager.getInstance()
                        .checkPermission(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION")) {
                    EventReporter.reportAddReminderType(this, 1);
                    onLocationReady(2);
                } else {
                    String[] locationPermission = {"android.permission.ACCESS_FINE_LOCATION"};
                    CompatManager.getInstance().requestPermissions(this, locationPermission, 102);
                }
                break;
            case 2:
                HwNotePadLog.info(TAG, "USER_SEE_AGREEMENT_AND_CLICK_FORBID: " + operate);
                break;
            default:
                break;
        }
    }

    private void hideSoftInput() {
        View currentFocus = getCurrentFocus();
        Object service = getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flag value 2 is the platform's HIDE_NOT_ALWAYS; nothing is hidden when no view has
        // focus.
        if (currentFocus != null && (service instanceof InputMethodManager)) {
            ((InputMethodManager) service)
                .hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
        }
    }

    private void initRecordingPresenter() {
        // Existing listener and presenter objects are reused, so calling this again only
        // re-initialises the same presenter with the application context.
        if (recordingEventListener == null) {
            recordingEventListener = new RecordingEventListener();
        }
        if (recordingViewPresenter == null) {
            recordingViewPresenter = new RecordingViewPresentor();
        }
        Context context = getApplicationContext();
        if (context != null && recordingViewPresenter != null) {
            recordingViewPresenter.initImmediately(context, recordingEventListener);
            recordIsReady = true;
        }
    }

    /**
     * hideInputAndStopRecording
     *
     * @param todoCreateActivity
     *            TodoCreateActivity
     */
    static void hideInputAndStopRecording(TodoCreateActivity todoCreateActivity) {
        // Stopping first puts the dictated text back into the editor before the keyboard is
        // hidden, this time with flag 0.
        if (todoCreateActivity.isRecording) {
            todoCreateActivity.stopRecording();
        }
        InputMethodManager imm = todoCreateActivity.getSystemService(InputMethodManager.class);
        View currentFocus = todoCreateActivity.getWindow().getCurrentFocus();
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    final void agreeLocationPrivacy(int operate) {
        // Focus and keyboard go back to the editor once the dialog closes; the agreement is stored
        // before anything is reported.
        if (null != todoEditText) {
            todoEditText.requestFocus();
            NotesUtils.showSoftInput(todoEditText);
        }
        PreferenceUtil.setLocationPrivacyAgree(this);
        if (operate == 1) {
            // One map is reused: the second pair of puts overwrites the values, so the two reports
            // differ only in agree type, 2 then 0.
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("EVENT_REMINDER_AGREE_TYPE", 2);
            map.put("operate", operate);
            NotePadUtils.reportOnceEventWithMap(this, 19, map);

            map.put("EVENT_REMINDER_AGREE_TYPE", 0);
            map.put("operate", operate);
            NotePadUtils.reportOnceEventWithMap(this, 19, map);
        } else {
            // Any other operate value reports the same two agree types, 2 and 0, through
            // EventReporter.
            EventReporter.reportReminderAgreeType(this, 2, 2);
            EventReporter.reportReminderAgreeType(this, 0, 2);
        }
        // The flow then continues exactly as a user allow, checking or requesting the location
        // permission.
        handleLocationPrivacyResult(1);
    }

    final void forbidLocationPrivacy(int operate) {
        if (null != todoEditText) {
            todoEditText.requestFocus();
            NotesUtils.showSoftInput(todoEditText);
        }
        PreferenceUtil.setLocationPrivacyForbidden(this);

        // Reporting is skipped when the presenter or its note data is missing; the refusal is
        // still stored above.
        if (notePresenter != null && ((TodoPresenter) notePresenter).getNoteData() != null) {
            if (operate == 1) {
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("EVENT_REMINDER_AGREE_TYPE", 1);
                map.put("operate", operate);
                NotePadUtils.reportOnceEventWithMap(TodoCreateActivity.this, 19, map);
            } else {
                EventReporter.reportReminderAgreeType(this, 1, 2);
            }
        }
        handleLocationPrivacyResult(2);
    }

    /**
     * onRecordingStop
     */
    final void onRecordingStop() {
        // The keyboard is shown again even when no recording was running.
        HwNotePadLog.info(TAG,
                "onRecordingStop mIsRecording = " + isRecording);
        if (isRecording) {
            stopRecording();
        }
        NotesUtils.showSoftInput(todoEditText);
    }

    /**
     * startRecording
     */
    final void startRecording() {
        // A true result means recording must not start; the helper has already shown the reason as
        // a toast.
        if (checkRecordingAvailable()) {
            return;
        }

        // After an ASR interruption event, or before the ASR agent is ready again since the last
        // resume (isResume), the presenter is initialised again and this call starts nothing; the
        // agent's init callback (AgentInitRunnable) sets isResume and starts the recording then.
        if (recordInterrupt || !isResume) {
            recordInterrupt = false;
            initRecordingPresenter();
            return;
        }
        // Starts as 1003, which matches neither branch at the end, so when no start is attempted
        // nothing more changes.
        int asrErrorCode = 1003;
        if (!isRecording && notePresenter != null) {
            ((TodoPresenter) notePresenter).vibrateOnRecordStart();
            if (recordingViewPresenter != null) {
                // The flags are raised before the start call, so a 1002 result below has to roll
                // them back.
                isRecording = true;
                HwAIAgent.getInstance().setRecordingType("todo");
                HwAIAgent.getInstance().setIsRecording(true);
                // Whatever was already typed seeds hintText and saveText, so the recording view
                // starts out showing it.
                String todoText = todoEditText.getText().toString();
                if (TextUtils.isEmpty(todoText)) {
                    todoText = "";
                }
                hintText = saveText = todoText;
                todoRecordingTextView.setText(saveText);
                ((TodoPresenter) notePresenter).initRecordPath();
                HwNotePadLog.info(TAG, "startRecordClicked");
                if (soundWaveCallback == null) {
                    HwNotePadLog.warn(TAG, "startRecordClicked mTodoRecordingSoundWave is null");
                    soundWaveCallback = new SoundWaveCallback();
                }
                if (recordingViewPresenter != null && notePresenter != null) {
                    asrErrorCode = recordingViewPresenter.startRecordWithCallback(
                            ((TodoPresenter) notePresenter).getRecordFilePath(),
                            soundWaveCallback);
                } else {
                    HwNotePadLog.error(TAG, "startRecordClicked mRecordingViewPresentor "
                            + "or mPresenter is null");
                }

            } else {
                HwNotePadLog.error(TAG, "startRecordShort mRecordingViewPresentor is null.");
            }
        } else {
            HwNotePadLog.error(TAG, "recording is already start or mPresenter is null.");
        }
        // 1002 undoes the flags raised above and tells the recording presenter to stop.
        if (asrErrorCode == 1002) {
            isRecording = false;
            HwAIAgent.getInstance().setRecordingType("todo");
            HwAIAgent.getInstance().setIsRecording(false);
            if (recordingViewPresenter != null) {
                recordingViewPresenter.onStopRecordClicked();
            }
        } else if (asrErrorCode == 1000) {
            setWakeLockState(false);
            if (HwAIAgent.getInstance().isCloudMode() && NetworkUtil.isCellular(
                    getApplicationContext())) {
                Toast.makeText(this, getString(R.string.mobile_traffic_notification),
                        Toast.LENGTH_SHORT).show();
            }
            recordIsReady = false;
            isRecording = true;
            HwAIAgent.getInstance().setRecordingType("todo");
            HwAIAgent.getInstance().setIsRecording(true);
            NotesUtils.hideSoftInput(this);
            scrollViewContent.setVisibility(View.VISIBLE);
            todoRecordingTextView.setVisibility(View.VISIBLE);
            todoEditText.setVisibility(View.GONE);
            bottomAudioRecorder.setVisibility(View.VISIBLE);
            bottomMenuTodo.setVisibility(View.GONE);
            if (mediaPlayerLayout != null) {
                mediaPlayerLayout.setVisibility(View.GONE);
            }
            progressLayout.setVisibility(View.VISIBLE);
            repeatLayout.setVisibility(View.GONE);
            // The reminder card is hidden while recording; the stop button shows it again.
            if (notePresenter != null && (((TodoPresenter) notePresenter).getOldReminder() != null)) {
                if (reminderContent != null) {
                    reminderContent.setVisibility(View.GONE);
                }
            }
            // Snapshot of the time so far, so that the first timer callback of this segment adds
            // onto it.
            recordedTime = recordTime;
            // The dots animation runs on a pool thread for as long as isRecording stays true.
            ThreadPoolManager2.getInstance().execute(new LoadingDotsRunnable());
        }
    }

    /**
     * checkRecordingAvailable
     *
     * @return boolean
     */
    private boolean checkRecordingAvailable() {
        // Checked in order: an ongoing call, then another active audio source, then the recording
        // cap; the first match shows its toast and returns true.
        if (NotepadUtils.isInCall(this)) {
            HwNotePadLog.info(TAG, "recordingCheck isTelephonyCalling");
            ToastUtil.getInstance().showToastWithResId(this, R.string.recording_error_calling);
            return true;
        } else if (AudioFocusManager.isAudioSourceActive()) {
            HwNotePadLog.info(TAG, "recordingCheck isRecordingActive");
            ToastUtil.getInstance().showToastWithResId(this, R.string.toast_error_recording_device_busy);
            return true;
        } else if (recordTime >= 300000) {
            HwNotePadLog.info(TAG, "recordingCheck RECORDING_TIME_LIMIT");
            ToastUtil.getInstance().showToastWithDuration(this, R.string.dialog_notepad_record_max, Toast.LENGTH_LONG);
            return true;
        } else {
            return false;
        }
    }

    /**
     * getScrollOverflow
     *
     * @param activity
     *            TodoCreateActivity
     * @return int
     */
    static int getScrollOverflow(TodoCreateActivity activity) {
        // How far the first child is taller than the scroll view's inner height, and 0 when it
        // fits or there is no child. Example: child 900, view 600, padding 20 and 20 gives 900 -
        // 560 = 340.
        if (activity.scrollViewContent == null || activity.scrollViewContent.getChildCount() <= 0) {
            return 0;
        }
        return Math.max(0, activity.scrollViewContent.getChildAt(0).getHeight()
                - (activity.scrollViewContent.getHeight()
                - activity.scrollViewContent.getPaddingBottom()
                - activity.scrollViewContent.getPaddingTop()));
    }

    /**
     * Non-empty text always enables saving. Empty text still enables it while the presenter
     * reports a recording or holds a reminder, and with no presenter it disables.
     */
    final void updateSaveButtonState(String text) {
        if (TextUtils.isEmpty(text)) {
            boolean isRepeatOrReminder = (notePresenter != null)
                    && (((TodoPresenter) notePresenter).isRecording()
                    || (((TodoPresenter) notePresenter).getOldReminder() != null));
            if (!isRepeatOrReminder) {
                saveButton.setEnabled(false);
                return;
            }
        }
        saveButton.setEnabled(true);
    }

    private void updateImportantState(boolean isInitFlag) {
        // Looks the button up when initViews has not found it yet.
        if (importantButton == null) {
            importantButton = findViewById(R.id.btn_important);
        }

        if (notePresenter != null) {
            // true only shows the presenter's current state, false toggles it first; either way
            // the resulting state is reported as an event.
            if (!isInitFlag) {
                ((TodoPresenter) notePresenter).toggleImportant();
            }
            if (((TodoPresenter) notePresenter).isImportant()) {
                importantButton.setContentDescription(getString(R.string.list_to_dos_important)
                        + ", " + getString(R.string.notepad_to_dos_important_mark));
                importantButton.setImageResource(R.drawable.ic_notepad_important_red);
                EventReporter.reportToDoImportant(this);
            } else {
                importantButton.setContentDescription(getString(R.string.list_to_dos_important)
                        + ", " + getString(R.string.notepad_to_dos_mark_unmark));
                importantButton.setImageResource(R.drawable.ic_notepad_important);
                EventReporter.reportToDoUnImportant(this);
            }
        }
    }

    final void updateRepeatText(TextView repeatText, int position) {
        // Positions outside repeatOptions are ignored, so repeatOptions must have been loaded in
        // onCreate before any call.
        if (repeatText != null && position >= 0 && position < repeatOptions.length) {
            repeatText.setText(repeatOptions[position]);
        }
    }

    final void updateRepeatLayout(int type, boolean isVisibility) {
        if (repeatLayout == null) {
            return;
        }
        // Alpha is reset first so that only the current call decides the dimming. Type 1 shows the
        // row, dimmed and disabled when isVisibility is true; any other type hides it.
        repeatLayout.setAlpha(1.0F);
        if (type == 1) {
            repeatLayout.setVisibility(View.VISIBLE);
            if (isVisibility) {
                repeatLayout.setEnabled(false);
                repeatLayout.setAlpha(0.3F);
            }
        } else {
            repeatLayout.setVisibility(View.GONE);
        }
    }

    private void setWakeLockState(boolean isNeed) {
        // The parameter is inverted: true releases and false acquires. The lock is created lazily
        // as a bright-screen lock that keeps the screen on briefly after release.
        if (wakeLock == null) {
            powerManager = getSystemService(PowerManager.class);
            wakeLock = powerManager.newWakeLock(
                    (PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE),
                    TAG);
        }
        // A release drops both the lock and the manager, so the next call builds a new lock. A
        // call with true and nothing held just creates an unheld lock and logs.
        if (isNeed && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
            powerManager = null;
        } else if (!isNeed && !wakeLock.isHeld()) {
            wakeLock.acquire();
        } else {
            HwNotePadLog.warn(TAG, "WakeLock is no change");
        }
    }

    private void updateScrollViewHeight() {
        // Heights in dp: 190 in landscape, 150 there on small screens, 228 otherwise, and 108 in
        // multi-window whatever the orientation. Other layout parameter types leave the view
        // unchanged.
        if ((scrollViewContent.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollViewContent
                    .getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            int launcherHeight = 190;
            if (NotepadUtils.isSmallScreen()) {
                launcherHeight = 150;
            }
            int height = DeviceUtil.isLandscape(this) ? launcherHeight : 228;
            if (isInMultiWindowMode()) {
                height = 108;
            }
            params.height = AppUtils.dpToPx(this, height);
            scrollViewContent.setLayoutParams(params);
        }
    }

    final void showMaxLengthToast() {
        long currentTime = System.currentTimeMillis();
        // Example: shown at 10000, a call at 11500 is skipped and one at 12000 shows the toast
        // again.
        if (textLengthMaxToastShowTime == 0 || currentTime
                - textLengthMaxToastShowTime >= TEXTSIZE_TIME) {
            Toast.makeText(this, getString(R.string.Toast_EditNote_ContentMaximum),
                    Toast.LENGTH_LONG).show();
            textLengthMaxToastShowTime = currentTime;
        }
    }

    private void releasePlayerResources() {
        // pause playback and release the wake lock
        if (notePresenter != null) {
            ((TodoPresenter) notePresenter).pauseRecord();
            setWakeLockState(true);
        }
    }

    /**
    * refreshRecordingHint
    *
    * @param activity TodoCreateActivity
    */
    static void refreshRecordingHint(TodoCreateActivity activity) {
        // May run on the LoadingDotsRunnable pool thread, so it only sets handler fields and sends
        // message 1 instead of touching the view.
        if (activity.todoHandler != null) {
            activity.todoHandler.setTextView(activity.todoRecordingTextView);
        } else {
            HwNotePadLog.error(TAG, "handleTodoRecordingText mTodoHandler is null");
            return;
        }
        // With no dictated text yet, the tip string plus dots is shown as a hint; after that, the
        // text plus dots is shown as real text.
        if (TextUtils.isEmpty(activity.hintText)) {
            activity.todoHandler.setHint(true);
            activity.todoHandler.setHintText(
                    activity.getResources().getText(R.string.text_quick_record_voice_tips)
                            + activity.spaceText);
        } else {
            activity.todoHandler.setHint(false);
            activity.todoHandler.setHintText(activity.hintText + activity.spaceText);
        }
        activity.todoHandler.sendEmptyMessage(1);
    }

    private void onLocationReady(int locationDataFlag) {
        // A fresh reminder of the given type is opened in the reminder settings, and any location
        // privacy dialog still showing is closed.
        if (notePresenter != null) {
            ((TodoPresenter) notePresenter).resetNewReminder();
            ((TodoPresenter) notePresenter).setReminderType(locationDataFlag);
            ((TodoPresenter) notePresenter).openReminderSetting(locationDataFlag);
        }
        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }
    }

    private void updateRecordTimeDisplay() {
        // Updates both the visible time and the spoken description from recordTime.
        recordTimeText.setText(NotepadUtils.formatRecordTime(recordTime));
        NotepadUtils.setTimeContentDescription(this, recordTimeText, recordTime);
    }

    final void updateView(Context context) {
        // Needs the reminder card views from createReminderView. Expired reminders are drawn in
        // gray, others in blue; any type other than 1 resets repeatIndex and the data flag to 0
        // and hides the repeat row.
        if (notePresenter == null) {
            HwNotePadLog.error(TAG, "updateView error for mPresenter is null");
            return;
        }
        TodoPresenter presenter = (TodoPresenter) notePresenter;
        int textColor;
        boolean isExpired = Reminder.isExpired(context, presenter.getOldReminder());
        if (isExpired) {
            textColor = R.color.emui_color_gray_7;
        } else {
            textColor = R.color.emui_functional_blue;
        }
        if (presenter.getReminderType() != 1) {
            repeatIndex = 0;
            presenter.setDataFlag(0);
            updateRepeatLayout(0, false);
        }
        updateRepeatText(repeatResultText, repeatIndex);
        // Type 1 shows time, type 2 address and type 3 both, each with its own icon; each case
        // reads getOldReminder and expects it to be present.
        switch (presenter.getReminderType()) {
            case 1:
                updateRepeatLayout(1, isTimeRemindOptimize);
                reminderLocationText.setVisibility(View.GONE);
                reminderTimeText.setVisibility(View.VISIBLE);
                reminderTimeText.setText(presenter.getOldReminder().formatTimeInfo(context));
                reminderTimeText.setTextColor(context.getResources().getColor(textColor));
                reminderIconView.setBackgroundResource(R.drawable.ic_notepad_time_reminder);
                reminderDividerView.setVisibility(View.VISIBLE);
                break;
            case 2:
                reminderTimeText.setVisibility(View.GONE);
                reminderLocationText.setVisibility(View.VISIBLE);
                reminderLocationText.setText(presenter.getOldReminder().getFormattedAddress());
                reminderLocationText.setTextColor(context.getResources().getColor(textColor));
                reminderIconView.setBackgroundResource(R.drawable.ic_public_gps_reminder);
                reminderDividerView.setVisibility(View.GONE);
                break;
            case 3:
                reminderLocationText.setVisibility(View.VISIBLE);
                reminderLocationText.setText(presenter.getOldReminder().getFormattedAddress());
                reminderLocationText.setTextColor(context.getResources().getColor(textColor));
                reminderTimeText.setVisibility(View.VISIBLE);
                reminderTimeText.setText(presenter.getOldReminder().formatTimeInfo(context));
                reminderTimeText.setTextColor(context.getResources().getColor(textColor));
                reminderIconView
                        .setBackgroundResource(R.drawable.ic_notepad_smart_trip_reminder);
                break;
            default:
                break;
        }
    }

    /**
     * Starts playing the record and requests the audio focus.
     *
     * @param todoCreateActivity
     *            TodoCreateActivity
     */
    static void startPlaybackWithFocus(TodoCreateActivity todoCreateActivity) {
        // Run when audio focus is gained: playback starts, the wake lock is taken and focus is
        // requested again.
        if (todoCreateActivity.notePresenter != null) {
            ((TodoPresenter) todoCreateActivity.notePresenter).playRecord();
            todoCreateActivity.setWakeLockState(false);
            AudioFocusManager.setAudioFocus(todoCreateActivity.getApplicationContext());
        }
    }

    public String getEditorText() {
        // Returns "" before initViews has found the editor.
        if (todoEditText != null) {
            return todoEditText.getText().toString();
        }
        return "";
    }

    public void showEditor(boolean isHasReminder) {
        // Leaves recording mode: the editor is shown with the cursor at the end and the menu
        // returns. With a reminder, the player is shown, the progress bar hidden and the repeat
        // row applied for the reminder's type.
        todoRecordingTextView.setVisibility(View.GONE);
        scrollViewContent.setVisibility(View.GONE);
        todoEditText.setVisibility(View.VISIBLE);
        todoEditText.requestFocus();
        if (!TextUtils.isEmpty(todoEditText.getText())) {
            todoEditText.setSelection(todoEditText.getText().length());
        }
        bottomMenuTodo.setVisibility(View.VISIBLE);
        bottomAudioRecorder.setVisibility(View.GONE);

        if (isHasReminder) {
            if (mediaPlayerLayout != null) {
                mediaPlayerLayout.setVisibility(View.VISIBLE);
            }
            progressLayout.setVisibility(View.GONE);
            if (notePresenter != null && (((TodoPresenter) notePresenter).getOldReminder() != null)) {
                updateRepeatLayout(((TodoPresenter) notePresenter).getReminderType(), isTimeRemindOptimize);
            }
        }
    }

    public void initViews() {
        // handle layout changes when hide or show input method
        bottomTodoLayout = findViewById(R.id.bottom_todo_layout);
        todoContentArea = findViewById(R.id.todo_content_area);
        bottomMenuTodo = findViewById(R.id.bottom_menu_todo);
        bottomAudioRecorder = findViewById(R.id.bottom_audio_recoder);

        reminderContent = findViewById(R.id.todo_reminder_content);

        // create bottomMenu view
        if (bottomMenuTodo == null) {
            HwNotePadLog.error(TAG, "initBottomMenuTodo: mBottomTodoMenuLayout is null!");
        } else {
            bottomMenuTodo.removeAllViews();
            View bottomTodoView = null;
            if (NotepadUtils.isLargeFont(this)) {
                bottomTodoView = getLayoutInflater().inflate(
                        R.layout.bottom_todo_menu_large, null);
            } else {
                bottomTodoView = getLayoutInflater().inflate(
                        R.layout.bottom_todo_menu_normal, null);
            }
            bottomMenuTodo.addView(bottomTodoView);
            recordButton = bottomMenuTodo.findViewById(R.id.btn_recoder);
            timeReminderButton = bottomMenuTodo.findViewById(R.id.btn_time_reminder);
            locationReminderButton = bottomMenuTodo.findViewById(R.id.btn_location_reminder);
            importantButton = bottomMenuTodo.findViewById(R.id.btn_important);
            saveButton = bottomMenuTodo.findViewById(R.id.save_todo);
        }

        todoEditText = findViewById(R.id.text_todo);
        todoEditText.requestFocus();
        NotesUtils.showSoftInput(todoEditText);
        // TextWatch on note content
        todoEditText.addTextChangedListener(this);
        todoRecordingTextView = findViewById(R.id.text_view_todo);
        scrollViewContent = findViewById(R.id.scroll_view_content);
        scrollViewContent.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // recording dialog
        progressLayout = findViewById(R.id.progress_relative);
        recordTimeText = findViewById(R.id.textView_record_time);
        // Both time displays start at zero, and their spoken descriptions follow recordTime.
        recordTimeText.setText(NotepadUtils.formatRecordTime(0L));
        NotepadUtils.setTimeContentDescription(this, recordTimeText, recordTime);
        recordWaveDrawer = findViewById(R.id.record_wave);
        recordWaveDrawer.setViewMode(0);

        // play media record
        mediaPlayerLayout = findViewById(R.id.media_player_component);
        mediaTimeText = findViewById(R.id.media_time);
        mediaTimeText.setText(NotepadUtils.formatRecordTime(0L));
        NotepadUtils.setTimeContentDescription(this, mediaTimeText, recordTime);
        mediaPlayButton = findViewById(R.id.media_play_btn);
        mediaPauseButton = findViewById(R.id.media_pause_btn);
        if (timeReminderButton != null && locationReminderButton != null) {
            if (FeatureSupport.isLocationReminderBlocked(this)) {
                locationReminderButton.setVisibility(View.GONE);
            }
            // The tag query in onCreate may finish after this point; its UI callback then applies
            // the same dimming.
            if (isTimeRemindOptimize) {
                locationReminderButton.setEnabled(false);
                locationReminderButton.setAlpha(0.3F);
                recordButton.setEnabled(false);
                recordButton.setAlpha(0.3F);
            }
        }
        repeatLayout = findViewById(R.id.repeat_group);
        // create timeRepeatGroup view
        if (repeatLayout == null) {
            HwNotePadLog.error(TAG, "initTimeRepeatGroup : mRepeatLayout is null!");
        } else {
            repeatLayout.removeAllViews();
            View timeRepeatView = null;
            if (NotepadUtils.isLargeFont(this)) {
                timeRepeatView = getLayoutInflater().inflate(
                        R.layout.bottom_todo_repeat_large, null);
            } else {
                timeRepeatView = getLayoutInflater().inflate(
                        R.layout.bottom_todo_repeat_normal, null);
            }
            repeatLayout.addView(timeRepeatView);
            repeatResultText = timeRepeatView.findViewById(R.id.tv_result);
        }
        // Click and touch listeners are attached only when all of these views were found;
        // otherwise they stay unwired and a log line is written.
        if (repeatLayout == null || mediaPlayButton == null || mediaPauseButton == null) {
            HwNotePadLog
                    .info(TAG, "mRepeatLayout or mMediaPlayBtn or mMediaPauseBtn is null");
        } else if (bottomTodoLayout == null || todoContentArea == null) {
            HwNotePadLog.info(TAG, "mBottomTodoLayout or mTodoContentArea is null");
        } else {
            repeatLayout.setOnClickListener(this);
            mediaPlayButton.setOnClickListener(this);
            mediaPauseButton.setOnClickListener(this);
            bottomTodoLayout.setOnTouchListener(this);
            todoContentArea.setOnTouchListener(this);
        }
        // Only phone-sized devices track the keyboard height through a layout listener.
        if (DeviceUtil.isPhoneSized(this)) {
            todoContentArea.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardHeightListener(this));
        }
        if (NotepadUtils.isNovaDevice(this)) {
            todoContentArea.setBackground(
                    getResources().getDrawable(R.drawable.bottom_todo_layout_bg_nova));
        }
        if (null != todoEditText) {
            todoEditText.setOnEditorActionListener(new TodoEditorActionListener(this));
        }
        // The record button is hidden while set-up restricts what screens offer; otherwise it
        // shows where the feature is supported.
        if (DeviceUtils.isRestrictedUiMode(this)) {
            recordButton.setVisibility(View.GONE);
        } else {
            // Shown only when the device has a microphone and the smart-note feature is supported.
            recordButton.setVisibility(getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE)
                    && FeatureSupport.isSmartNoteSupported(this) ? View.VISIBLE : View.GONE);
        }
        importantButton.setVisibility(View.VISIBLE);
    }

    public void updateMediaTime(int playTime) {
        // Shows a playback position and sets its spoken description.
        mediaTimeText.setText(NotepadUtils.formatRecordTime(playTime));
        NotepadUtils.setTimeContentDescription(this, mediaTimeText, playTime);
    }

    public void resetTodoContent() {
        // Puts the screen back to a blank item: both texts, the reminder card, the unmarked
        // important icon, the player, the time and the repeat row.
        todoEditText.setText("");
        todoRecordingTextView.setText("");
        reminderContent.removeAllViews();
        reminderContent.setVisibility(View.GONE);
        importantButton.setImageResource(R.drawable.ic_notepad_important);
        importantButton.setContentDescription(getString(R.string.list_to_dos_important)
                + ", " + getString(R.string.notepad_to_dos_mark_unmark));
        if (mediaPlayerLayout != null) {
            mediaPlayerLayout.setVisibility(View.GONE);
        }
        recordTime = 0;
        repeatIndex = 0;
        updateRepeatText(repeatResultText, 0);
        updateRepeatLayout(0, false);

        updateRecordTimeDisplay();
    }

    public void setPlayButtonVisibility(int mediaPauseBtnFlag, int mediaPlayBtnFlag) {
        // Also moves accessibility focus to whichever of the two buttons is left visible, and
        // always ends by releasing any held wake lock.
        if (mediaPauseButton != null) {
            mediaPauseButton.setVisibility(mediaPauseBtnFlag);
        }
        if (mediaPlayButton != null) {
            mediaPlayButton.setVisibility(mediaPlayBtnFlag);
        }
        if (NotepadUtils.isTalkBackEnabled(this)) {
            if (mediaPauseBtnFlag == View.VISIBLE && mediaPlayBtnFlag == View.GONE
                    && mediaPauseButton != null) {
                mediaPauseButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            } else if (mediaPauseBtnFlag == View.GONE && mediaPlayBtnFlag == View.VISIBLE
                    && mediaPlayButton != null) {
                mediaPlayButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            } else {
                HwNotePadLog.info(TAG, "setPlayBtnStatus all gone");
            }
        }
        setWakeLockState(true);
    }

    public void createReminderView() {
        View reminderContentView = null;
        // With no presenter, the card view stays null and the code after the else still adds it
        // and shows the container.
        if (notePresenter == null) {
            HwNotePadLog.error(TAG, "createDisplayView error for mView or mActivity is null");
        } else {
            todoReminder = ((TodoPresenter) notePresenter).getOldReminder();
            if (todoReminder == null) {
                todoReminder = new Reminder();
                // Placeholder start time is the current time plus a fixed offset, used only when
                // the presenter has no reminder.
                todoReminder.setStartTime(System.currentTimeMillis() + 648000000L);
            }
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            reminderContentView = layoutInflater.inflate(
                    R.layout.todo_reminder_content, null);
            reminderIconView = reminderContentView.findViewById(R.id.imageView);
            reminderTimeText = reminderContentView.findViewById(R.id.content_time);
            reminderDividerView = reminderContentView.findViewById(R.id.content_divider);
            reminderLocationText = reminderContentView
                    .findViewById(R.id.content_location);

            deleteRemindImg = reminderContentView
                    .findViewById(R.id.delete_image);
            // The delete icon, the filled card from updateView and, for types 2 and 3 with no
            // stored address, an asynchronous address lookup are all set up here.
            deleteRemindImg.setOnClickListener(new TodoClearReminderListener(this));
            updateView(this);
            if (TextUtils.isEmpty(todoReminder.getFormattedAddress()) && (todoReminder.getType() == 3
                    || todoReminder.getType() == 2)) {
                ExtendGaodeManager.getAddressAsync(this, todoReminder.getLatitude(),
                        todoReminder.getLongitude(), new TodoDestinationListener(this));
            }
        }
        reminderContent.removeAllViews();
        reminderContent.addView(reminderContentView);
        reminderContent.setVisibility(View.VISIBLE);
        updateSaveButtonState(getEditorText());
        ViewGroup.LayoutParams layoutParams = todoContentArea.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            // Posted so the reminder view has been measured; a content area of fixed height is set
            // to its first height less that height. A wrap or match size is left as it is.
            reminderContent.post(() -> {
                if (contentAreaBaseHeight < 0) {
                    contentAreaBaseHeight = layoutParams.height;
                }
                // Example: a base height of 800 and a card 120 tall give 680, and later cards are
                // again subtracted from 800.
                if (contentAreaBaseHeight >= 0) {
                    layoutParams.height = contentAreaBaseHeight - reminderContent.getHeight();
                    todoContentArea.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /*
     * Override finish method to add pendingTransition
     */
    @Override
    public void finish() {
        super.finish();
        // A custom close animation is applied after finishing.
        overridePendingTransition(0, R.anim.activity_close);
    }

    /**
     * Sets the record time and refreshes the media time text
     *
     * @param secondTime
     *            record time
     */
    public void setRecordTime(int secondTime) {
        // Sets the total and the media time text, but not recordedTime.
        recordTime = secondTime;
        if (mediaTimeText != null) {
            mediaTimeText.setText(NotepadUtils.formatRecordTime(secondTime));
            NotepadUtils.setTimeContentDescription(this, mediaTimeText, secondTime);
        }
    }

    /**
     * Result code 1204 with data builds a type 1 reminder from the picked date, attaches it as
     * current_reminder and shows the repeat row. Any result with data then goes to the presenter,
     * and onCreate calls this directly for converted notes.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        HwNotePadLog.info(TAG, "onActivityResult requestCode = " + requestCode
                + ",resultCode =" + resultCode);
        if (resultCode == 1204 && data != null) {
            AdjustTimeUtils adjustTimeUtils = new AdjustTimeUtils();
            RemindUtils.setBackTimeFromCalendar(data, adjustTimeUtils);
            long startTime = adjustTimeUtils.getTimeInMillis();
            Reminder reminder = new Reminder();
            reminder.setType(1);
            reminder.setStartTime(startTime);
            reminder.setUpdated(true);
            data.putExtra("current_reminder", reminder);
            updateRepeatText(repeatResultText, repeatIndex);
            updateRepeatLayout(1, isTimeRemindOptimize);
        }
        if (data == null || notePresenter == null) {
            HwNotePadLog.error(TAG, "onActivityResult data or mPresenter is null");
        } else {
            ((TodoPresenter) notePresenter).onActivityResult(requestCode, resultCode, data);
        }
        hideSoftInput();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Started with params: the flag is cleared and every activity of this affinity finishes;
     * otherwise back behaves normally.
     */
    @Override
    public void onBackPressed() {
        if (NotepadUtils.isStartedWithParams()) {
            NotepadUtils.setStartedWithParams(false);
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * One handler for every clickable view on the screen, dispatched by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.repeat_group: {
                ArrayAdapter<String> repeatAdapter = new ArrayAdapter<>(this,
                        R.layout.select_dialog_singlechoice,
                        repeatOptions);
                repeatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                final int currentIndex = repeatIndex;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.list_to_dos_repeat);
                builder.setPositiveButton(android.R.string.cancel, null);
                builder.setSingleChoiceItems(repeatAdapter, currentIndex,
                        new TodoRepeatTypeListener(this));
                repeatDialog = builder.create();
                if (repeatDialog != null && !isFinishing()) {
                    repeatDialog.show();
                }
                break;
            }
            case R.id.btn_time_reminder:
                // Opens the time picker for a new reminder; in split screen the keyboard is hidden
                // first.
                EventReporter.reportAddReminderType(this, 2);
                if (notePresenter != null) {
                    ((TodoPresenter) notePresenter).resetNewReminder();
                    // The type of the reminder being picked; the repeat (data flag) stays as the
                    // repeat dialog set it.
                    ((TodoPresenter) notePresenter).setReminderType(1);
                    ((TodoPresenter) notePresenter).openReminderSetting(1);
                    if (DeviceUtil.isInSplitScreenMode(this)) {
                        hideSoftInput();
                    }
                }
                break;
            case R.id.btn_location_reminder: {
                // Three paths: without agreement, the privacy dialog is built; with agreement but
                // a policy update pending, the update dialog opens; otherwise the permission is
                // checked and the location reminder opens.
                boolean isAgree = PreferenceUtil.isLocationPrivacyAgreed(this);
                boolean isNeedShowPolicyDialog = PreferenceUtil.isLocationPrivacyUpdateNeeded(this);
                if (!isAgree) {
                    HwNotePadLog.info(TAG, "showRequestNetworkPermissionDialog ");
                    hideSoftInput();
                    Resources resource = getResources();
                    String subKey = resource
                            .getString(R.string.location_service_privacy_title1);
                    String notice_text = resource.getString(
                            R.string.location_service_dialog_content,
                            resource.getString(R.string.notice_text_Internet),
                            resource.getString(R.string.dialog_todo_location_4),
                            resource.getString(R.string.dialog_Location_service_title),
                            subKey);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialog = inflater.inflate(R.layout.dialog_service_notice, null, false);
                    TextView contentText = dialog.findViewById(R.id.content);
                    if (NotesUtils.isSettingsVersionSupported(TodoCreateActivity.this)) {
                        contentText.setText(
                                R.string.dialog_todo_location_1_services);
                    } else {
                        contentText.setText(
                                R.string.dialog_todo_location_1);
                    }
                    // subKey is the last format argument; its position in the final text is where
                    // the link span goes.
                    int start = notice_text.indexOf(subKey);
                    SpannableStringBuilder builder = new SpannableStringBuilder(
                            notice_text);
                    // Span and bold keywords are applied only when subKey is found; the bounds
                    // check keeps the span end within the text.
                    if (!TextUtils.isEmpty(notice_text) && start >= 0) {
                        if ((start + subKey.length()) <= notice_text.length()) {
                            builder.setSpan(addressLinkSpan, start,
                                    (start + subKey.length()),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }

                        ActivityUtils.setKeyWordsBold(TodoCreateActivity.this,
                                getString(R.string.notice_text_Internet),
                                notice_text, builder);
                        ActivityUtils.setKeyWordsBold(TodoCreateActivity.this,
                                getString(R.string.dialog_todo_location_4),
                                notice_text, builder);
                        ActivityUtils.setKeyWordsBold(TodoCreateActivity.this,
                                resource.getString(R.string.dialog_Location_service_title),
                                notice_text, builder);
                        TextView text = dialog.findViewById(R.id.question);
                        // A movement method is needed for the ClickableSpan to receive taps.
                        text.setMovementMethod(LinkMovementHelper.getInstance(this));
                        text.setText(builder);
                    } else {
                        HwNotePadLog.info(TAG, "showRequestNetworkPermissionDialog:"
                                + "input parameter is null");
                    }
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle(getString(R.string.dialog_Location_service_title)).setView(dialog)
                            .setNegativeButton(R.string.cancel, (dialogInterface, i) -> forbidLocationPrivacy(0))
                            .setPositiveButton(R.string.agree, (dialogInterface, i) -> {
                        agreeLocationPrivacy(0);
                        HwNotePadApplication.initMapFeatureIfNeeded(this);
                    });
                    // Not cancelable, so back or an outside touch cannot close it; the user must
                    // pick cancel, which forbids, or agree, which also sets up the map feature.
                    alert.setCancelable(false);
                    // Any earlier dialog still showing is closed before the field is replaced.
                    if (privacyDialog != null && privacyDialog.isShowing()) {
                        privacyDialog.dismiss();
                    }
                    privacyDialog = alert.create();
                    if (privacyDialog != null && !isFinishing()) {
                        privacyDialog.show();
                        // Dialog buttons are fetched after show, so the text size for the special
                        // languages applies to the real button.
                        Button neutralButton = privacyDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        String language = Locale.getDefault().getLanguage();
                        for (String specialLanguage : SPECIAL_LANGUAGES) {
                            if (specialLanguage.equals(language) && neutralButton != null) {
                                neutralButton.setTextSize(
                                        TypedValue.COMPLEX_UNIT_PX,
                                        getResources().getDimension(
                                                R.dimen.textsize_14sp_size_fixed));
                            }
                        }
                    }
                } else if (isNeedShowPolicyDialog) {
                    mLocationPrivacyUpdateDialog = new LocationPrivacyUpdateDialog(this);
                    mLocationPrivacyUpdateDialog.setStatementType(1);
                    mLocationPrivacyUpdateDialog
                            .setListener(new TodoRecordingListener(this));
                    mLocationPrivacyUpdateDialog.show();
                } else {
                    // When permission must be requested, the reminder opens later from request 102
                    // in onRequestPermissionsResult.
                    if (PermissionUtils.checkOrRequestPermission(this,
                            "android.permission.ACCESS_FINE_LOCATION", 102)) {
                        EventReporter.reportAddReminderType(this, 1);
                        onLocationReady(2);
                    }
                }
                break;
            }
            case R.id.save_todo: {
                // Stopping first moves dictated text into the editor before saving. Example: an
                // 800 recording is reset to 0 by the stop, so a time of 0 is saved.
                if (isRecording) {
                    stopRecording();
                }
                TodoPresenterContract presenter = notePresenter;
                long savedRecordTime = recordTime;
                HwNotePadLog.info(TAG, "saveToDo!");
                if (presenter != null) {
                    TodoPresenter todoPresenter = (TodoPresenter) presenter;
                    todoPresenter.setFinishAfterSave(true);
                    RecordingInfo info = new RecordingInfo();
                    info.setStatus(2);
                    info.setRecoringTime(savedRecordTime / 1000L);
                    todoPresenter.autoSave(info);
                    // The presenter finishes after saving and further saves are disabled, then the
                    // screen is closed.
                    todoPresenter.setSaveDisabled(true);
                }
                finish();
                break;
            }
            case R.id.btn_important:
                updateImportantState(false);
                break;
            case R.id.remind_description:
                // Reopens the settings of the existing reminder using its current type.
                if (notePresenter != null && (((TodoPresenter) notePresenter).getOldReminder() != null)) {
                    TodoPresenter todoPresenter = (TodoPresenter) notePresenter;
                    todoPresenter.openReminderSetting(todoPresenter.getReminderType());
                }
                break;
            case R.id.btn_recoder: {
                // Three early exits: recording not allowed, too little storage, or editor text at
                // 8000 characters or more.
                if (checkRecordingAvailable()) {
                    break;
                }
                if (!WavFileHelper.hasEnoughStorage(this)) {
                    HwNotePadLog.error(TAG, "do not have enough storage.");
                    Toast.makeText(this,
                            getString(R.string.Toast_EditNote_FullStorage_344), Toast.LENGTH_SHORT).show();
                    break;
                }
                Editable editable = todoEditText.getText();

                if (!TextUtils.isEmpty(editable) && editable.length() >= 8000) {
                    showMaxLengthToast();
                    break;
                }
                // Player resources are released before recording. Permission code 106 resumes
                // through onRequestPermissionsResult, and a stale ASR listener only triggers a
                // re-initialisation.
                updateScrollViewHeight();
                releasePlayerResources();
                if (PermissionUtils.checkOrRequestPermission(this, "android.permission.RECORD_AUDIO", 106)) {
                    if (HwAIAgent.getInstance().getHwAsrListener() != asrListener) {
                        initRecordingPresenter();
                        break;
                    }
                    startRecording();
                }

                // Reported whenever none of the early exits was taken, even if no recording
                // started.
                EventReporter.reportToDoVoiceOnClick(this);
                break;
            }
            case R.id.media_delete_btn: {
                // Notes whether the record was playing before playback is paused for the dialog.
                recordHasSave = ((TodoPresenter) notePresenter).isPlayingRecord();
                releasePlayerResources();

                View deleteVoiceView = LayoutInflater.from(this)
                        .inflate(R.layout.dialog_notepad_delete, null, false);
                TextView deleteTextView = deleteVoiceView.findViewById(R.id.confirm_delete);
                SpannableStringBuilder deleteBuilder = new SpannableStringBuilder(
                        getResources().getString(R.string.Dialog_NoteDetail_Delete));
                deleteBuilder.setSpan(
                        new ForegroundColorSpan(getColor(R.color.emui_functional_red)),
                        0, deleteBuilder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                deleteTextView.setText(getResources().getString(R.string.dialog_quick_record_delete));
                // The positive button, labelled delete in red, uses DialogNegativeClickListener;
                // the negative, labelled discard-change, uses DialogPositiveClickListener.
                deleteDialog = new AlertDialog.Builder(this)
                        .setView(deleteVoiceView)
                        .setPositiveButton(deleteBuilder, new DialogNegativeClickListener(this))
                        .setNegativeButton(
                                R.string.Dialog_NoteDetail_DiscardChange,
                                new DialogPositiveClickListener(this)).create();
                NotePadUtils.reportOnceEventCount(this, 487);
                if (deleteDialog != null && !isFinishing()) {
                    deleteDialog.show();
                }
                break;
            }
            case R.id.media_play_btn:
                // Without a presenter nothing plays, but the play event is still reported with
                // recordTime.
                if (notePresenter != null) {
                    ((TodoPresenter) notePresenter).playRecord();
                    setWakeLockState(false);
                    AudioFocusManager.setAudioFocus(getApplicationContext());
                }
                NotePadUtils.reportOnceEventWithIntValue(this, 485, "total_time", recordTime);
                break;
            case R.id.media_pause_btn:
                releasePlayerResources();
                NotePadUtils.reportOnceEventCount(this, 486);
                break;
            case R.id.todo_recoder_stop:
                // The reminder card hidden at record start is shown again before stopping.
                if (notePresenter != null && (((TodoPresenter) notePresenter).getOldReminder() != null)) {
                    if (reminderContent != null) {
                        reminderContent.setVisibility(View.VISIBLE);
                    }
                }
                onRecordingStop();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageUtils.updateResources(this);
        HwNotePadLog.info(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateScrollViewHeight();
            EventReporter.reportLayoutChanged(this, 1);
        } else {
            updateScrollViewHeight();
            EventReporter.reportLayoutChanged(this, 2);
        }
        ActivityUtils.applyFullScreenFlag(this);
        if (scrollViewContent != null) {
            updateScrollViewHeight();
        }
        if (null != todoEditText && todoEditText.hasFocus()) {
            todoEditText.clearFocus();
        }
    }

    /**
     * requestWindowFeature has to run before setContentView. After that come the presenter, repeat
     * labels, category tag lookup, recording objects, audio focus, the shortcut, the widget
     * report, note conversion and the important state.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        HwNotePadLog.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(
                    getColor(R.color.notepad_fragment_background_color));
            window.setNavigationBarColor(
                    getColor(R.color.notepad_fragment_background_color));
            NotepadUtils.initWindow(window, this);
        }
        setContentView(R.layout.bottom_todo);
        todoHandler = new TodoRecordingHandler();
        notePresenter = new TodoPresenter(this, this);
        repeatOptions = getResources().getStringArray(R.array.to_dos_circle_item);
        // A category id of 0 means none, and no tag lookup runs.
        long categoryId = AppUtils.getSafeLongExtra(getIntent(), "todo_category_id", 0L);
        if (categoryId != 0L) {
            NotesDataHelper dataHelper = NotesDataHelper.getInstance(this);
            // The tag is read on a pool thread; the flag and the buttons it greys are set on the
            // UI thread.
            ThreadPoolManager2.getInstance().execute(() -> {
                TagData tagData = dataHelper.queryTagById(categoryId);
                if (tagData != null) {
                    // A tag with extend fields switches on the time-reminder-only mode.
                    boolean isOptimize = !Objects.isNull(tagData.getExtendFields());
                    runOnUiThread(() -> {
                        isTimeRemindOptimize = isOptimize;
                        if (isOptimize && locationReminderButton != null && recordButton != null) {
                            locationReminderButton.setEnabled(false);
                            locationReminderButton.setAlpha(0.3F);
                            recordButton.setEnabled(false);
                            recordButton.setAlpha(0.3F);
                        }
                    });
                }
            });
        }
        ((TodoPresenter) notePresenter).startPresenter();
        recordingEventListener = new RecordingEventListener();
        soundWaveCallback = new SoundWaveCallback();
        recordingViewPresenter = new RecordingViewPresentor();
        ActivityUtils.applyFullScreenFlag(this);
        if (scrollViewContent != null) {
            updateScrollViewHeight();
        }
        audioFocusHelper = AudioFocusManager.getInstance(getApplicationContext());
        // Focus gain starts playback and focus loss pauses it; onDestroy removes this callback.
        audioFocusHelper.setCallback(new AudioFocusManager.AudioFocusCallback() {
            @Override
            public void onFocusGained() {
                startPlaybackWithFocus(TodoCreateActivity.this);
            }

            @Override
            public void onFocusLost() {
                releasePlayerResources();
            }
        });
        if (ActivityStyleHelper.isCurvedScreen()) {
            ActivityStyleHelper.enableCurvedScreen(this);
        }
        // Get textView from shortcut list of desktop
        String action = Optional.ofNullable(getIntent()).map(Intent::getAction).orElse("");
        boolean addFromLauncherShortcut = false;
        Optional<Uri> optionalUri = Optional.ofNullable(getIntent()).map(Intent::getData);
        if (optionalUri.isPresent()) {
            Uri uri = optionalUri.get();
            addFromLauncherShortcut =
                TextUtils.equals("hwnotepad://notepad-app.com/todo_new", uri.toString());
        }
        if ("android.intent.action.TODO".equals(action) || addFromLauncherShortcut) {
            HwNotePadLog.info(TAG, "From shortcuts, so will refresh NotePadActiviy tab.");
            todoHandler.postDelayed(new EnterTodoRunnable(this), 100L);
        }

        // Report UB event for from add button of todo widget
        Intent launchIntent = getIntent();
        if (launchIntent == null) {
            HwNotePadLog.error(TAG, "intent is null in reportFormWidgetSubscription");
        } else if (NotesUtils.getIntExtraSafe(launchIntent, "from", 0) == 1) {
            HwNotePadLog.info(TAG, "from add button of todo widget");
            EventReporter.reportAddTodoFromWidget(getApplicationContext());
        } else {
            HwNotePadLog.debug(TAG, "other intent in reportFormWidgetSubscription");
        }
        Optional<Bundle> optionalBundle = Optional.ofNullable(getIntent()).map(Intent::getExtras);
        if (optionalBundle.isPresent()) {
            Bundle bundle = optionalBundle.get();
            boolean noteConverTodo = bundle.getBoolean("note_convert_todo");
            String todoTitle = bundle.getString("note_convert_todo_title", "");
            long todoTime = bundle.getLong("note_convert_todo_time", 0L);
            int todoDateType = bundle.getInt("note_convert_todo_date_type", 0);
            // A converted note needs the flag, a positive time and an editor. Its text fills the
            // editor with the cursor at the end.
            if (noteConverTodo && todoTime > 0 && todoEditText != null) {
                HwNotePadLog.info(TAG, "Note convert todo set text and time.");
                todoEditText.setText(todoTitle);
                int position = 0;
                if (!TextUtils.isEmpty(todoTitle)) {
                    position = todoTitle.length();
                }
                todoEditText.setSelection(position);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(todoTime);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Date type 1 keeps the note's day but uses the current time plus one hour.
                // Example: at 14:35 it gives hours 15 and minutes 35.
                if (todoDateType == 1) {
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
                }
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                Intent data = new Intent();
                Bundle timeBundle = new Bundle();
                timeBundle.putInt("year", calendar.get(Calendar.YEAR));
                // Month is stored in Calendar's zero-based form, and the bundle goes through
                // onActivityResult as a picked date with result code 1204.
                timeBundle.putInt("month", calendar.get(Calendar.MONTH));
                timeBundle.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
                timeBundle.putInt("hours", calendar.get(Calendar.HOUR_OF_DAY));
                timeBundle.putInt("minutes", calendar.get(Calendar.MINUTE));
                data.putExtra("date_data", timeBundle);
                onActivityResult(1101, 1204, data);
            }
        }
        // true only shows the presenter's state, without toggling it.
        updateImportantState(true);
        NotepadUtils.setStartedWithParams(!TextUtils.isEmpty(AppUtils.getSafeStringExtra(getIntent(), "params")));
    }

    @Override
    protected void onDestroy() {
        HwNotePadLog.info(TAG, "onDestroy");
        if (emptyVoiceDialog != null) {
            emptyVoiceDialog = null;
        }
        if (repeatDialog != null) {
            repeatDialog.dismiss();
            repeatDialog = null;
        }
        if (privacyDialog != null) {
            privacyDialog = null;
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        if (notePresenter != null) {
            ((TodoPresenter) notePresenter).close();
            notePresenter = null;
        }
        recordingEventListener = null;
        soundWaveCallback = null;
        if (recordingViewPresenter != null) {
            HwNotePadLog.info(TAG, "mRecordingViewPresentor.onDestroy()");
            recordingViewPresenter.onDestroy();
            recordingViewPresenter = null;
        }
        if (audioFocusHelper != null) {
            // release audio focus
            audioFocusHelper.setCallback(null);
            audioFocusHelper = null;
        }
        if (layoutListener != null && scrollViewContent != null) {
            scrollViewContent.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        if (null != mLocationPrivacyUpdateDialog) {
            mLocationPrivacyUpdateDialog.release();
        }
        super.onDestroy();
    }

    /**
     * Escape and back both go to onBackPressed, and the event is still passed on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Add for responding key of esc
        if (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK) {
            HwNotePadLog.info(TAG, "esc key event occur");
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        HwNotePadLog.info(TAG, "onPause");
        // Stopping first moves dictated text into the editor. Playback is then paused and the wake
        // lock released, and the ASR service is shut down unless the agent still reports
        // recording.
        if (isRecording) {
            stopRecording();
        }
        releasePlayerResources();
        setWakeLockState(true);
        // Shut down the ASR service when no recording is in progress
        if (!HwAIAgent.getInstance().getIsRecording()) {
            HwAIAgent.getInstance().shutdownAsr();
        }
        if (DeviceUtil.isTabletLandscape(this) && bottomTodoLayout != null) {
            bottomTodoLayout.scrollTo(0, 0);
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        HwNotePadLog.info(TAG, "onRequestPermissionsResult requestCode = " + requestCode);
        // An empty permission array is ignored. Code 102, location, opens the location reminder
        // and code 106, audio, starts recording; a denial has no listener.
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        switch (requestCode) {
            case 102:
                PermissionUtils.handleRequestResult(this, permissions, grantResults,
                        new PermissionUtils.OnPermissionGrantedListener() {
                            @Override
                            public void onPermissionGranted(String permission) {
                                EventReporter.reportAddReminderType(TodoCreateActivity.this, 1);
                                onLocationReady(2);
                            }
                        }, null);
                break;
            case 106:
                PermissionUtils.handleRequestResult(this, permissions, grantResults,
                        new PermissionUtils.OnPermissionGrantedListener() {
                            @Override
                            public void onPermissionGranted(String permission) {
                                startRecording();
                            }
                        }, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        HwNotePadLog.info(TAG, "onResume");
        super.onResume();
        // The ASR agent is set up again after a resume; its init callback sets isResume.
        isResume = false;
    }

    @Override
    public void onTextChanged(CharSequence afterTextChanged, int start, int before, int count) {
        if (afterTextChanged == null) {
            return;
        }
        int afterTextChangedLength = afterTextChanged.length();
        // Example: 7995 characters, paste 10 at 7995, which is 8005; the excess is 5, so 5 are
        // kept and the text becomes 8000 with the cursor at the end.
        if (afterTextChangedLength > 8000) {
            showMaxLengthToast();
            if (start >= 0 && start + count <= afterTextChangedLength) {
                String addedCharSequence = afterTextChanged.subSequence(start, start + count).toString();
                int addedLength = addedCharSequence.length();
                int remainLength = afterTextChangedLength - 8000;
                // When the excess is larger than this change added, nothing is cut and only the
                // toast shows.
                if (remainLength <= addedLength) {
                    int cursorPosition = todoEditText.getSelectionStart();
                    String truncatedString = addedCharSequence.substring(0, addedLength - remainLength);
                    String resultString = afterTextChanged.subSequence(0, start) + truncatedString
                            + afterTextChanged.subSequence(start + count, afterTextChangedLength);
                    todoEditText.setText(resultString);
                    // Already at the limit: typing 3 at position 100 gives 8003, all 3 are
                    // removed, and the cursor goes from 103 back to 100.
                    if (lastText != null && lastText.length() >= 8000) {
                        int removedLength;
                        if (!TextUtils.isEmpty(truncatedString)) {
                            removedLength = addedLength - truncatedString.length();
                        } else {
                            removedLength = addedLength;
                        }
                        int selectPosition = cursorPosition - removedLength;
                        if (cursorPosition > resultString.length()) {
                            selectPosition = resultString.length();
                        }
                        if (selectPosition >= 0 && selectPosition <= resultString.length()) {
                            todoEditText.setSelection(selectPosition);
                        }
                    } else {
                        todoEditText.setSelection(resultString.length());
                    }
                }
            }
        }
        lastText = afterTextChanged.toString();
        // Trimmed text is passed, so whitespace alone counts as empty for the save button.
        updateSaveButtonState(afterTextChanged.toString().trim());
    }

    @Override
    public boolean onTouch(View layout, MotionEvent event) {
        // A touch-down inside the content area is consumed, while one on the outer layout closes
        // the screen; true is returned for every event on both views.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (layout.getId() == R.id.todo_content_area) {
                    return true;
                } else if (layout.getId() == R.id.bottom_todo_layout) {
                    finish();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        /* Do nothing */
    }

    @Override
    public void afterTextChanged(Editable s) {
        /* Do nothing */
    }

    /**
     * Cycles none to three dots every 400 ms on a pool thread until isRecording turns false; an
     * interrupt is only logged.
     */
    class LoadingDotsRunnable implements Runnable {
        @Override
        public void run() {
            while (isRecording) {
                for (int i = 0; i <= 3; i++) {
                    spaceText = "";
                    for (int j = 0; j < i; j++) {
                        spaceText += ".";
                    }
                    refreshRecordingHint(TodoCreateActivity.this);
                    try {
                        Thread.sleep(400L);
                    } catch (InterruptedException e) {
                        HwNotePadLog.error(TAG, "loading was Interrupted");
                    }
                }
            }
            // Stopping clears spaceText, but the loop may write dots again before it checks the
            // flag, so they are cleared again and shown once more here.
            spaceText = "";
            refreshRecordingHint(TodoCreateActivity.this);
        }
    }
}
