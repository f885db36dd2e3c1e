/*
 * Hosts the note editor fragment and forwards most activity callbacks to it: activity results,
 * permission results, new intents, restarts and key presses all go to editorFragment, which is
 * looked up once in onCreate after the layout is set. The activity itself owns the window styling,
 * the two OCR dialogs and a receiver for system-dialog-close broadcasts. Lock-screen launch state
 * lives in static flags on NotepadUtils: onCreate sets it from the "params" extra, the receiver
 * and onBackPressed clear it, and onDestroy resets both flags. Immersive flags are reapplied on
 * create, resume, focus gain and configuration change.
 */
package com.example.android.notepad;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.lifecycle.LiveData;



import app.language.LanguageUtils;
import app.config.NotePadUtils;
import app.common.util.AppUtils;

import com.huawei.haf.application.BaseApplication;
import com.example.android.notepad.data.Constants;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.ui.NoteEditorScrollView;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.CompatManager;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.distribute.RemoteDeviceHelper;
import com.huawei.android.notepad.handwriting.views.HandWritingLayout;
import com.huawei.android.notepad.ocr.TextDetectEngine;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.haf.common.utils.ToastUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.asr.base.service.impl.AsrTaskServiceStubImpl;
import com.huawei.notepad.base.activity.BaseWideColorActivity;
import com.huawei.notepad.settings.ActivityStyleHelper;
import com.huawei.notepad.settings.DialogHelper;

import java.util.Locale;
import java.util.Optional;

import app.log.HwNotePadLog;
/**
 * Activity hosting the note editor fragment.
 */
public class NoteEditor extends BaseWideColorActivity implements Constants {
    /**
     * Monitors home key and recent apps presses.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        // The extra key and the two values below are the only reasons treated as a home or
        // recent-apps press; any other reason is ignored.
        String reasonKey = "reason";

        String homeKeyValue = "homekey";

        String recentAppsValue = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action returns early so the equals check below never runs on null.
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                // A missing reason is null and fails both equals calls, so it returns here too.
                if (!homeKeyValue.equals(reason) && !recentAppsValue.equals(reason)) {
                    return;
                }
                // editor opened from the lock screen
                if (NotepadUtils.isFromLockScreen()) {
                    // Records the home press and drops the lock-screen flag, so a later back press
                    // no longer takes the finishAffinity path in onBackPressed.
                    NotepadUtils.setHomeKeyPressed(true);
                    NotepadUtils.setFromLockScreen(false);
                }
            }
        }
    };
    /**
     * Found by id in onCreate and set to null by the delayed finishing cleanup in onDestroy.
     */
    private EditorFragment editorFragment;
    /**
     * Spinner shown during text recognition; non-null only between showOcrWaitDialog and
     * hideOcrWaitDialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Prompt shown before recognition; its confirm button starts recognition through
     * onOcrTipConfirmed, and the onDestroy cleanup dismisses it if still open.
     */
    private AlertDialog ocrTipDialog;

    /**
     * Decor view visibility flags read in onCreate before any immersive flags are applied; they
     * are put back whenever the window leaves immersive mode.
     */
    private int systemUiVisibility;

    /**
     * Goes full screen with sticky immersive flags only on a landscape phone outside multi-window;
     * otherwise it clears the blur and fullscreen window flags and restores systemUiVisibility.
     * Returns early when there is no window or decor view.
     */
    private void applySystemUiFlags() {
        if (getWindow() == null || getWindow().getDecorView() == null) {
            return;
        }
        if (!isInMultiWindowMode() && DeviceUtil.isLandscapePhone(this)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            // Clearing FLAG_FULLSCREEN undoes the full-screen state once the device is no longer a
            // landscape phone or has entered multi-window.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
    }

    public void refreshEditor() {
        // Delegates to the fragment, so it needs onCreate to have set editorFragment first.
        editorFragment.resetNote();
    }

    public EditorFragment getEditorFragment() {
        return editorFragment;
    }

    /**
     * 获取当前编辑模式
     *
     * @return 编辑模式
     */
    public int getEditorMode() {
        // Returns -1 when there is no fragment, that is before onCreate or after the finishing
        // cleanup.
        if (editorFragment != null) {
            return editorFragment.getEditorState();
        }
        return -1;
    }

    /**
     * 隐藏识别等待框
     */
    public void hideOcrWaitDialog() {
        // Does nothing when no dialog is shown; nulling the field makes repeated calls no-ops,
        // which showOcrWaitDialog and the onDestroy cleanup rely on.
        if (progressDialog != null) {
            HwNotePadLog.info("NoteEditor", "ocr hide process wait dialog.");
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Refreshes the editor scroll view and the delete value.
     */
    public void restoreScrollState() {
        if (editorFragment != null) {
            // The fragment and its scroll view are each checked before the paint refresh.
            final NoteEditorScrollView scrollView = editorFragment.scrollView;
            if (scrollView != null) {
                scrollView.refreshPaint(true);
            }
        }
        // The delete value is set even when there is no fragment or scroll view.
        NotesUtils.setDeleteValue(BaseApplication.getAppContext());
    }

    /**
     * 点击提示框确定键
     *
     * @param dialog 提示框
     * @param which  点击区域
     */
    public void onOcrTipConfirmed(DialogInterface dialog, int which) {
        // The tip dialog is dismissed and forgotten first; with no fragment or note manager the
        // dialog still closes but no recognition starts.
        if (ocrTipDialog != null) {
            ocrTipDialog.dismiss();
            ocrTipDialog = null;
        }
        if (editorFragment != null) {
            NoteManager noteManager = editorFragment.noteManager;
            if (noteManager != null) {
                noteManager.recognizeText();
            }
        }
    }

    public void showReminder(Reminder reminder) {
        // Passes the reminder to the fragment, which shows the location agreement for it.
        editorFragment.showLocationAgreement(reminder);
    }

    /**
     * 显示识别提示框
     */
    public void showOcrTipDialog() {
        HwNotePadLog.info("NoteEditor", "ocr show tips dialog.");
        String messageFormat = getResources().getString(R.string.notepad_OCR_first_message);
        String language = getResources().getString(R.string.notepad_OCR_first_message_language);
        // Locale.ROOT keeps the format independent of the user locale; language fills the single
        // placeholder in messageFormat.
        String ocrTipInfo = String.format(Locale.ROOT, messageFormat, language);
        // The created dialog is kept in ocrTipDialog so onOcrTipConfirmed and the onDestroy
        // cleanup can dismiss it.
        ocrTipDialog = new AlertDialog.Builder(this)
                .setMessage(ocrTipInfo)
                .setPositiveButton(R.string.cs_confirm, this::onOcrTipConfirmed)
                .create();
        // Not shown while the activity is finishing, so no dialog window is added for an activity
        // on its way out.
        if (ocrTipDialog != null && !isFinishing()) {
            ocrTipDialog.show();
        }
    }

    /**
     * 显示识别等待框
     *
     * @param message 提示信息
     */
    public void showOcrWaitDialog(String message) {
        HwNotePadLog.info("NoteEditor", "ocr show process wait dialog.");
        // Any earlier wait dialog is dismissed first, so at most one spinner is held at a time.
        hideOcrWaitDialog();
        progressDialog = new ProgressDialog(this);
        // Neither outside touches nor the back key close the spinner; only hideOcrWaitDialog
        // removes it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        // While finishing the dialog is created but not shown; the field still holds it, so
        // hideOcrWaitDialog can clear it.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 103 the calendar-read permission is checked again and replayed to the
        // fragment as a permission result, granted or denied by its current state; the activity
        // result itself is then forwarded for every request code.
        if (103 == requestCode) {
            CompatManager compat = CompatManager.getInstance();
            String[] permissions = { Manifest.permission.READ_CALENDAR };
            // Starts as denied and becomes granted only when the check passes.
            int[] grantResults = { PackageManager.PERMISSION_DENIED };
            if (compat.checkPermission(editorFragment.getActivity(), Manifest.permission.READ_CALENDAR)) {
                grantResults[0] = PackageManager.PERMISSION_GRANTED;
            }
            editorFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (editorFragment != null) {
            editorFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        // Launched from the lock screen: back clears the flag and finishes every activity with
        // this task affinity instead of returning to a previous screen.
        if (NotepadUtils.isFromLockScreen()) {
            NotepadUtils.setFromLockScreen(false);
            finishAffinity();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Language resources are refreshed before the superclass handles the change, so the rest
        // of the handling sees updated resources.
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
        applySystemUiFlags();
        // Landscape is reported as 1 and portrait as 2; any other orientation value is only
        // logged.
        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            EventReporter.reportLayoutChanged(this, 1);
        }
        else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            EventReporter.reportLayoutChanged(this, 2);
        }
        else {
            HwNotePadLog.debug("NoteEditor", "newConfig.orientation=" + newConfig.orientation);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        HwNotePadLog.info("NoteEditor", "onCreate");
        super.onCreate(savedInstanceState);
        Window wmw = getWindow();
        ActivityStyleHelper.enableCurvedScreen(this);
        if (wmw != null) {
            NotepadUtils.initWindow(wmw, this);
            // On a tablet in split screen the activity draws the status bar background itself and
            // makes it transparent; elsewhere the transparent status bar is set through
            // NotePadUtils.
            if (DeviceUtil.isInSplitScreenMode(this) && DeviceUtil.isTablet(this)) {
                wmw.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                wmw.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                wmw.setStatusBarColor(Color.TRANSPARENT);
            } else {
                NotePadUtils.setTransparentStatusBar(this, true);
            }
            wmw.setNavigationBarColor(getResources().getColor(R.color.emui_color_gray_1));
        }
        // for immersive mode
        systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        // The visibility was captured on the line above before this call, so the saved value is
        // the pre-immersive one.
        applySystemUiFlags();

        // Activity transitions are requested before setContentView because window features cannot
        // be requested once content has been added.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        setContentView(R.layout.note_editor);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        // The fragment is declared in the layout, so it exists only after setContentView; every
        // later delegation depends on this lookup.
        editorFragment = (EditorFragment) getFragmentManager()
                .findFragmentById(R.id.note_editor_fragment);
        // Hand the launching intent to the fragment.
        editorFragment.setIntent(getIntent());

        Intent intent = getIntent();
        if (intent != null) {
            // The extras are checked in order: "from" equal to 1 wins over "view_from", so at most
            // one widget event is reported per launch.
            if (NotesUtils.getIntExtraSafe(intent, "from", 0) == 1) {
                HwNotePadLog.info("NoteEditor", "from add button of note widget");
                EventReporter.reportAddNoteFromWidgetSubscription(getApplicationContext());
            } else if (NotesUtils.getIntExtraSafe(intent, "view_from", 0) == 1) {
                HwNotePadLog.info("NoteEditor", "from item of note widget");
                EventReporter.reportViewOneNoteFromWidgetSubscription(getApplicationContext());
            }
        }
        // editor opened from the lock screen
        String extra = AppUtils.getSafeStringExtra(getIntent(), "params");
        // Any non-empty "params" extra counts as a lock-screen launch; a missing or empty extra
        // does not.
        boolean fromLockScreen = !(TextUtils.isEmpty(extra));
        NotepadUtils.setFromLockScreen(fromLockScreen);
        // Asks the vision service whether it reads text; the image menu offers OCR only then.
        TextDetectEngine.getInstance().getTextDetectCapacity(this);
        // Registration runs on a pool thread rather than inline; onDestroy catches the error
        // raised if the receiver is not registered when it unregisters.
        ThreadPoolManager2.getInstance().execute(() -> {
            this.registerReceiver(homeKeyReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cleanup runs 450 ms later and only when the activity is finishing, not when it
        // is destroyed for recreation.
        new Handler().postDelayed(() -> {
            if (!isFinishing()) {
                return;
            }
            // Removes temporary share files, then dismisses the helper dialog, the OCR spinner and
            // tip dialog, drops the fragment reference and shuts down the text detection engine.
            FileUtils.removeTempExShareTemp(this);
            DialogHelper.getInstance().dismissDialog(this);
            hideOcrWaitDialog();
            if (ocrTipDialog != null) {
                ocrTipDialog.dismiss();
                ocrTipDialog = null;
            }
            editorFragment = null;
            TextDetectEngine.getInstance().destroyEngine();
        }, 450L);
        // These steps run at once, unlike the delayed block above.
        ToastUtil.getInstance().resetToast();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case is logged and ignored.
            unregisterReceiver(homeKeyReceiver);
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error("NoteEditor", "Receiver not registered");
        }
        // Both static flags are reset so a later editor instance does not inherit this one's
        // lock-screen state.
        NotepadUtils.setHomeKeyPressed(false);
        NotepadUtils.setFromLockScreen(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        HwNotePadLog.info("NoteEditor", "onKeyDown keyCode:" + keyCode);
        // Without a fragment every key goes to the default handling.
        if (editorFragment == null) {
            HwNotePadLog.error("NoteEditor", "mEditorFragment is invalid");
            return super.onKeyDown(keyCode, event);
        }
        // the code of esc is 111.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            // In here the esc event has occurred, we need to display quit dialog.
            HwNotePadLog.info("NoteEditor", "esc key event occur");
            // Escape is not consumed here; it goes on to the shortcut handler and the checks
            // below.
            editorFragment.showQuitDialog();
        }
        // Shortcuts the fragment handles are consumed before any display, back or search check.
        if (editorFragment.handleKeyShortcut(keyCode, event)) {
            return true;
        }
        // On a secondary display, any key other than escape is swallowed while the reminders
        // header is visible.
        if (DeviceUtil.isOnSecondaryDisplay(getApplicationContext())) {
            final View reminderHeader = editorFragment.contentView
                    .findViewById(R.id.note_reminders_header_view_container);
            if (View.VISIBLE == reminderHeader.getVisibility()
                    && keyCode != KeyEvent.KEYCODE_ESCAPE) {
                return true;
            }
        }
        final boolean isEscKeyEvent = DeviceUtil.isOnSecondaryDisplay(getApplicationContext())
                && keyCode == KeyEvent.KEYCODE_ESCAPE;
        // Back, or escape on a secondary display, opens the quit dialog unless the fragment is
        // already quitting; once it is quitting these keys reach the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK || isEscKeyEvent) && !editorFragment.isQuitting()) {
            editorFragment.showQuitDialog();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            HwNotePadLog.info("NoteEditor", "intercept KEYCODE_SEARCH");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        HwNotePadLog.info("NoteEditor", "onNewIntent");
        super.onNewIntent(intent);
        editorFragment.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded unchanged to the fragment.
        editorFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The activity's intent is handed to the fragment again before handleRestart, so the
        // restart works from the current intent.
        editorFragment.setIntent(getIntent());
        editorFragment.handleRestart();
    }

    @Override
    protected void onResume() {
        HwNotePadLog.info("NoteEditor", "onResume");
        super.onResume();
        applySystemUiFlags();

        // The scroll refresh is deferred 200 ms rather than run during resume.
        new Handler().postDelayed(this::restoreScrollState, 200);
        LiveData<Boolean> isLogin = AsrTaskServiceStubImpl.getInstance(this).isLogin();
        if (isLogin != null) {
            // The observer is bound to this activity's lifecycle; only a false value with a
            // fragment present resumes recording, while null and true do nothing.
            isLogin.observe(this, isAsrLogin -> {
                HwNotePadLog.info("NoteEditor", "isLogin = " + isAsrLogin);
                if (isAsrLogin != null && !isAsrLogin && editorFragment != null) {
                    editorFragment.resumeRecording();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        HwNotePadLog.debug("NoteEditor", "onStart");
        // While the editor is shown it follows devices joining or leaving the distributed group.
        RemoteDeviceHelper.registerDeviceChangeListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        HwNotePadLog.debug("NoteEditor", "onStop");
        // Unregisters the listener added in onStart, so it is active only between start and stop.
        RemoteDeviceHelper.unregisterDeviceChangeListener();
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
        HwNotePadLog.info("NoteEditor", "onTopResumedActivityChanged " + isTopResumedActivity);
        // On becoming the top resumed activity the graffiti state is refreshed; the Optional chain
        // stops quietly when the fragment, scroll view or graffiti view is null.
        if (isTopResumedActivity) {
            Optional.ofNullable(editorFragment)
                    .map(fragment -> fragment.scrollView)
                    .map(NoteEditorScrollView::getGraffitiView)
                    .ifPresent(HandWritingLayout::updateHasGraffiti);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only gaining focus reapplies the flags; losing focus leaves them as they are.
        if (hasFocus) {
            applySystemUiFlags();
        }
    }
}
