package com.example.android.notepad;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.haf.application.BaseApplication;
import com.example.android.notepad.cloud.CloudSyncJobController;
import com.example.android.notepad.cloud.CloudSyncManager;
import com.example.android.notepad.cloud.CloudSyncUtils;
import com.example.android.notepad.cloud.HwSyncConstants;
import com.example.android.notepad.data.Constants;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesBackupContentProvider;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.Param;
import com.example.android.notepad.data.SynDataUtils;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.notch.NotchUtils;
import com.example.android.notepad.quicknote.floatwindow.FloatWindowService;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.ui.NoteFragmentContainer;
import com.example.android.notepad.ui.NoteFragmentLayout;
import com.example.android.notepad.ui.NoteRecyclerGridView;
import com.example.android.notepad.ui.NoteRecyclerListView;
import com.example.android.notepad.util.BackgroundExecutor;
import com.example.android.notepad.util.CompatManager;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.PermissionUtils;
import com.example.android.notepad.util.ShortcutUtils;
import com.example.android.notepad.widget.NotesWidgetProvider;
import com.huawei.android.app.HwFragmentContainer;
import com.huawei.android.hicloud.sync.logic.CloudSync;
import com.huawei.android.notepad.RefreshableView;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.WelcomeActivity;
import com.huawei.android.notepad.callback.Marker;
import com.huawei.android.notepad.data.PresetNotesHelper;
import com.huawei.android.notepad.distribute.RemoteDeviceHelper;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.handwriting.recognization.RecognizationHelper;
import com.huawei.android.notepad.hinote.cloud.prefs.CloudSyncUtils2;
import com.huawei.android.notepad.hinote.cloud.prefs.SpUtils;
import com.huawei.android.notepad.hishare.HiShareView;
import com.huawei.android.notepad.hishare.NoteReceivePresenter;
import com.huawei.android.notepad.locked.auth.PasswordAuthManager;
import com.huawei.android.notepad.locked.databases.LockedDataBaseManager;
import com.huawei.android.notepad.locked.mask.LockedNoteHelper;
import com.huawei.android.notepad.presenter.NoteListPresenter;
import com.huawei.android.notepad.presenter.NotePresenter;
import com.huawei.android.notepad.readlater.util.DigestQueryUtil;
import com.huawei.android.notepad.recycle.RecycleNoteHandler;
import com.huawei.android.notepad.share.ShareSelectNoteActivity;
import com.huawei.android.notepad.utils.SplitColumnUtil;
import com.huawei.android.notepad.views.HwImmersiveMode;
import com.huawei.android.notepad.views.TodoCreateActivity;
import com.huawei.android.notepad.widget.TodosWidgetProvider;
import com.huawei.android.view.DisplaySideRegionEx;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.haf.common.utils.DeviceUtils;
import com.huawei.haf.common.utils.ToastUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;
import com.huawei.notepad.base.activity.BaseCurvedScreenActivity;
import com.huawei.notepad.settings.ActivityStyleHelper;
import com.huawei.notepad.settings.PreferenceUtil;
import com.huawei.notepad.audio.AudioFocusManager;
import com.huawei.uikit.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import huawei.android.widget.appbar.HwExpandedAppbarController;


import com.huawei.android.notepad.scandocument.util.ThreadUtil;
import app.language.LanguageUtils;
import app.config.NotePadUtils;
import app.common.util2.CommonUtils;

import app.common.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import app.log.HwNotePadLog;
/**
 * Note 列表页 主页面，用于展示notes 列表,使用到的Fragment：
 * {@link com.example.android.notepad.NotePadTodoFragment}
 * {@link com.example.android.notepad.NotePadNewFragment}
 */
@SuppressLint("ValidFragment")
public class NotePadActivity extends BaseCurvedScreenActivity implements Constants,
        HwBottomNavigationView.BottomNavListener, NoteListCallback, EditorFragment.EditorCallback,
        ToDoEditorFragment.ActivityCallback, HiShareView,
        RecycleNoteHandler.RecycleCallback {
    public static final int DEFAULT_STATE = 0;
    /**
     * Static, so it is shared by every instance of this activity; onBottomNavItemSelected holds it
     * while switchBottomNavTab swaps the visible list fragment, so two tab switches cannot
     * interleave.
     */
    private static final Object mLock = new Object();
    protected int mBottomNavIndex = 0;
    NotePadTodoFragment mNoteTodoFragment;
    ToDoEditorFragment mToDoEditorFragment;
    private NotePadNewFragment mNoteFragment;
    private NoteFragmentContainer mFragmentContainer;
    /**
     * Right-pane note detail, created lazily by ensureEditorFragment and then kept; every path
     * that opens it calls ensureEditorFragment first, so its editor callback is always attached.
     */
    private EditorFragment mEditorFragment;
    private NoteFragmentLayout mNoteFragmentLayout;
    private NoteReceivePresenter mHiShareHelper;
    private Intent mReceiveIntent = null;
    /**
     * Presenter that supplies note and task counts, first ids and edit intents; created in
     * onCreate (or lazily by onPageChanged), released and set to null in onDestroy. Most handlers
     * return early while it is null.
     */
    private NotePresenter mNoteOperator;
    private com.huawei.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView mBottomNavigationView;
    private HwImmersiveMode mImmersiveMode;
    private ContentObserver mNoteObserver;
    /**
     * Editor view mode reported through onViewTypeChanged: 3 shows the editor cover masks and 1
     * hides them. onBottomNavItemSelected resets it from the target tab's active flag when the tab
     * changes.
     */
    int mEditorMode = 1;
    /**
     * 列表模式 是否为编辑模式
     */
    boolean noteModeActive = false;
    boolean todoModeActive = false;
    /**
     * Set only through handleBackExit from the notes tab's back handling; onDestroy runs its
     * process-termination checks only while this is true.
     */
    boolean terminateOnBack = false;
    private long lastTodoId = 0;
    private long lastNoteId = 0;
    /**
     * Time of the last accepted onPageChanged call, used for its 800 ms debounce.
     */
    private long lastClickTime = 0;
    /**
     * True after restoreFragments ran with a saved state; the next focus change clears it, and
     * while it stays true onResume does not reopen the last detail and onRestart recomputes the
     * list selection.
     */
    private boolean restoreFocus = false;
    /**
     * Restored from save_todo and save_note in restoreFragments; the next focus change with a
     * positive id and position re-selects the remembered id instead of the reported one and clears
     * the flag.
     */
    private boolean saveTodoPending = false;
    private boolean saveNotePending = false;
    /**
     * Refreshed in onKeyDown from the presenter's task and note counts; onNewIntent forwards an
     * intent to a right-pane editor only when its list held items at that time.
     */
    private boolean hasTodoDetail = false;
    private boolean hasNoteDetail = false;
    /**
     * Set by onAsrStopped and consumed by the next note focus change with positive position and
     * id, which then selects that note and, with two columns, loads it into the editor.
     */
    private boolean pendingNoteShow = false;
    private boolean skipFocusUpdate = false;
    /**
     * Set in onPause when the top activity is the launcher class named there, read and reset in
     * onResume, where it stops the last detail from being reopened unless the device is foldable.
     */
    private boolean fromUniHome = false;
    /**
     * The first tab selection after creation is not reported to EventReporter; every later one is.
     */
    private boolean firstNavSelect = true;
    /**
     * The bottom navigation shows only while both list flags are true, or on a landscape tablet;
     * both flags are saved in onSaveInstanceState and restored in onCreate.
     */
    private boolean noteListVisible = true;
    private boolean todoListVisible = true;
    /**
     * Captured once in onCreate; onSaveInstanceState does not save lastId while it is true.
     */
    private boolean inFreeForm = false;
    private DigestQueryUtil mDigestQueryUtil;
    private FrameLayout mRootView;
    private boolean lockDetailShown = false;
    /**
     * Curved-edge widths stored by fitCurvedScreen and exposed through getCurvedInsetLeft and
     * getCurvedInsetRight; they stay 0 until fitCurvedScreen runs with both list fragments
     * present.
     */
    private int mCurvedInsetLeft = 0;
    private int mCurvedInsetRight = 0;
    /**
     * Tab last chosen through onBottomNavItemSelected; isNoteMode trusts this value in two-column
     * mode instead of the saved preference.
     */
    private int selectedNavIndex = 0;
    private TagData mConvertTag = null;
    /**
     * Replaced with a new callback on every onResume and handed to both list fragments.
     */
    private Marker mMenuResultListener = null;
    /**
     * True once the welcome page has been started; saved as isWelcomed so a recreated activity
     * does not start it again.
     */
    private boolean welcomed = false;
    /**
     * Set through setAppendFlag; while true, applyCutoutPadding adds no padding and onCreate
     * forces the fragment layout's display rate to 1.0.
     */
    private boolean appendMode = false;
    private RecycleNoteHandler mRecycleNoteHelper;
    /**
     * Created in onResume, registered for ACTION_CLOSE_SYSTEM_DIALOGS on a pool thread, and
     * unregistered in onPause.
     */
    private BroadcastReceiver mHomeKeyReceiver = null;
    /**
     * Holds the activity only weakly; its messages and every runnable posted to it are removed in
     * onDestroy through removeCallbacksAndMessages(null).
     */
    private final Handler mHandler = new NotePadHandler(this);
    /**
     * Registered with LocalBroadcastManager only on the first-start welcome path in onCreate;
     * onDestroy unregisters it in every case.
     */
    private BroadcastReceiver mResetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or action becomes an empty string, which matches neither branch below.
            String action = Optional.ofNullable(intent).map(Intent::getAction).orElse("");
            if ("com.huawei.notepad.action.reset".equals(action)) {
                // Reset action: hides the first-start mark, clears the tip preference that
                // onCreate set, and re-applies the notes list's current filter so the list is
                // rebuilt.
                setMarkViewVisible(false);
                PreferenceManager.getDefaultSharedPreferences(context).edit().
                        putBoolean("key_extend_setting_tips", false).apply();
                if (mNoteFragment != null) {
                    BaseMainListFragment fragment = mNoteFragment;
                    fragment.applyFilter(fragment.currentFilter);
                }
            }
            // Home action just finishes this activity.
            if ("com.huawei.notepad.action.home".equals(action)) {
                HwNotePadLog.info("NotePadActivity", "onReceive RESET_HOME_NOTE_ACTION");
                finish();
            }
        }
    };
    /**
     * Local receiver that turns shortcut broadcasts into tab selections; registered in onCreate,
     * then unregistered and set to null in onDestroy.
     */
    private ShortcutsReceiver mShortcutsReceiver;
    /**
     * False until the first onBottomNavItemSelected completes; switchBottomNavTab passes it to
     * showFragment so the container can tell the first tab display from later switches.
     */
    private boolean bottomNavInit = false;
    /**
     * Added in onCreate with a null handler and an immediate first call, removed in onDestroy.
     */
    private OnAccountsUpdateListener mAccountsListener = new OnAccountsUpdateListener() {
        @Override
        public final void onAccountsUpdated(Account[] accounts) {
            if (accounts == null) {
                return;
            }
            // Exchange-account cleanup runs only when the privileged accounts permission is held;
            // otherwise the update is only logged.
            boolean hasPermission = PermissionChecker.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.GET_ACCOUNTS_PRIVILEGED)
                    == PermissionChecker.PERMISSION_GRANTED ? true : false;
            HwNotePadLog.info("NotePadActivity", CommonUtils.concatBoolean("onAccountsUpdated has perm  ",
                    hasPermission));
            if (hasPermission) {
                FolderManager.getInstance(BaseApplication.getAppContext())
                        .cleanupExchangeAccounts(accounts, BaseApplication.getAppContext());
            }
        }
    };

    private void notifyTodoConvert(Intent intent) {
        if (mNoteTodoFragment == null || !mNoteTodoFragment.isAdded()) {
            return;
        }
        if (getIntent() != null) {
            mNoteTodoFragment.startEditor(false, true, intent.getExtras());
            getIntent().removeExtra("note_convert_todo");
        }
    }

    /**
     * Shows note id as a lock screen in the right pane and returns true when it is locked;
     * otherwise returns false without changing the UI, so the caller goes on with its normal path.
     * A note that cannot be found also gives false.
     */
    private boolean openLockedNote(long id) {
        Noteable noteable = NotesDataHelper.getInstance(this).querySepecifiedNote(id);
        if (noteable == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClass(NotePadActivity.this, NotePadActivity.class);
        intent.putExtra("mode", 2);
        Bundle bundle = new Bundle();
        bundle.putLong("notedataid", id);
        intent.putExtra("bundle", bundle);
        // Three checks in order: the note has a prefix uuid, that uuid exists in the locked
        // database, and the password session is not currently valid.
        if (!TextUtils.isEmpty(noteable.getPrefixUuid())
                && LockedDataBaseManager.getInstance(NotePadActivity.this)
                .existsByUuid(noteable.getPrefixUuid().toString())
                && !PasswordAuthManager.getInstance().isPasswordValid()) {
            // lockDetail marks the intent for the lock view; it otherwise carries the same mode 2
            // and notedataid bundle as a normal detail.
            intent.putExtra("lockDetail", true);
            ensureEditorFragment();
            mEditorFragment.setIntent(intent);
            openRightContainer(mEditorFragment);
            // In single-column mode the editor stands alone, so its toolbar is made visible.
            if (!SplitColumnUtil.isTwoColumnMode(this) && mEditorFragment.toolbar != null) {
                mEditorFragment.toolbar.setVisibility(View.VISIBLE);
            }
            ((HwFragmentContainer) mFragmentContainer).setSelectedContainer(0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces the right pane with fragment and clears the container's back stack; a failing
     * transaction of any kind is only logged, leaving the pane as it was.
     */
    private void openRightContainer(Fragment fragment) {
        if (mFragmentContainer != null) {
            try {
                mFragmentContainer.openRightClearStack(fragment);
            } catch (IllegalStateException ex) {
                HwNotePadLog.warn("NotePadActivity", "open right container IllegalStateException");
            } catch (Exception e) {
                HwNotePadLog.error("NotePadActivity", "open right container exception");
            }
        }
    }

    /**
     * 更新笔记编辑页面
     */
    private void updateEditorIntent() {
        // Reloads lastNoteId into the note editor; needs the presenter, the notes fragment and its
        // param, and only acts in notes mode with an editor present.
        if (mNoteOperator == null || mNoteFragment == null) {
            return;
        }
        Param param = mNoteFragment.param;
        if (param == null) {
            return;
        }
        // 获取需要编辑的笔记 的intent，
        Intent editorIntent = mNoteOperator.buildEditIntent(lastNoteId, NotePadActivity.this,
                param, false);
        if (editorIntent != null && mEditorFragment != null && isNoteMode() && mEditorFragment != null) {
            mEditorFragment.onNewIntent(editorIntent);
        }

    }

    /**
     * Turns a home-key event into a back press only when the current list is in its plain state:
     * no pinned search (notes only), view mode 1, content type 1, and not pad PC mode. Any other
     * state returns untouched; a null activity throws NullPointerException.
     */
    static void onHomePressed(NotePadActivity notePadActivity) {
        Objects.requireNonNull(notePadActivity);
        HwNotePadLog.info("NotePadActivity", " onHomePressed ");
        if (notePadActivity.isNoteMode()) {
            if (Objects.isNull(notePadActivity.mNoteFragment)
                    || Objects.isNull(notePadActivity.mNoteFragment.param)) {
                HwNotePadLog.info("NotePadActivity", " Field:mNoteFragment or the Field:mParam of"
                        + " mNoteFragment is null in onHomePressed(), return");
                return;
            }
            if (notePadActivity.mNoteFragment.param.isPinned()) {
                HwNotePadLog.info("NotePadActivity", " onHomePressed searchview is shown , return");
                return;
            }
            if (notePadActivity.mNoteFragment.param.getViewMode() != 1) {
                HwNotePadLog.info("NotePadActivity", " onHomePressed notepad is in delete mode , return");
                return;
            }
            if (notePadActivity.mNoteFragment.currentContentType != 1) {
                HwNotePadLog.info("NotePadActivity", " onHomePressed notepad is in cate mode , return ");
                return;
            }
        } else {
            if (Objects.isNull(notePadActivity.mNoteTodoFragment)
                    || Objects.isNull(notePadActivity.mNoteTodoFragment.param)) {
                HwNotePadLog.info("NotePadActivity", " Field:mTodoFragment or the Field:mParam of "
                        + "mTodoFragment is null in onHomePressed(), return");
                return;
            }
            if (notePadActivity.mNoteTodoFragment.param.getViewMode() != 1) {
                HwNotePadLog.info("NotePadActivity", " onHomePressed notepad is in delete mode , return");
                return;
            }
            if (notePadActivity.mNoteTodoFragment.currentContentType != 1) {
                HwNotePadLog.info("NotePadActivity", " onHomePressed notepad is in cate mode , return ");
                return;
            }
        }
        if (HwNotePadApplication.isPadPcMode()) {
            HwNotePadLog.info("NotePadActivity", "onHomePressed notepad is running in PCScreen , return ");
            return;
        }
        notePadActivity.onBackPressed();
    }

    /**
     * Copies the app bar expansion offset from the tab being left to the tab being shown; skipped
     * in landscape. getDeclaredMethod only finds expand(int, boolean) when it is declared on the
     * controller's runtime class itself, and a lookup or call failure is logged and leaves the bar
     * as it is.
     */
    private void expandAppBar(BaseMainListFragment fromFragment,
            BaseMainListFragment toFragment) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        int scrollViewTag = fromFragment.getExpandOffset();
        if (toFragment.appBarController != null
                && toFragment.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE) {
            HwExpandedAppbarController appBarController = toFragment.appBarController;
            if (appBarController != null) {
                // expand 方法通过反射调用
                Class<?> controllerClass = appBarController.getClass();
                try {
                    controllerClass.getDeclaredMethod("expand", int.class, boolean.class)
                            .invoke(appBarController, scrollViewTag, Boolean.FALSE);
                } catch (IllegalAccessException e) {
                    HwNotePadLog.error("ExtendAppBarReflectUtil", "expand IllegalAccessException");
                } catch (InvocationTargetException e) {
                    HwNotePadLog.error("ExtendAppBarReflectUtil", "expand InvocationTargetException");
                } catch (NoSuchMethodException e) {
                    HwNotePadLog.error("ExtendAppBarReflectUtil", "expand NoSuchMethodException");
                }
            }
        }
    }

    /**
     * Toggles the first-start mark through alpha rather than visibility, so the view keeps its
     * layout space either way; a missing view is ignored.
     */
    private void setMarkViewVisible(boolean show) {
        View view = findViewById(R.id.note_pad_mark_view);
        if (view != null) {
            view.setAlpha(show ? 1 : 0);
        }
    }

    private static class ScrollToTopRunnable implements Runnable {

        HwRecyclerView recyclerView;

        ScrollToTopRunnable(HwRecyclerView hwRecyclerView) {
            recyclerView = hwRecyclerView;
        }

        @Override
        public void run() {
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * Watches the Settings.Global key that onCreate registers it for; on a change while in
     * multi-window mode it re-runs resetLayoutForNotchScreen. The weak reference lets a destroyed
     * activity be collected, after which a change is only logged.
     */
    private static class UpdateViewContentObserver extends ContentObserver {

        private final WeakReference<NotePadActivity> activityRef;

        UpdateViewContentObserver(Handler handler, NotePadActivity notePadActivity) {
            super(handler);
            activityRef = new WeakReference<>(notePadActivity);
        }

        @Override
        public void onChange(boolean selfChange) {
            NotePadActivity notePadActivity = activityRef.get();
            if (notePadActivity == null) {
                HwNotePadLog.warn("NotePadActivity",
                        "UpdateViewContentObserver.onChange activity is null.");
                return;
            }
            int state = NotePadActivity.DEFAULT_STATE;
            if (notePadActivity.isInMultiWindowMode()) {
                notePadActivity.resetLayoutForNotchScreen();
            }
        }
    }

    /**
     * Runs the activity's delayed UI steps on the main thread; it holds the activity weakly and
     * drops every message once the activity is gone.
     */
    private static class NotePadHandler extends Handler {

        private final WeakReference<NotePadActivity> activityRef;

        NotePadHandler(NotePadActivity notePadActivity) {
            activityRef = new WeakReference<>(notePadActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            NotePadActivity notePadActivity = activityRef.get();
            if (notePadActivity == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 collapses to the list: right pane gone, left pane visible and
                // selected. onPageChanged sends it 100 ms after opening NoteEditor in
                // single-column mode.
                case 1:
                    if (notePadActivity.mFragmentContainer != null) {
                        ((HwFragmentContainer) notePadActivity.mFragmentContainer).getRightLayout().setVisibility(View.GONE);
                        ((HwFragmentContainer) notePadActivity.mFragmentContainer).getLeftLayout().setVisibility(View.VISIBLE);
                        ((HwFragmentContainer) notePadActivity.mFragmentContainer).setSelectedContainer(0);
                    }
                    break;
                case 2:
                    if (notePadActivity.mBottomNavigationView != null) {
                        notePadActivity.mBottomNavigationView.setItemChecked(1);
                        sendEmptyMessageDelayed(3, 100L);
                    }
                    break;
                case 3:
                    if (notePadActivity.mConvertTag != null && notePadActivity.mNoteTodoFragment != null) {
                        notePadActivity.mNoteTodoFragment
                                .openTagFromDrawer(notePadActivity.mConvertTag);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class ShortcutsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            HwNotePadLog.info("NotePadActivity", "Shortcuts on receive.");
            if (mBottomNavigationView == null) {
                return;
            }
            String action = Optional.ofNullable(intent)
                    .map(Intent::getAction).orElse("");
            if ("com.huawei.notepad.action.enter_edit".equals(action)) {
                HwNotePadLog.info("NotePadActivity", "Shortcuts is edit to check first.");
                mBottomNavigationView.setItemChecked(0);
            } else if ("com.huawei.notepad.action.enter_todo".equals(action)) {
                HwNotePadLog.info("NotePadActivity", "Shortcuts is todo to check second.");
                mBottomNavigationView.setItemChecked(1);
            } else {
                HwNotePadLog.info("NotePadActivity", "Shortcuts Other case.");
            }
        }
    }

    /**
     * Finishes and returns true in every case except free-form mode with one column, where it
     * returns false so the caller uses the default back handling. Example: free-form with two
     * columns finishes; free-form with one column does not. updatesTerminate decides whether
     * terminateOnBack takes terminate's value.
     */
    private boolean handleBackExit(boolean updatesTerminate, boolean terminate) {
        if (!DeviceUtil.isInFreeFormMode(this)
                || (DeviceUtil.isInFreeFormMode(this) && SplitColumnUtil.isTwoColumnMode(this))) {
            if (updatesTerminate) {
                terminateOnBack = terminate;
            }
            finish();
            return true;
        }
        return false;
    }

    /**
     * Re-reads the split line colour from resources on every list focus change.
     */
    private void updateSplitLineColor() {
        if (mFragmentContainer != null) {
            mFragmentContainer.getSplitLine()
                    .setBackgroundColor(getResources().getColor(R.color.color_splitline));
        }
    }

    /**
     *  切换底部导航栏，重建fragment 和 切换tab
     */
    private void switchBottomNavTab(int navIndex, boolean needUpdate, boolean reBuild) {
        // All four collaborators must exist; otherwise the switch is ignored and the saved tab
        // stays unchanged.
        if (mFragmentContainer == null || mNoteTodoFragment == null || mNoteFragment == null
                || mNoteOperator == null) {
            return;
        }

        if (navIndex == 0) {
            if (isBothFragmentsReady()) {
                setFragmentsFocusState(mNoteFragment, mNoteTodoFragment);
                if (reBuild) {
                    saveNavIndex(0);
                }
                if (mNoteTodoFragment.getTodoAdapter() != null
                        && mNoteTodoFragment.getTodoAdapter().hasOpenedSwipe()) {
                    mNoteTodoFragment.getTodoAdapter().closeAllItems();
                    mNoteTodoFragment.getTodoAdapter().clearOpenedSwipes();
                    mNoteTodoFragment.getTodoAdapter().notifyDataSetChanged();
                }
            }
            expandAppBar(mNoteTodoFragment, mNoteFragment);
        } else if (navIndex == 1) {
            if (isBothFragmentsReady()) {
                setFragmentsFocusState(mNoteTodoFragment, mNoteFragment);
                if (reBuild) {
                    saveNavIndex(1);
                }
                if (mNoteFragment.getNoteAdapter() != null
                        && mNoteFragment.getNoteAdapter().hasOpenedSwipe()) {
                    mNoteFragment.getNoteAdapter().closeSwipeLayouts(true);
                    mNoteFragment.getNoteAdapter().refreshList();
                }

            }
            expandAppBar(mNoteFragment, mNoteTodoFragment);
        }
        // A tablet in multi-window two-column mode always reloads the right pane, even when the
        // tab did not change.
        if (SplitColumnUtil.isTwoColumnMode(this)
                && DeviceUtil.isTablet(this)
                && isInMultiWindowMode()) {
            needUpdate = true;
        }
        // Reloads the right pane for the new tab: the list's focus id, or for -1 the presenter's
        // first note or task id, or for -2 an empty detail.
        if (needUpdate && navIndex == 0) {
            handleEmptyDetailOrShow(mNoteFragment::getCurrentFocusItemId,
                    mNoteOperator::getFirstNoteId);
        } else if (needUpdate && navIndex == 1) {
            handleEmptyDetailOrShow(mNoteTodoFragment::getFocusItemId,
                    mNoteOperator::getTaskNoteId);
        }
        // Notch padding is re-applied after the swap so both lists and editors carry the current
        // side insets.
        if (needCutoutPadding()) {
            applyCutoutPadding(null);
        }
    }

    /**
     * Whether the root view keeps clear of a display notch: the device has one, it is shown, and
     * this screen does not ignore it.
     */
    private boolean needCutoutPadding() {
        return !isNotchInvalid() && NotchUtils.hasNotch() && !NotchUtils.isNotchHidden(this);
    }

    /**
     * Whether this screen ignores the display notch altogether; the list screen does not.
     */
    public boolean isNotchInvalid() {
        return false;
    }

    /**
     * The notch's height in pixels, the second value of the notch size property
     * ("width,height,..."); 0 when the device reports none.
     */
    private int getNotchHeight() {
        List<Integer> notchSizes = NotchUtils.getNotchSizes();
        return notchSizes.size() > 1 ? notchSizes.get(1) : 0;
    }

    /**
     * Whether the welcome page and the preset note are offered: when the app's resources can be
     * shown in the current locale.
     */
    private boolean isPresetEnabled() {
        return PresetNotesHelper.isLocaleSupported(this, Locale.getDefault());
    }

    /**
     * Derives left and right insets and applies them to the editor scroll views, the vertical
     * navigation column and both list content views, keeping their top and bottom padding. The
     * root view stops fitting system windows, and outside append mode its own padding is reset to
     * 0, which also drops any bottom padding set by updateWindowFitsSystem.
     */
    private void applyCutoutPadding(DisplayCutout displayCutout) {
        int left;
        int right;
        mRootView.setFitsSystemWindows(false);
        if (appendMode) {
            HwNotePadLog.info("NotePadActivity",
                    CommonUtils.newBuilderFrom("ismIsAppend: ").append(appendMode).append(" don't add padding").toString());
            return;
        }
        mRootView.setPadding(0, 0, 0, 0);
        if (displayCutout == null) {
            if (NotchUtils.hasNotch() && !NotchUtils.isNotchHidden(this)) {
                // Without a cutout object, rotation decides: rotation 1 pads the left by the notch
                // height unless in split screen, rotation 3 pads the right unless the right inset
                // is ignored or in split screen, any other rotation adds nothing. Example: notch
                // sizes [w, 80], rotation 1, full screen gives left 80, right 0.
                int rotation = NotchUtils.getRotation(this);
                if (rotation == 1) {
                    left = DeviceUtil.isInSplitScreenMode(this) ? 0 : getNotchHeight();
                    right = 0;
                } else if (rotation == 3) {
                    if (!NotepadUtils.shouldIgnoreRightInset(this) && !DeviceUtil.isInSplitScreenMode(this)) {
                        right = getNotchHeight();
                    } else {
                        right = 0;
                    }
                    left = 0;
                } else {
                    right = 0;
                    left = 0;
                }
            } else {
                right = 0;
                left = 0;
            }
        } else {
            // With a real cutout its safe insets are used directly, the right one dropped when
            // shouldIgnoreRightInset is true.
            left = displayCutout.getSafeInsetLeft();
            if (!NotepadUtils.shouldIgnoreRightInset(this)) {
                right = displayCutout.getSafeInsetRight();
            } else {
                right = 0;
            }
        }
        // In two-column mode the inset on the detail side goes to the editor scroll views and is
        // then cleared for the lists: RTL pads editors on the left and zeroes left, LTR pads on
        // the right and zeroes right. Example LTR with right 80: editor scroll views get right
        // padding 80, both lists get right padding 0.
        boolean isRtl = NotesUtils.isRtlLayoutDirection();
        if (SplitColumnUtil.isTwoColumnMode(this)) {
            EditorFragment editorFragment = mEditorFragment;
            if ((editorFragment != null && editorFragment.scrollView != null)) {
                if (isRtl) {
                    mEditorFragment.scrollView.setPadding(left, 0, 0, 0);
                } else {
                    mEditorFragment.scrollView.setPadding(0, 0, right, 0);
                }
            }
            ToDoEditorFragment toDoFragment = mToDoEditorFragment;
            if (toDoFragment != null && toDoFragment.scrollView != null) {
                if (isRtl) {
                    mToDoEditorFragment.scrollView.setPadding(left, 0, 0, 0);
                } else {
                    mToDoEditorFragment.scrollView.setPadding(0, 0, right, 0);
                }
            }
            // In RTL the visible list also restores its status before the lists are padded.
            if (isRtl) {
                if (isNoteMode()) {
                    mNoteFragment.restoreStatus();
                } else {
                    mNoteTodoFragment.restoreFromPrefs();
                }
                left = 0;
            } else {
                right = 0;
            }
        }
        BaseMainListFragment baseMainListFragment;
        // On a landscape tablet the navigation view sits in the column built by
        // initBottomNavigationView, so that column gets the same side padding.
        if (DeviceUtil.isTabletLandscape(this)
                && mBottomNavigationView != null
                && mBottomNavigationView.getParent() instanceof ViewGroup) {
            ViewGroup verticalViewGroup = (ViewGroup) mBottomNavigationView.getParent();
            verticalViewGroup.setPadding(left, verticalViewGroup.getPaddingTop(), right,
                    verticalViewGroup.getPaddingBottom());
        }
        // Both list content views receive the final left and right values.
        baseMainListFragment = mNoteTodoFragment;
        if (baseMainListFragment != null && baseMainListFragment.contentView != null) {
            baseMainListFragment.contentView.setPadding(left,
                    baseMainListFragment.contentView.getPaddingTop(),
                    right,
                    mNoteTodoFragment.contentView.getPaddingBottom());
        }
        baseMainListFragment = mNoteFragment;
        if (baseMainListFragment != null && baseMainListFragment.contentView != null) {
            baseMainListFragment.contentView.setPadding(left,
                    baseMainListFragment.contentView.getPaddingTop(),
                    right,
                    mNoteFragment.contentView.getPaddingBottom());
        }
    }

    /**
     * With fitsSystemWindows true and a root view, the root takes the insets itself, so editors
     * lose all padding and the lists lose their side padding; otherwise the given cutout goes to
     * applyCutoutPadding.
     */
    private void applyCurvedPadding(boolean fitsSystemWindows, DisplayCutout displayCutout) {
        int zero = 0;
        if (fitsSystemWindows && mRootView != null) {
            mRootView.setFitsSystemWindows(true);
            EditorFragment editorFragment = mEditorFragment;
            if ((editorFragment != null && editorFragment.scrollView != null)) {
                mEditorFragment.scrollView.setPadding(zero, zero, zero, zero);
            }
            ToDoEditorFragment toDoEditorFragment = mToDoEditorFragment;
            if ((toDoEditorFragment != null && toDoEditorFragment.scrollView != null)) {
                mToDoEditorFragment.scrollView.setPadding(zero, zero, zero, zero);
            }
            BaseMainListFragment baseMainListFragment = mNoteTodoFragment;
            if ((baseMainListFragment != null && baseMainListFragment.contentView != null)) {
                baseMainListFragment.contentView.setPadding(zero,
                        baseMainListFragment.contentView.getPaddingTop(), zero, mNoteTodoFragment.contentView.getPaddingBottom());
            }
            baseMainListFragment = mNoteFragment;
            if ((baseMainListFragment != null && baseMainListFragment.contentView != null)) {
                baseMainListFragment.contentView.setPadding(zero,
                        baseMainListFragment.contentView.getPaddingTop(), zero, mNoteFragment.contentView.getPaddingBottom());
            }
            return;
        }
        applyCutoutPadding(displayCutout);
    }

    private void setEditorMaskVisible(boolean visible) {
        if (this.mEditorFragment != null && this.mEditorFragment.mainView != null
                && this.mEditorFragment.contentView != null) {
            this.mEditorFragment.mainView.setVisibility(visible ? View.VISIBLE : View.GONE);
            this.mEditorFragment.contentView.setmIsCover(visible);
        }
        if (this.mToDoEditorFragment != null
                && this.mToDoEditorFragment.coverLayout != null) {
            HwNotePadLog.error("NotePadActivity",
                    CommonUtils.concatBoolean("changeStateModel state = mEditorFragment show = ", visible));
            this.mToDoEditorFragment.coverLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (DeviceUtil.isTablet(BaseApplication.getAppContext())) {
            Window window = this.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }

    }


    /**
     * Picks the right pane's content from the focus id: -2 opens an empty detail in the saved
     * tab's editor, -1 shows the fallback id, any other value shows that id. Container 0 is
     * selected afterwards in every case. The focus supplier is called up to three times, so it
     * must return the same value each time.
     */
    private void handleEmptyDetailOrShow(Supplier<Long> currentFocusSupplier,
            Supplier<Long> fallbackSupplier) {
        if (currentFocusSupplier.get() == -2L) {
            Intent editorIntent = new Intent();
            editorIntent.putExtra("emptyDetail", true);
            if (getNavIndex(this) == 0) {
                editorIntent.putExtra("mode", 2);
                ensureEditorFragment();
                mEditorFragment.setIntent(editorIntent);
                openRightContainer(mEditorFragment);
                if (!SplitColumnUtil.isTwoColumnMode(this)) {
                    HwNotePadLog.info("NotePadActivity", "(!Utils.isLandScape(this)");
                    mEditorFragment.toolbar.setVisibility(View.VISIBLE);
                }
            } else {
                editorIntent.putExtra("mode", 2);
                mToDoEditorFragment = new ToDoEditorFragment();
                mToDoEditorFragment.setIntent(editorIntent);
                openRightContainer(mToDoEditorFragment);
                if (!SplitColumnUtil.isTwoColumnMode(this)) {
                    HwNotePadLog.info("NotePadActivity", "(!Utils.isLandScape(this)");
                    mToDoEditorFragment.actionToolbar.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (currentFocusSupplier.get() == -1L) {
                showNoteDetail(fallbackSupplier.get());
            } else {
                showNoteDetail(currentFocusSupplier.get());
            }
        }
        if (mFragmentContainer != null) {
            mFragmentContainer.setSelectedContainer(0);
        }
    }

    /**
     * Tab index saved by saveNavIndex in private preferences; 0 (notes) for a null context or when
     * nothing was saved yet.
     */
    public static int getSavedNavIndex(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getSharedPreferences("com.android.notepad",
                Activity.MODE_PRIVATE).
                getInt("nav_shared_key_name", 0);
    }

    /**
     * Marks the first fragment selected and the second not, then has the container show the first
     * and hide the second, telling it through bottomNavInit whether a tab selection has completed
     * before.
     */
    private void setFragmentsFocusState(BaseMainListFragment firstFragment, BaseMainListFragment secondFragment) {
        if (firstFragment != null && secondFragment != null) {
            firstFragment.selected = true;
            secondFragment.selected = false;
            if (mFragmentContainer != null) {
                mFragmentContainer.showFragment(firstFragment, secondFragment, bottomNavInit);
            }
        }
    }

    /**
     * The bottom navigation shows when visible is true or on a landscape tablet, and never in
     * ShareSelectNoteActivity; the fragment layout is updated first, then the view itself.
     */
    private void updateBottomViewVisibility(boolean visible) {
        boolean showBottomNav = (!(this instanceof ShareSelectNoteActivity))
                && (visible | DeviceUtil.isTabletLandscape(this));
        if (mNoteFragmentLayout != null) {
            mNoteFragmentLayout.setNeedShowBottomView(showBottomNav);
        }
        if (mBottomNavigationView != null) {
            if (showBottomNav) {
                mBottomNavigationView.setVisibility(View.VISIBLE);
            } else {
                mBottomNavigationView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only tablets with a root view are adjusted. With the split layout disabled and multi-window
     * on, the root fits system windows. Otherwise it does not, and its bottom padding is the
     * navigation bar height only in portrait, full-window, with isBottomPaddingIgnored false; in
     * every other case it is 0.
     */
    private void updateWindowFitsSystem() {
        int paddingBottom = 0;
        if ((mRootView != null) && DeviceUtil.isTablet(this)) {
            // pad下分屏props关闭下，根据多窗口状态进行内容区域适配
            if (!NotepadUtils.isSplitLayoutEnabled && this.isInMultiWindowMode()) {
                mRootView.setFitsSystemWindows(true);
            } else {
                mRootView.setFitsSystemWindows(false);
                if (!DeviceUtil.isLandscape(this) && !this.isInMultiWindowMode() && !isBottomPaddingIgnored()) {
                    paddingBottom = AppUtils.getNavigationBarHeight(this);
                }
                mRootView.setPadding(0, 0, 0, paddingBottom);
            }
        }
    }

    private void dealHivoiceIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri parse = intent.getData();

        boolean nullValue = true;
        if (parse == null || !parse.toString().startsWith("hwnotepad")) {
            HwNotePadLog.warn("NotePadActivity",
                    CommonUtils.newBuilderFrom("if data is null = ").append(parse != null ? false : nullValue)
                            .toString());
        } else {
            if ("jamp".equals(NotepadUtils.getQueryParameter(parse, "HivoiceNotePad"))) {
                String dateType = NotepadUtils.getQueryParameter(parse, "dateType");
                if ("TaskNoteData".equals(dateType) && mBottomNavigationView != null) {
                    mBottomNavigationView.postDelayed(() -> {
                        if (mBottomNavigationView != null) {
                            mBottomNavigationView.setItemChecked(1);
                        }
                    }, 100L);
                } else if ("Noteable".equals(dateType) && mBottomNavigationView != null) {
                    mBottomNavigationView.postDelayed(() -> {
                        if (mBottomNavigationView != null) {
                            mBottomNavigationView.setItemChecked(0);
                        }
                    }, 100L);
                } else {
                    HwNotePadLog.warn("NotePadActivity", "jump invalid branch");
                }

            } else if ("shopping".equals(NotepadUtils.getQueryParameter(parse, "HivoiceNotePad"))) {
                final String idPath = NotepadUtils.getQueryParameter(parse, "id");
                final NotesDataHelper notesDataHelper = NotesDataHelper.getInstance(NotePadActivity.this);
                // An empty id becomes 0 before the tag lookup.
                final long id = TextUtils.isEmpty(idPath) ? 0 : NotepadUtils
                        .parseLong(idPath);
                // The tag lookup runs on BackgroundExecutor; its result reaches the main thread
                // through message 2.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    public void run() {
                        mConvertTag = notesDataHelper.queryTagById(id);
                        if (mConvertTag != null && mHandler != null) {
                            mHandler.sendEmptyMessageDelayed(2, 100L);
                        }
                    }
                });
            } else {
                HwNotePadLog.warn("NotePadActivity", "shopping invalid branch: need not to do anything");
            }
            intent.setData(null);
        }
    }

    /**
     * Saves the tab with apply(), which updates the in-memory preferences at once and writes to
     * disk later; getSavedNavIndex reads the same file and key.
     */
    private void saveNavIndex(int n) {
        getSharedPreferences("com.android.notepad", Activity.MODE_PRIVATE).edit().
                putInt("nav_shared_key_name", n).apply();
    }

    /**
     * 其他应用 拉起自己的时候，传递的参数
     */
    private void getParamsFromFaIntent(Intent intent) {
        String destinationCapabilityId = NotesUtils.getStringExtraSafe(intent, "dateType");
        HwNotePadLog.info("NotePadActivity", CommonUtils.concatTwo("getParamsFromFaIntent destinationType: ", destinationCapabilityId));
        if (destinationCapabilityId == null) {
            return;
        }
        if ("TaskNoteData".equals(destinationCapabilityId) && mBottomNavigationView != null) {
            mBottomNavigationView.postDelayed(() -> {
                if (mBottomNavigationView != null) {
                    mBottomNavigationView.setItemChecked(1);
                }
            }, 100L);
        } else if ("Noteable".equals(destinationCapabilityId)) {
            if (mBottomNavigationView != null) {
                mBottomNavigationView.postDelayed(() -> {
                    if (mBottomNavigationView != null) {
                        mBottomNavigationView.setItemChecked(0);
                    }
                }, 100L);
            } else {
                HwNotePadLog.warn("NotePadActivity", "getParamsFromFaIntent jump invalid branch");
            }

        } else {
            HwNotePadLog.warn("NotePadActivity", "getParamsFromFaIntent jump invalid branch");
        }

        // jump to add todo page
        if (NotesUtils.getBooleanExtraSafe(intent, "PARAM_NEED_OPEN_TODO", false)) {
            Intent intentToDo = new Intent(NotePadActivity.this, TodoCreateActivity.class);
            intentToDo.putExtra("params", destinationCapabilityId);
            long todo_category = NotesUtils.getLongExtraSafe(intent, "todo_category_id", -1L);
            if (todo_category != -1L) {
                intentToDo.putExtra("todo_category_id", todo_category);
            }
            ThreadUtil.postDelayed(() -> startActivity(intentToDo), 300L);
        }
    }

    /**
     * Imports a shared note file or an opened .hdoc URI through NoteReceivePresenter. The intent
     * is kept in mReceiveIntent so the storage permission result (request 115) can call this
     * again; after an import the action becomes ACTION_MAIN so later calls with the same intent
     * skip it.
     */
    private void handleReceiveAction(Intent intent) {
        if (intent == null) {
            return;
        }
        mReceiveIntent = intent;
        if ("receive_file".equals(intent.getAction())) {
            HwNotePadLog.info("NotePadActivity", "receive ACTION_RECEIVE_FILE action");
            if (!PermissionUtils.checkOrRequestPermission(this, Manifest.permission.
                    WRITE_EXTERNAL_STORAGE, 115)) {
                return;
            }
            // The path must be non-empty and its canonical form must start under the storage
            // directory; a path that cannot be resolved is rejected too.
            String filePath = AppUtils.getSafeStringExtra(intent, "receive_file_path");
            if (TextUtils.isEmpty(filePath)) {
                HwNotePadLog.error("NotePadActivity", "filePath from hishare is empty");
                return;
            }
            try {
                File file = new File(filePath);
                String realFilePath = file.getCanonicalPath();
                if (!realFilePath.startsWith(File.separator + "storage")) {
                    HwNotePadLog.error("NotePadActivity", "illegal filePath");
                    return;
                }
            } catch (IOException e) {
                HwNotePadLog.error("NotePadActivity", "get realFilePath fail");
                return;
            }

            if (mHiShareHelper != null) {
                mHiShareHelper.receiveFromPath(filePath);
            }
            intent.setAction(Intent.ACTION_MAIN);
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            HwNotePadLog.info("NotePadActivity", "receive ACTION_VIEW action");
            Uri uri = intent.getData();
            if (uri != null && uri.getPath() != null && uri.getPath().endsWith(".hdoc")) {
                HwNotePadLog.info("NotePadActivity", "receive ACTION_VIEW action, file is hdoc");
                if (!PermissionUtils.checkOrRequestPermission(this, Manifest.permission.
                        WRITE_EXTERNAL_STORAGE, 115)) {
                    return;
                }
                if (mHiShareHelper != null) {
                    mHiShareHelper.receiveFromUri(intent.getData());
                }
                intent.setAction(Intent.ACTION_MAIN);
            }
        }
    }

    /**
     * In two-column mode on the notes tab, reloads the note editor: a positive id loads
     * lastNoteId, which onNoteFocusChanged has just set to that id, and 0 or less shows an empty
     * detail. Skipped while the editor is not attached or the notes fragment has no param.
     */
    private void handleSplitScene(long noteId) {
        // 判断是否是双列
        if (!SplitColumnUtil.isTwoColumnMode(NotePadActivity.this)) {
            return;
        }
        Fragment fragment = mEditorFragment;
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        if (getNavIndex(NotePadActivity.this) == 0) {
            if (noteId > 0L) {
                if (mNoteFragment.param == null) {
                    return;
                }
                Intent editorIntent = mNoteOperator.buildEditIntent(lastNoteId,
                        NotePadActivity.this.getBaseContext(), mNoteFragment.param, false);
                mEditorFragment.onNewIntent(editorIntent);
            } else {
                Intent intentEmptyDetail = new Intent();
                intentEmptyDetail.putExtra("emptyDetail", true);
                intentEmptyDetail.putExtra("mode", 2);
                mEditorFragment.onNewIntent(intentEmptyDetail);
            }
        }
    }

    /**
     * Clears hinote data if the account changed, then shows the deleted-data toast once and clears
     * its flag so it is not shown again.
     */
    private void handleHiNoteDataAndShowToast(Activity activity) {
        HwNotePadLog.info("NotePadActivity", "handleHiNoteDataAndShowToast");
        CloudSyncUtils2.clearDataIfAccountChanged(NotePadActivity.this, null);
        SharedPreferences sp = activity.getSharedPreferences("hinote_common_sp",
                Context.MODE_PRIVATE);
        if (sp.getBoolean("hinote_deleted_toast_need_show", false)) {
            ToastUtil.getInstance().showToastWithResId(activity, R.string.hinote_hw_account);
            SpUtils.setDeletedToastNeedShow(activity, false);
        }
    }

    /**
     * Creates the note editor once and registers this activity as its callback.
     */
    private void ensureEditorFragment() {
        if (mEditorFragment == null) {
            mEditorFragment = new EditorFragment();
            mEditorFragment.setEditorCallback(this);
        }
    }

    /**
     * Sets the right pane's initial fragment, without the back-stack clearing of
     * openRightContainer; a NullPointerException from the container is logged and ignored.
     */
    private void initRightContainer(Fragment fragment) {
        try {
            if (mFragmentContainer != null) {
                mFragmentContainer.initRightContainer(fragment);
            }
        } catch (NullPointerException ex) {
            HwNotePadLog.error("NotePadActivity", "initRightContainer happend null Exception");
        }
    }

    private void noteConvertTodo(final Intent intent) {
        if (!hasConvertTodoExtra(intent) || mHandler == null) {
            return;
        }
        HwNotePadLog.info("NotePadActivity", "Note convert todo.");
        if (getNavIndex(this) == 0 && mBottomNavigationView != null) {
            mBottomNavigationView.setItemChecked(1);
        }

        mHandler.postDelayed(() -> {
            if (mNoteTodoFragment == null || !mNoteTodoFragment.isAdded()) {
                return;
            }
            if (getIntent() != null) {
                mNoteTodoFragment.startEditor(false, true, intent.getExtras());
                getIntent().removeExtra("note_convert_todo");
            }
        }, 100L);
    }

    /**
     * False for a null intent, missing extras or a missing flag.
     */
    private boolean hasConvertTodoExtra(Intent intent) {
        return Optional.ofNullable(intent)
                .map(Intent::getExtras)
                .map(bundle -> bundle.getBoolean("note_convert_todo", false))
                .orElse(false);
    }

    private boolean isBothFragmentsReady() {
        boolean hasNoteFragment = mNoteFragment != null;
        boolean hasTodoFragment = mNoteTodoFragment != null;
        return hasNoteFragment && hasTodoFragment;
    }

    /**
     * 在分屏场景，更新 普通笔记 的 当前选中项，以及右侧 intent
     */
    private void setNoteLastIDAtSplitScene(long noteId) {
        handleSplitScene(noteId);
    }

    /**
     * Applies a tag chosen in the portrait editor (result of request 6): needs the id and
     * tag_edit_id extras and an existing note, re-reads the note by its uuid and writes back the
     * tag's id and uuid. Any missing piece returns with nothing changed.
     */
    private void updateNoteInPortrait(Intent intent) {
        long id = AppUtils.getSafeLongExtra(intent, "id", -1L);
        if (id == -1L) {
            HwNotePadLog.debug("NotePadActivity", "get noteId error in updateNoteInPortrait");
            return;
        }
        NotesDataHelper notesDataHelper = NotesDataHelper.getInstance(this);
        Noteable noteable = notesDataHelper.querySepecifiedNote(id);
        if (noteable == null) {
            HwNotePadLog.debug("NotePadActivity", "query note error in updateNoteInPortrait");
            return;
        }
        long tagEditId = AppUtils.getSafeLongExtra(intent, "tag_edit_id", -1L);
        if (tagEditId == -1L) {
            HwNotePadLog.debug("NotePadActivity", "get mTagId error in updateNoteInPortrait");
            return;
        }
        final Noteable localNote = notesDataHelper.queryNoteByUuid(noteable.getPrefixUuid().toString(), false);
        // A fresh presenter is started only to look up the tag.
        NoteListPresenter noteListPresenter = new NoteListPresenter(this);
        noteListPresenter.start();
        TagData tagData = noteListPresenter.getTag(tagEditId);
        if (tagData != null && localNote != null) {
            localNote.setFoldId(tagData.getId());
            localNote.setTagId(tagData.getUuid());
            HwNotePadLog.debug("NotePadActivity", "update note by updateNoteInPortrait");
            notesDataHelper.insertOrUpdateExchangeNote(localNote, true);
        }

    }

    private void startActivityWithIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * Receive failure: logs it and shows the load-failure toast.
     */
    @Override
    public void hideProgress() {
        HwNotePadLog.error("NotePadActivity", "receive fail");
        Toast.makeText(this, getString(R.string.note_load_fail),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Records the editor mode first. With the note editor present and a view to cover, mode 3
     * marks the current tab active and shows the masks, mode 1 clears the flag and hides them, and
     * other modes only clear the flag.
     */
    @Override
    public void onViewTypeChanged(int editMode) {
        this.mEditorMode = editMode;
        if (mEditorFragment == null) {
            return;
        }

        if (mEditorFragment.mainView != null
                || (mToDoEditorFragment != null
                && mToDoEditorFragment.coverLayout != null)) {

            if (getNavIndex(NotePadActivity.this) == 0) {
                noteModeActive = mEditorMode == 3;
            } else {
                todoModeActive = mEditorMode == 3;
            }

            switch (mEditorMode) {
                case 1:
                    NotePadActivity.this.setEditorMaskVisible(false);
                    break;
                case 3:
                    NotePadActivity.this.setEditorMaskVisible(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onListVisibilityChanged(boolean visibility) {
        // The bottom navigation shows only when both list flags are true.
        this.todoListVisible = visibility;
        updateBottomViewVisibility(noteListVisible && visibility);
    }

    public void onOverTimeQueryDone(int token, Object cookie,
                                    int result) {
        // Once the over-time query is done, the recycle-note query is started.
        if (mRecycleNoteHelper != null) {
            mRecycleNoteHelper.startQueryOverTimeRecycleNote(this);
        }
    }

    @Override
    public void onAsrReady() {
        this.skipFocusUpdate = true;
    }

    public void onNoteCursorLoaded(int token, Object cookie,
                                   Cursor listCursor) {
        if (mNoteFragment == null) {
            HwNotePadLog.warn("NotePadActivity", "mNoteFragment is null");
            return;
        }
        // The cursor reaches the note list only when its param has a page index that NotepadUtils
        // accepts.
        Param param = mNoteFragment.param;
        if (param != null
                && NotepadUtils
                .isNoteTypeValid(param.getPageIndex())) {
            mNoteFragment.setRecyclerList(listCursor);
        }
    }

    public int getNavIndex(Context context) {
        return getSavedNavIndex(context);
    }

    public void setBottomNavChecked(final int navIndex) {
        if (mBottomNavigationView == null) {
            HwNotePadLog.warn("NotePadActivity", "mHwBottomNavigationView is null");
            return;
        }
        // Only 0 and 1 are accepted; any other index is logged.
        if (navIndex == 1) {
            mBottomNavigationView.setItemChecked(1);
        } else if (navIndex == 0) {
            mBottomNavigationView.setItemChecked(0);
        } else {
            HwNotePadLog.info("NotePadActivity", "invalid branch");
        }
    }

    @Override
    public void onSearchModeChanged(boolean visibility) {
        this.noteListVisible = visibility;
        updateBottomViewVisibility(visibility && todoListVisible);
    }

    public void showReminder(Reminder reminder) {
        // The reminder reaches the note editor only when split layout is allowed.
        if (mEditorFragment != null
                && SplitColumnUtil.isSplitAllowed(this)) {
            mEditorFragment.showLocationAgreement(reminder);
        }
    }

    public void setAppendFlag(boolean isAppend) {
        this.appendMode = isAppend;
    }

    public void setLockDetailShown(boolean shown) {
        this.lockDetailShown = shown;
    }

    /**
     * 笔记列表 指针位置变化
     */
    public void onNoteFocusChanged(final int position, final long noteId) {
        // Cases are tried in order and each may return: a pending restore re-selects lastNoteId; a
        // pending show selects noteId and loads it in a two-column pane; the one-shot skip flag;
        // otherwise noteId becomes the selection and, in two-column mode, is loaded into the
        // editor.
        if (mNoteOperator == null) {
            return;
        }
        if (mNoteFragment == null || mFragmentContainer == null) {
            return;
        }
        // 更新分隔线颜色
        updateSplitLineColor();
        // A restored selection beats the reported one; on a tablet that is not an expanded
        // foldable the method stops here, elsewhere it continues.
        if (saveNotePending) {
            if (lastNoteId > 0 && position > 0) {
                mNoteFragment.updateListFocusItem(lastNoteId);
                updateEditorIntent();
                restoreFocus = false;
                saveNotePending = false;
                if (DeviceUtil.isTablet(this)
                        && !DeviceUtil.isFoldScreenExpanded()) {
                    return;
                }
            }
        }

        if (pendingNoteShow && noteId > 0 && position > 0) {
            lastNoteId = noteId;
            pendingNoteShow = false;
            mNoteFragment.updateListFocusItem(noteId);
            // A column count of 2 is the container's own two-column check.
            if (((HwFragmentContainer) mFragmentContainer).getColumnsNumber() == 2
                    && mNoteFragment != null && mNoteOperator != null
                    && mNoteFragment.param != null) {
                Intent intent = mNoteOperator.buildEditIntent(lastNoteId,
                        getBaseContext(), mNoteFragment.param, false);
                if (intent != null && mEditorFragment != null) {
                    mEditorFragment.onNewIntent(intent);
                }
            }
            return;
        }

        if (skipFocusUpdate) {
            skipFocusUpdate = false;
            return;
        }

        lastNoteId = noteId;
        if (noteId == 0) {
            lastNoteId = 0;
        }
        // 判断是否是双列
        if (!SplitColumnUtil.isTwoColumnMode(this)) {
            return;
        }
        // Positive positions move the list highlight; position 0 or less only updates lastNoteId
        // and the pane.
        if (position > 0) {
            mNoteFragment.setCurrentFocusItemId(noteId);
            mNoteFragment.updateListFocusItem(lastNoteId);
        }
        restoreFocus = false;
        setNoteLastIDAtSplitScene(noteId);
    }

    /**
     * Changes only the flag; the bottom navigation follows at the next visibility callback or
     * onResume.
     */
    public void setNoteListVisible(boolean visible) {
        this.noteListVisible = visible;
    }

    public void applyTodoTagChange(boolean changed) {
        if (mNoteTodoFragment == null || !mNoteTodoFragment.isAdded()) {
            return;
        }
        // 更新todolist 标签颜色列
        if (changed && mNoteTodoFragment.getAdapter() != null) {
            mNoteTodoFragment.getAdapter().notifyDataChanged();
        }
    }

    /**
     * todo 指针位置变化
     */
    public void onTodoFocusChanged(final int focusCount, final long todoId) {
        if (mNoteTodoFragment == null || mNoteOperator == null) {
            return;
        }
        updateSplitLineColor();
        if (saveTodoPending) {
            if ((lastTodoId > 0) && (focusCount > 0)) {
                mNoteTodoFragment.updateListFocusItem(lastTodoId);
                updateEditorIntent();
                restoreFocus = false;
                saveTodoPending = false;
                return;
            }
        }
        // A pending restore that could not apply here, with no id or no focus, is dropped.
        saveTodoPending = false;
        if (skipFocusUpdate) {
            skipFocusUpdate = false;
            return;
        }

        lastTodoId = todoId;
        if (todoId == 0) {
            HwNotePadLog.info("NotePadActivity",
                    CommonUtils.newBuilderFrom("mStatusId==").append(lastTodoId).toString());
            lastTodoId = 0;
        }
        // 判断是否是双列
        if (!SplitColumnUtil.isTwoColumnMode(this)) {
            return;
        }

        if (focusCount > 0) {
            mNoteTodoFragment
                    .setCurrentFocusTodoItemId(todoId);
            mNoteTodoFragment.updateListFocusItem(lastTodoId);
        }
        // 判断是否是双列
        if (SplitColumnUtil.isTwoColumnMode(this)) {
            if (mToDoEditorFragment == null
                    || !mToDoEditorFragment.isAdded()) {
                return;
            }
            // 如果不是TodoList页面，不做处理
            if (isNoteMode()) {
                return;
            }
            Intent intent = new Intent();
            if (todoId > 0L) {
                if (mNoteTodoFragment.param == null) {
                    return;
                }
                Intent editorIntent = mNoteOperator.buildEditIntent(lastTodoId, getBaseContext(), mNoteTodoFragment.param, true);
                // The tag-edited flag travels once with the intent and is then cleared on the
                // fragment.
                boolean tagEdited = mNoteTodoFragment.isTagEdited();
                if (tagEdited) {
                    editorIntent.putExtra("todo_tag_change", mNoteTodoFragment.isTagEdited());
                    mNoteTodoFragment.clearTagEdited();
                }
                mToDoEditorFragment.onNewIntent(editorIntent);
            } else {
                intent.putExtra("emptyDetail", true);
                mToDoEditorFragment.onNewIntent(intent);
            }
        }
    }

    /**
     * 重建fragments
     */
    public void restoreFragments(Bundle savedInstanceState) {
        initBottomNavigationView();
        if (SplitColumnUtil.isTwoColumnMode(this)) {
            // 初始化右侧笔记编辑页面fragment对象
            ensureEditorFragment();
            if (Objects.isNull(mToDoEditorFragment)) {
                mToDoEditorFragment = new ToDoEditorFragment();
                mToDoEditorFragment.setActivityCallback(this);
            }
            if (mNoteOperator == null
                    || mNoteTodoFragment == null
                    || mNoteFragment == null) {
                return;
            }
            // 初始化默认选中项
            if (isNoteMode()) {
                if (mNoteOperator.getNoteCount() != 0L) {
                    lastNoteId = mNoteOperator
                            .getFirstNoteId();
                    mNoteFragment
                            .setCurrentFocusItemId(lastNoteId);
                }
            } else {
                if (mNoteOperator.getTaskNoteId() != 0L) {
                    lastTodoId = mNoteOperator
                            .getTaskNoteId();
                    mNoteTodoFragment
                            .setCurrentFocusTodoItemId(lastTodoId);
                }
            }
            // This is the only place restoreFocus and the pending flags are set;
            // onSaveInstanceState writes lastId, save_note and save_todo.
            restoreFocus = savedInstanceState != null;
            if (restoreFocus) {
                if (isNoteMode()) {
                    lastNoteId = NotepadUtils.getLong(savedInstanceState, "lastId");
                } else {
                    lastTodoId = NotepadUtils.getLong(savedInstanceState, "lastId");
                }
                saveNotePending = savedInstanceState.getBoolean("save_note",
                        false);
                saveTodoPending = savedInstanceState.getBoolean("save_todo",
                        false);
            }

            // lastNoteId is checked before lastTodoId, so a remembered note fills the pane
            // whichever tab is saved.
            if (lastNoteId != 0L) {
                if (mEditorFragment != null) {
                    mEditorFragment.setIntent(mNoteOperator.buildEditIntent(lastNoteId, this, mNoteFragment.param, false));
                    initRightContainer(mEditorFragment);
                }
            } else if (lastTodoId != 0L) {
                if (mToDoEditorFragment != null) {
                    mToDoEditorFragment.setIntent(mNoteOperator.buildEditIntent(lastTodoId, this, null, true));
                    initRightContainer(mToDoEditorFragment);
                }
            } else if (getNavIndex(this) == 0) {
                if (mEditorFragment != null) {
                    Intent intent = new Intent();
                    intent.putExtra("emptyDetail", true);
                    intent.putExtra("mode", 2);
                    mEditorFragment.setIntent(intent);
                    // A locked first note shows its lock view instead; only otherwise does the
                    // empty detail become the initial fragment.
                    if (!openLockedNote(mNoteOperator.getFirstNoteId())) {
                        initRightContainer(mEditorFragment);
                    }
                }
            } else {
                if (mToDoEditorFragment != null) {
                    Intent intent = new Intent();
                    intent.putExtra("emptyDetail", true);
                    mToDoEditorFragment.setIntent(intent);
                    initRightContainer(mToDoEditorFragment);
                }
            }
        }
    }

    public void setTodoListVisible(boolean visible) {
        this.todoListVisible = visible;
    }

    public Optional<View> getCurrentView() {
        // Empty while the layout does not exist or has no current view.
        return mNoteFragmentLayout != null ? Optional.ofNullable(mNoteFragmentLayout
                .getCurinView()) : Optional.empty();
    }

    /**
     * 打开笔记查看页面
     */
    @Override
    public void onPageChanged(int FocusElementIndex) {
        // 判断当前时间距离上次观察小于800ms ，则直接返回
        if (System.currentTimeMillis()
                - lastClickTime < 800L
                && System.currentTimeMillis() - lastClickTime > 0) {
            // Calls within 800 ms of the last accepted one are dropped; a difference of 0 or less
            // (same millisecond or clock moved back) passes. Example: last 10000, now 10500 gives
            // 500 and is dropped; now 10900 gives 900 and is accepted.
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (mNoteOperator == null) {
            mNoteOperator = new NotePresenter(this);
        }
        // With no selection the first note is opened.
        if (lastNoteId == 0) {
            lastNoteId = mNoteOperator.getFirstNoteId();
        }
        HwNotePadLog.info("NotePadActivity",
                CommonUtils.newBuilderFrom("mLastId==========").append(lastNoteId)
                        .toString());

        Noteable noteable = mNoteOperator.getNote(lastNoteId);
        if (noteable == null) {
            return;
        }

        // Opens the full NoteEditor (mode 1) for lastNoteId with its folder id, the focus element
        // index and, while search is pinned, the search key.
        Intent intent = new Intent("android.huawei.intent.action.note.edit");
        intent.setClass(NotePadActivity.this, NoteEditor.class);
        intent.putExtra("mode", 1);
        Bundle bundle = new Bundle();
        intent.putExtra("bundle", bundle);
        bundle.putLong("notedataid", lastNoteId);
        intent.putExtra("foldId", noteable.getFoldId());
        intent.putExtra("focus_element_index", FocusElementIndex);
        if (mNoteFragment != null && mNoteFragment.param != null
                && isNoteSearchShown()) {
            intent.putExtra("query",
                    mNoteFragment.param.getSearchKey());
        }
        NotepadUtils.startActivityForResultSafely(NotePadActivity.this, intent, 0);
        // In single-column mode message 1 collapses back to the list 100 ms later.
        if (!SplitColumnUtil.isTwoColumnMode(this)) {
            mHandler.sendEmptyMessageDelayed(1, 100L);
        }

    }

    public int getCurvedInsetLeft() {
        return mCurvedInsetLeft;
    }

    public int getCurvedInsetRight() {
        return mCurvedInsetRight;
    }

    public void appBarOnclick(View view) {
        if (getNavIndex(NotePadActivity.this) == 0) {
            if (mNoteFragment != null && mNoteFragment.param != null
                    && mNoteFragment.param.isPinned()) {
                mNoteFragment.hideActionBarSearch();
            }
        } else {
            EventReporter.reportOperDrawerMenu(NotePadActivity.this);
        }
    }

    public EditorFragment getEditorFragment() {
        return mEditorFragment;
    }

    @Override
    public void onEditModeChanged(boolean show) {
        setEditorMaskVisible(show);
    }

    /**
     * True between onAsrStopped and the note focus change that consumes it.
     */
    public boolean isPendingFocusUpdate() {
        return pendingNoteShow;
    }

    @Override
    public void onAsrStarted() {
        // Re-applies the current editor mode through onViewTypeChanged.
        onViewTypeChanged(mEditorMode);
    }

    public HwFragmentContainer getFragmentContainer() {
        return mFragmentContainer;
    }

    @Override
    public void dealWithCurvedScreen(DisplaySideRegionEx displaySideRegion) {
        // A null side region means no curved edges; otherwise side widths 0 and 2 become the left
        // and right insets.
        if (displaySideRegion == null) {
            HwNotePadLog.info("NotePadActivity", "is not Curved Screen ");
        } else {
            // 适配曲面屏
            HwNotePadLog.info("NotePadActivity", "is Curved Screen ");
            fitCurvedScreen(displaySideRegion.getSideWidth(0),
                    displaySideRegion.getSideWidth(2));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyevent) {
        // In pad PC mode DPAD_DOWN first clears focus from the date text, and ESC is redispatched
        // as BACK with every other field of the event copied.
        if (HwNotePadApplication.isPadPcMode()) {
            int keyCode = keyevent.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                View view = findViewById(R.id.notecontent_date_text);
                if (view != null && view.hasFocus()) {
                    view.clearFocus();
                }
            }
            if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                KeyEvent keyEvent = new KeyEvent(keyevent.getDownTime(), keyevent.getEventTime(),
                        keyevent.getAction(), KeyEvent.KEYCODE_BACK,
                        keyevent.getRepeatCount(), keyevent.getMetaState(),
                        keyevent.getDeviceId(), keyevent.getScanCode(),
                        keyevent.getFlags(), keyevent.getSource());
                return super.dispatchKeyEvent(keyEvent);
            }
        }
        // 处理enter键
        if (keyevent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (mNoteFragment != null) {
                mNoteFragment.onGridKeyDown(keyevent.getKeyCode(), keyevent);
            }
        }
        return super.dispatchKeyEvent(keyevent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (HwNotePadApplication.isPadPcMode()) {
            int nCurrentEditMode = NoteManager.DEFAULT_EDIT_MODE;
        }
        return super.dispatchTouchEvent(ev);
    }

    public HwImmersiveMode getImmersiveMode() {
        return mImmersiveMode;
    }

    @Override
    public void onAsrFinished() {
        // Re-runs the notes search with the current key.
        if (mNoteFragment != null && mNoteFragment.param != null) {
            mNoteFragment.queueSearchQuery(mNoteFragment.param.getSearchKey());
        }
    }

    /**
     * Returns the flag set by setLockDetailShown.
     */
    public boolean isLaunchFromShare() {
        return lockDetailShown;
    }

    @Override
    public void fitCurvedScreen(int left, int right) {
        HwNotePadLog.info("NotePadActivity", "is CurvedScreen");
        // Ignored until both list fragments exist; the left width is also the one given as the
        // curved width.
        if (mNoteFragment != null && mNoteTodoFragment != null) {
            mCurvedInsetLeft = left;
            mCurvedInsetRight = right;
            ActivityStyleHelper.setLeftSideWidth(left);
            ActivityStyleHelper.setRightSideWidth(right);
            ActivityStyleHelper.setCurvedWidth(left);
            ActivityStyleHelper.applySidePadding(mNoteFragment.listView,
                    true);
            ActivityStyleHelper.applySidePadding(mNoteTodoFragment.listContainer,
                    true);
        }
    }

    public NotePadNewFragment getNoteFragment() {
        return mNoteFragment;
    }

    public NotePadTodoFragment getNoteTodoFragment() {
        return mNoteTodoFragment;
    }

    public ToDoEditorFragment getToDoEditorFragment() {
        return mToDoEditorFragment;
    }

    public NoteFragmentLayout getNoteFragmentLayout() {
        return mNoteFragmentLayout;
    }

    @Override
    public void onAsrCancelled() {
        // In single-column mode returns to the list by hiding the right pane and showing the left
        // one.
        if (!SplitColumnUtil.isTwoColumnMode(this)) {
            if (mFragmentContainer != null) {
                ((HwFragmentContainer) mFragmentContainer).getRightLayout().setVisibility(View.GONE);
                ((HwFragmentContainer) mFragmentContainer).getLeftLayout().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Takes the navigation view from the fragment layout and checks the saved tab. On a landscape
     * tablet a parentless navigation view is wrapped in a full-height RelativeLayout added to the
     * root, the column that applyCutoutPadding pads. mNoteFragmentLayout must already be set.
     */
    public void initBottomNavigationView() {
        mBottomNavigationView = mNoteFragmentLayout.getHwBottomNavigationView();
        if (mBottomNavigationView != null) {
            mBottomNavigationView.setItemChecked(getNavIndex(this));
            if (DeviceUtil.isTabletLandscape(this) && mBottomNavigationView.getParent() == null) {
                //pad下，底部导航栏添加到左侧竖向区域
                RelativeLayout verticalViewGroup = new RelativeLayout(this);
                verticalViewGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                verticalViewGroup.addView(mBottomNavigationView);
                if ((mRootView != null)) {
                    mRootView.addView(verticalViewGroup);
                }
            } else {
                HwNotePadLog.error("NotePadActivity",
                        CommonUtils.newBuilderFrom("initHwBottomNavigationView -> isTabVertical:")
                                .append(DeviceUtil.isTabletLandscape(this)).toString());
            }
        }

    }

    public boolean isNoteSearchShown() {
        // A pinned param means the notes search is showing.
        return mNoteFragment != null && mNoteFragment.param != null
                && mNoteFragment.param.isPinned();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent date) {
        super.onActivityResult(requestCode, resultCode, date);
        // Request 6 goes to updateNoteInPortrait instead of the note editor; every result also
        // reaches both list fragments.
        if (requestCode == 6) {
            HwNotePadLog.info("NotePadActivity",
                    "onActivityResult and then updateNoteInPortrait");
            updateNoteInPortrait(date);
        } else if (mEditorFragment != null) {
            mEditorFragment.onActivityResult(requestCode, resultCode, date);
        }
        if (mNoteFragment != null) {
            mNoteFragment.onActivityResult(requestCode, resultCode, date);
        }
        if (mNoteTodoFragment != null) {
            mNoteTodoFragment.onActivityResult(requestCode, resultCode, date);
        }
    }

    @Override
    public void onBackPressed() {
        HwNotePadLog.info("NotePadActivity", "Back key Pressed");
        // Ignored until both list fragments exist. Each press unwinds one layer: search or batch
        // state, then a one-shot backHandled flag, then open swipes, and finally exit through
        // handleBackExit or the default handling. Only the notes tab asks for process termination
        // on exit.
        if (mNoteFragment == null || mNoteTodoFragment == null) {
            return;
        }
        if (getNavIndex(this) == 0) {
            boolean bReturn = false;
            // Without a pinned search, long-click and archived state are cleared, the list
            // refreshed and handling continues; with one, the search is closed and nothing else
            // happens.
            if (mNoteFragment != null
                    && (mNoteFragment.param == null
                    || !mNoteFragment.param.isPinned())) {
                mNoteFragment.setItemLongClicked(false);
                if (mNoteFragment.param != null) {
                    mNoteFragment.param.setArchived(false);
                }
                mNoteFragment.refreshAfterBatch();
                bReturn = false;
            } else {
                mNoteFragment.hideActionBarSearch();
                bReturn = true;
            }

            if (bReturn) {
                return;
            }
            // backHandled is a one-shot set by the fragment; this press only clears it.
            if (mNoteFragment.backHandled) {
                mNoteFragment.backHandled = false;
                return;
            } else if (mNoteFragment.getNoteAdapter() != null
                    && mNoteFragment.getNoteAdapter().hasOpenedSwipe()) {
                mNoteFragment.getNoteAdapter().closeSwipeLayouts(true);
                mNoteFragment.getNoteAdapter().refreshList();
                return;
            } else if (mFragmentContainer == null) {
                super.onBackPressed();
                return;
            } else if (handleBackExit(true, true)) {
                return;
            }
            super.onBackPressed();
        } else if (getNavIndex(this) == 1) {
            if (mNoteTodoFragment != null) {
                mNoteTodoFragment.setItemLongClick(false);
                if (mNoteTodoFragment.param != null) {
                    mNoteTodoFragment.param.setArchived(false);
                }
                mNoteTodoFragment.refreshAfterBatch();
            }

            if (mNoteTodoFragment.backHandled) {
                mNoteTodoFragment.backHandled = false;
                return;
            } else if (mNoteTodoFragment.getTodoAdapter() != null
                    && mNoteTodoFragment.getTodoAdapter().hasOpenedSwipe()) {
                mNoteTodoFragment.getTodoAdapter().closeAllItems();
                mNoteTodoFragment.getTodoAdapter().clearOpenedSwipes();
                mNoteTodoFragment.getTodoAdapter().notifyDataSetChanged();
                return;
            } else if (mFragmentContainer == null) {
                super.onBackPressed();
                return;
            } else if (handleBackExit(false, false)) {
                return;
            }
            super.onBackPressed();
        }
    }

    /**
     * 导航栏
     */
    @Override
    public void onBottomNavItemReselected(MenuItem item, int position) {
        if (mNoteFragment == null || mNoteTodoFragment == null) {
            return;
        }

        if (position == 0) {
            if (mNoteFragment.getListView() != null
                    && mNoteFragment.getListView().getVisibility() == View.VISIBLE) {
                final NoteRecyclerListView noteListView = mNoteFragment.getListView();
                if (noteListView == null) {
                    return;
                }
                noteListView.post(
                        new BaseMainListFragment.ScrollToTopTask(noteListView));
            } else if (mNoteFragment.getGridView() != null
                    && mNoteFragment.getGridView().getVisibility() == View.VISIBLE) {
                final NoteRecyclerGridView noteGridView = mNoteFragment.getGridView();
                if (noteGridView == null) {
                    return;
                }
                noteGridView.post(
                        new BaseMainListFragment.ScrollToTopTask(noteGridView));
            }
        } else if (position == 1) {
            Object listViewObj = AppUtils.getPrivateFieldValue(mNoteTodoFragment.getTodoRecyclerView(), "mRecyclerView", true);
            if (listViewObj instanceof HwRecyclerView) {
                HwRecyclerView listView = (HwRecyclerView) listViewObj;
                listView.post(new ScrollToTopRunnable(listView));
            }
        }
    }

    @Override
    public void onBottomNavItemUnselected(MenuItem item, int position) {
        // do nothing
    }

    @Override
    public void onBottomNavItemSelected(MenuItem item, int position) {
        // With notes search pinned, a landscape tablet closes the search, while elsewhere tab 0 is
        // checked again and the selection stops.
        selectedNavIndex = position;
        if (DeviceUtil.isTabletLandscape(this) && isNoteSearchShown()) {
            mNoteFragment.hideActionBarSearch();
        } else if (isNoteSearchShown()) {
            if (mBottomNavigationView != null) {
                mBottomNavigationView.setItemChecked(0);
                HwNotePadLog.error("NotePadActivity", "onBottomNavItemSelected return");
                return;
            }
        }
        int navIndex = getNavIndex(this);
        boolean needUpdate = navIndex != position && SplitColumnUtil.isTwoColumnMode(this);
        if (firstNavSelect) {
            firstNavSelect = false;
        } else {
            if (position != 0) {
                EventReporter.reportFragmentItemTodo(NotePadActivity.this);
            } else {
                EventReporter.reportFragmentItemNotes(NotePadActivity.this);
            }
        }

        boolean reBuild = navIndex != position;
        if (reBuild) {
            if ((position == 0 && !noteModeActive)
                    || (position == 1 && !todoModeActive)) {
                mEditorMode = 1;
            } else {
                mEditorMode = 3;
            }
        }

        synchronized (mLock) {
            switchBottomNavTab(position, needUpdate, reBuild);
        }

        if (!bottomNavInit) {
            bottomNavInit = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Language resources are updated before the superclass handles the change; the column
        // cache then follows the container, and in single-column mode the right pane is collapsed
        // through onAsrResult.
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(configuration);
        updateWindowFitsSystem();
        if (mFragmentContainer != null) {
            SplitColumnUtil.setColumnsCache(mFragmentContainer.getColumnsNumber());
        } else {
            SplitColumnUtil.resetColumnsCache();
        }
        if (!SplitColumnUtil.isTwoColumnMode(this)) {
            onAsrResult();
        }
    }

    /**
     * Order matters here: the share helper exists before the intent is handled, the root view and
     * saved tab are set before the fragment layout is built, and restoreFragments runs before the
     * container's layout is added to the root. A launcher start that is not the task root finishes
     * this instance at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwNotePadLog.info("NotePadActivity", "onCreate");
        // isWelcomed keeps a recreated activity from starting the welcome page again.
        if (null != savedInstanceState) {
            welcomed = savedInstanceState.getBoolean("isWelcomed", false);
        }
        // The null handler delivers updates on the main thread, and true calls the listener once
        // straight away with the current accounts.
        AccountManager.get(this).addOnAccountsUpdatedListener(mAccountsListener, null, true);
        mHiShareHelper = new NoteReceivePresenter(this);
        mDigestQueryUtil = new DigestQueryUtil(this);

        //埋点上报
        EventReporter.reportEnterNotePad(this);

        RecognizationHelper.scheduleRecognitionJob();
        // With cloud sync switched on, the account snapshot is saved on a pool thread.
        if (CloudSync.getSwitchState(this, "notepad") == 1) {
            HwNotePadLog.info("NotePadActivity", "CloudSwitch is open");
            ThreadPoolManager2.getInstance()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            LockedNoteHelper.saveHuaweiAccountIfChanged(NotePadActivity.this);
                        }
                    });
        }
        Intent launcherIntent = this.getIntent();
        if (!this.isTaskRoot() && launcherIntent != null) {
            String action = launcherIntent.getAction();
            if (launcherIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && TextUtils.equals(action, Intent.ACTION_MAIN)) {
                this.finish();
                return;
            }
        }
        handleReceiveAction(launcherIntent);
        mNoteOperator = new NotePresenter(this);

        mNoteOperator.init();

        if (NotepadUtils.needSyncData(this)) {
            HwNotePadLog.info("NotePadActivity", "syndata ");
            new SynDataUtils(this).syncNotesAndSettings();
        }

        Window window = this.getWindow();
        if (window != null) {
            NotepadUtils.initWindow(window, this);
            if (ActivityStyleHelper.isCurvedScreen()) {
                if (NotchUtils.hasNotch()) {
                    // The insets listener is installed only on curved screens with a notch;
                    // onDestroy removes it.
                    window.getDecorView().setOnApplyWindowInsetsListener(this::onApplyInsets);
                }
            }
        }

        if(savedInstanceState!=null)
        {
            // Restored list flags feed the shortcut argument of NoteFragmentLayout below.
            noteListVisible = savedInstanceState.getBoolean("note");
            todoListVisible = savedInstanceState.getBoolean("todo");
        }
        HwNotePadLog.info("NotePadActivity", "onRestoreInstanceState   NotePadActivity");

        setContentView(R.layout.notepadmain_split);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        NotePadUtils.setTransparentStatusBar(this, true);
        NotePadUtils.setBarColorsToBackground(this);
        // 适配沉浸式状态栏
        NotePadUtils.adaptMultiWindowImmersive(this);

        // The observer runs on mHandler and is unregistered in onDestroy.
        mNoteObserver = new UpdateViewContentObserver(mHandler, this);
        getContentResolver().registerContentObserver(
                Settings.Global.getUriFor("navigationbar_is_min"),
                false, mNoteObserver);
        HwNotePadLog.info("NotePadActivity", "init view");
        mRootView = findViewById(R.id.note_pad_root_view);

        if (hasConvertTodoExtra(launcherIntent)) {
            saveNavIndex(1);
        }
        // 加载fragment_layout
        HwNotePadLog.info("NotePadActivity", "initFragmentTest");
        boolean shortcut = noteListVisible && todoListVisible;
        float ratioValue = 0.0f;
        // Created with rate 0; setDisplayRate below sets the real value.
        mNoteFragmentLayout = new NoteFragmentLayout(this, ratioValue, false, shortcut);
        mNoteFragmentLayout.setId(655360);

        // 为NoteFragmentLayout添加底部导航栏按钮切换的监听
        mNoteFragmentLayout.setBottomNavigationViewListener(this);
        if (DeviceUtil.isTabletLandscape(this)) {
            if (mNoteFragmentLayout == null) {
                HwNotePadLog.error("NotePadActivity", "mNoteFragmentLayout is null");
            } else {
                LinearLayout hwBottomNavigationView = mNoteFragmentLayout.getHwBottomNavigationView();
                if (hwBottomNavigationView == null) {
                    HwNotePadLog.error("NotePadActivity", "hwBottomNavigationView is null");
                } else {
                    // Measured unconstrained to get the navigation view's natural width.
                    hwBottomNavigationView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int bottomNavigationMeasuredWidth = hwBottomNavigationView.getMeasuredWidth();
                    int screenWidth = DeviceUtil.getScreenWidth(this, 0);
                    // rate = 0.4 * (screenWidth - navWidth) / screenWidth. Example: 2000 px screen
                    // and 200 px navigation give 0.4 * 1800 / 2000 = 0.36. A screen width of 0
                    // leaves the rate at 0.
                    if (screenWidth != 0) {
                        ratioValue = (screenWidth - bottomNavigationMeasuredWidth) * 0.4F
                                / (screenWidth * 0.4F) * 0.4F;
                    }
                }
            }
        } else {
            // Other devices use a fixed 0.4.
            ratioValue = 0.4F;
        }
        if (appendMode) {
            ratioValue = 1.0f;
        }
        mNoteFragmentLayout.setDisplayRate(ratioValue);
        NoteFragmentLayout mParentFragment = mNoteFragmentLayout;
        FragmentManager fragmentManager = getFragmentManager();
        // Fragments the FragmentManager restored after recreation are found by their class-name
        // tags and reused, so no second copy is created.
        Fragment fragment = fragmentManager.findFragmentByTag(NotePadNewFragment.class.getName());
        if (null != fragment && fragment instanceof NotePadNewFragment) {
            mNoteFragment = (NotePadNewFragment) fragment;
        } else {
            mNoteFragment = new NotePadNewFragment();
        }
        mNoteFragment.setFragmentListener(new NotePadActivityHolder(this));
        fragment = fragmentManager.findFragmentByTag(NotePadTodoFragment.class.getName());
        if (null != fragment && fragment instanceof NotePadTodoFragment) {
            mNoteTodoFragment = (NotePadTodoFragment) fragment;
        } else {
            mNoteTodoFragment = new NotePadTodoFragment();
        }

        mFragmentContainer = new NoteFragmentContainer(this, mParentFragment, fragmentManager);
        restoreFragments(savedInstanceState);

        if ((mRootView != null)) {
            mRootView.addView(((HwFragmentContainer) mFragmentContainer).getFragmentLayout());
        }
        // Seeds SplitColumnUtil's column cache with the container's column count; onDestroy resets
        // it.
        SplitColumnUtil.setColumnsCache(((HwFragmentContainer) mFragmentContainer).getColumnsNumber());
        // 退出NotePadActivity需要释放
        mImmersiveMode = new HwImmersiveMode(this);

        // 处理通过其他应用拉起自己的一系列逻辑
        if (launcherIntent != null) {
            String action = launcherIntent.getAction();
            // ACTION_VIEW launches are checked for a searched note and a deep link; every launch
            // intent is checked for dateType.
            if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW)) {
                mNoteOperator.dealSearchNote(launcherIntent);
                dealHivoiceIntent(launcherIntent);
            }
            getParamsFromFaIntent(launcherIntent);
        }
        inFreeForm = DeviceUtil.isInFreeFormMode(this);
        if (DeviceUtil.isLandscape(this)) {
            EventReporter.reportLayoutChanged(NotePadActivity.this, 1);
        } else {
            EventReporter.reportLayoutChanged(NotePadActivity.this, 2);
        }

        if (mShortcutsReceiver == null) {
            mShortcutsReceiver = new ShortcutsReceiver();
        }
        HwNotePadLog.info("NotePadActivity", "Register broadcast for shortcuts.");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.notepad.action.enter_edit");
        filter.addAction("com.huawei.notepad.action.enter_todo");
        LocalBroadcastManager.getInstance(this).registerReceiver(mShortcutsReceiver, filter);
        ShortcutUtils.initShortcut(this);

        // Preset notes are updated on a pool thread only in supported locales.
        if (isPresetEnabled()) {
            ThreadPoolManager2.getInstance()
                    .execute(new PresetNoteUpdateRunnable(this));
        }

        // A first start in a supported locale shows the mark, sets the tip preference, listens for
        // reset and home broadcasts and starts WelcomeActivity; every other start hides the mark.
        if (!welcomed) {
            SharedPreferences sharedPreferences = PreferenceUtil.getCommonPreferences(this);
            boolean mFirstStart = sharedPreferences.getBoolean("key_first_open", true);
            HwNotePadLog.info("NotePadActivity", CommonUtils.concatBoolean(" check is fist start notepad ", mFirstStart));
            if (mFirstStart && isPresetEnabled()) {
                setMarkViewVisible(true);
                PreferenceManager.getDefaultSharedPreferences(this).edit().
                        putBoolean("key_extend_setting_tips", true).apply();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.huawei.notepad.action.reset");
                intentFilter.addAction("com.huawei.notepad.action.home");
                LocalBroadcastManager.getInstance(this).registerReceiver(mResetReceiver, intentFilter);
                welcomed = true;
                Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
                startActivity(welcomeIntent);
            } else {
                setMarkViewVisible(false);
            }
        } else {
            setMarkViewVisible(false);
        }

        // Conversion runs last, when the bottom navigation already exists to switch tabs.
        noteConvertTodo(launcherIntent);
        String startType = AppUtils.getSafeStringExtra(NotePadActivity.this.getIntent(), "params");
        // A non-empty params extra marks this launch as carrying launch parameters for
        // NotepadUtils.
        boolean isUniHomeLaunch = !TextUtils.isEmpty(startType);
        NotepadUtils.setHasLaunchParams(isUniHomeLaunch);

        // Over-time recycle-bin items are deleted on create, and onRestart runs the same deletion
        // again.
        if (mRecycleNoteHelper == null) {
            ContentResolver contentResolver = this.getContentResolver();
            mRecycleNoteHelper = new RecycleNoteHandler(contentResolver, this);
            mRecycleNoteHelper.startDeleteOverTimeRecycleNote(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HwNotePadLog.info("NotePadActivity", "onDestroy");
        NotepadUtils.fixInputMethodManagerLeak(this);
        getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        mFragmentContainer = null;
        mNoteTodoFragment = null;
        mNoteFragment = null;
        if (mNoteOperator != null) {
            mNoteOperator.release();
            mNoteOperator = null;
        }
        mHiShareHelper = null;
        if (mNoteObserver != null) {
            getContentResolver().unregisterContentObserver(mNoteObserver);
        }
        if (mAccountsListener != null) {
            AccountManager.get(this).removeOnAccountsUpdatedListener(mAccountsListener);
        }
        mBottomNavigationView = null;
        HwNotePadApplication.getBitmapCache().evictAll();
        HwNotePadApplication.getThumbnailCache().evictAll();
        AudioFocusManager.release();
        if (!terminateOnBack) {
            HwNotePadLog.info("NotePadActivity", " terminateSelf is not back press return ");
        } else {
            Context applicationContext = getApplicationContext();
            boolean isSplitLayoutEnabled = NotepadUtils.isSplitLayoutEnabled;
            boolean hasAlarm;
            if (applicationContext == null) {
                hasAlarm = false;
            } else {
                // A has_notes_alarm value of 1 counts as a pending alarm; without an application
                // context there is none.
                hasAlarm = Settings.Global.getInt(applicationContext.getContentResolver(),
                        "has_notes_alarm", 0) == 1;
                HwNotePadLog.info("Utils", CommonUtils.concatBoolean(" hasUnNotePadAlert ", hasAlarm));
            }
            if (hasAlarm) {
                HwNotePadLog.info("NotePadActivity", " terminateSelf has unalert return ");
            } else if (RemoteDeviceHelper.hasDistributedDevice()) {
                HwNotePadLog.info("NotePadActivity", " terminateSelf has distributed device return ");
            } else {
                Context serviceContext = getApplicationContext();
                boolean hasRunningService = false;
                if (serviceContext != null) {
                    List<ActivityManager.RunningServiceInfo> runningServices = ((ActivityManager)
                            serviceContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE);
                    if (runningServices != null) {
                        // Services are matched by this process's uid, so only this app's services
                        // count.
                        int myUid = android.os.Process.myUid();
                        Iterator<ActivityManager.RunningServiceInfo> it = runningServices.iterator();
                        while (it.hasNext()) {
                            ActivityManager.RunningServiceInfo serviceInfo = it.next();
                            // 悬浮窗服务之外的本应用服务仍在运行
                            if (serviceInfo.uid == myUid
                                    && !FloatWindowService.class.getName().equals(serviceInfo.service.getClassName())) {
                                hasRunningService = true;
                                break;
                            }
                        }
                    }
                }
                if (hasRunningService) {
                    HwNotePadLog.info("NotePadActivity", " terminateSelf has running service return ");
                } else {
                    Context noteWidgetContext = getApplicationContext();
                    int noteWidgetFlag = NotesWidgetProvider.WIDGET_FLAG;
                    boolean hasNoteWidget = false;
                    if (noteWidgetContext != null) {
                        AppWidgetManager instance = AppWidgetManager.getInstance(noteWidgetContext);
                        if (instance != null) {
                            int[] appWidgetIds = instance.getAppWidgetIds(
                                    new ComponentName(noteWidgetContext, NotesWidgetProvider.class));
                            hasNoteWidget = appWidgetIds != null && appWidgetIds.length > 0;
                        }
                    }
                    HwNotePadLog.info("NotesWidgetProvider", CommonUtils.concatBoolean("hasWidget: ", hasNoteWidget));
                    if (hasNoteWidget) {
                        HwNotePadLog.info("NotePadActivity", "terminateSelf has widget return.");
                    } else {
                        Context todoWidgetContext = getApplicationContext();
                        int todoWidgetFlag = TodosWidgetProvider.WIDGET_FLAG;
                        boolean hasTodoWidget = false;
                        if (todoWidgetContext != null) {
                            AppWidgetManager instance = AppWidgetManager.getInstance(todoWidgetContext);
                            if (instance != null) {
                                int[] appWidgetIds = instance.getAppWidgetIds(
                                        new ComponentName(todoWidgetContext, TodosWidgetProvider.class));
                                hasTodoWidget = appWidgetIds != null && appWidgetIds.length > 0;
                            }
                        }
                        HwNotePadLog.info("TodosWidgetProvider", CommonUtils.concatBoolean("hasWidget: ", hasTodoWidget));
                        if (hasTodoWidget) {
                            HwNotePadLog.info("NotePadActivity", "terminateSelf has widget return.");
                        } else if (NotesBackupContentProvider.isBackupInProgress()) {
                            HwNotePadLog.info("NotePadActivity", "terminateSelf has cloning job return.");
                        } else {
                            HwNotePadLog.error("NotesUtils", " terminateProcess ");
                            // Reached only when every check above found nothing.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                }
            }
        }

        mHomeKeyReceiver = null;
        RecognizationHelper.scheduleRecognitionJob();
        if (mShortcutsReceiver != null) {
            HwNotePadLog.info("NotePadActivity", "Unregister broadcast for shortcuts.");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mShortcutsReceiver);
            mShortcutsReceiver = null;
        }
        if (mHandler != null) {
            // Drops every pending message and posted runnable, including the delayed tab switches
            // and the hinote recheck.
            mHandler.removeCallbacksAndMessages(null);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mResetReceiver);

        // 恢复Immersive Mode状态
        if (mImmersiveMode != null) {
            mImmersiveMode.setNavigationBarBlurEnable(false);
            mImmersiveMode = null;
        }
        mRecycleNoteHelper = null;
        SplitColumnUtil.resetColumnsCache();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent ev) {
        if (HwNotePadApplication.isPadPcMode()) {
            int nCurrentEditMode = NoteManager.DEFAULT_EDIT_MODE;
        }
        return super.onGenericMotionEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // ESC backs out but does not return, so the key still reaches the default handling at the
        // end.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            HwNotePadLog.info("NotePadActivity", "esc key event occur");
            onBackPressed();
        }
        if (keyCode == KeyEvent.KEYCODE_N) {
            if (getNavIndex(this) == 0) {
                if (mNoteFragment != null) {
                    mNoteFragment.startEditor(false, false, null);
                    return true;
                }
            } else if (getNavIndex(this) == 1) {
                if (mNoteTodoFragment != null) {
                    mNoteTodoFragment.startEditor(false, false, null);
                    return true;
                }
            }
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_F) {
            if (getNavIndex(this) == 0) {
                if (mNoteFragment != null) {
                    mNoteFragment.startSearch();
                    return true;
                }
            }
            return false;
        }
        // These counts are refreshed on every other key and later decide whether onNewIntent
        // forwards to an editor.
        if (mNoteOperator != null) {
            if (mToDoEditorFragment != null) {
                hasTodoDetail = mNoteOperator.getTaskCount() != 0;
            }
            if (mEditorFragment != null) {
                hasNoteDetail = mNoteOperator.getNoteCount() != 0;
            }
        }
        // Back with only the right pane visible goes to the note editor, whose answer is returned
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean isFragmentContainerLeftLayOutVisible = (mFragmentContainer != null)
                    && (((HwFragmentContainer) mFragmentContainer).getLeftLayout() != null)
                    && (((HwFragmentContainer) mFragmentContainer).getLeftLayout().getVisibility() == View.VISIBLE);
            boolean isFragmentContainerRightLayOutVisible = (mFragmentContainer != null)
                    && (((HwFragmentContainer) mFragmentContainer).getRightLayout() != null)
                    && (((HwFragmentContainer) mFragmentContainer).getRightLayout().getVisibility() == View.VISIBLE);
            if (!isFragmentContainerLeftLayOutVisible && isFragmentContainerRightLayOutVisible) {
                if (mEditorFragment != null) {
                    return mEditorFragment.handleBackKey(keyCode);
                }
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        if (newIntent != null && AppUtils.getSafeBooleanExtra(newIntent, "exit", false)) {
            finish();
            return;
        }
        if (newIntent != null && mNoteOperator != null) {
            // check is intent action Intent.ACTION_VIEW and dispose it.
            String action = newIntent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW)) {
                mNoteOperator.dealSearchNote(newIntent);
                dealHivoiceIntent(newIntent);
            }

            getParamsFromFaIntent(newIntent);
        }

        if (isNoteMode()) {
            if (mNoteFragment != null) {
                mNoteFragment.onNewIntent(newIntent);
            }
            if (SplitColumnUtil.isSplitAllowed(this)) {
                if (mEditorFragment != null && mEditorFragment.isAdded() && hasNoteDetail) {
                    mEditorFragment.onNewIntent(newIntent);
                }
            }
        } else {
            if (mNoteTodoFragment != null) {
                mNoteTodoFragment.onNewIntent(newIntent);
            }
            if (SplitColumnUtil.isSplitAllowed(this)) {
                if (mToDoEditorFragment != null && mToDoEditorFragment.isAdded() && hasTodoDetail) {
                    mToDoEditorFragment.onNewIntent(newIntent);
                }
            }
        }
        handleReceiveAction(newIntent);
        noteConvertTodo(newIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HwNotePadLog.info("NotePadActivity", "onPause");
        // Records whether the launcher class is on top, for onResume.
        fromUniHome = TextUtils.equals(NotesUtils.getTopActivityClassName(this),
                "com.huawei.android.launcher.unihome.UniHomeLauncher");
        try {
            if (Objects.nonNull(mHomeKeyReceiver)) {
                HwNotePadLog.info("NotePadActivity",
                        " unregist android.intent.action.CLOSE_SYSTEM_DIALOGS receiver ");
                // The catch covers a receiver whose registration on the pool thread has not
                // happened.
                unregisterReceiver(mHomeKeyReceiver);
            }
        } catch (IllegalArgumentException e) {
            HwNotePadLog.error("NotePadActivity", "Receiver not registered");
        }
        // In multi-window mode the notch layout is reset for landscape notch devices or windows
        // rotated to 90 or 270 degrees.
        if (isInMultiWindowMode()) {
            boolean isSupportMultiWindow = NotepadUtils.isSplitLayoutEnabled;
            boolean isNotchTablet = DeviceUtil.isLandscape(this) && NotchUtils.hasNotch();
            boolean isHorizontalScreen = NotchUtils.getRotation(NotePadActivity.this) == Surface.ROTATION_270
                    || NotchUtils.getRotation(NotePadActivity.this) == Surface.ROTATION_90;
            if (isNotchTablet || isHorizontalScreen) {
                resetLayoutForNotchScreen();
            }
        }
        if (mNoteTodoFragment != null) {
            mNoteTodoFragment.dismissMoreMenu();
        }

        if (mNoteFragment != null) {
            mNoteFragment.dismissPopupMenu();
        }
        // In single-column mode FLAG_SECURE is cleared on pause.
        if (!SplitColumnUtil.isTwoColumnMode(this)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[]
            permissions, int[] grantResults) {
        HwNotePadLog.debug("NotePadActivity", CommonUtils.concatStringInt("onRequestPermissionsResult requestCode = ", requestCode));
        // Empty permission arrays are ignored. Requests 101 and 103 pass the first permission and
        // result to CompatManager; 115 is the storage request from handleReceiveAction, which is
        // retried with the stored intent, or with the activity's intent when none was stored.
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        switch (requestCode) {
            case 101:
            case 103:
                CompatManager.getInstance()
                        .executePermissionCallback(permissions[0], grantResults[0]);
                break;
            case 115:
                PermissionUtils.handleRequestResult(this, permissions, grantResults,
                        result -> {
                            handleReceiveAction(mReceiveIntent != null ? mReceiveIntent : getIntent());
                        }, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        HwNotePadLog.info("NotePadActivity", "onRestart");
        super.onRestart();
        // When restoring or with nothing selected, the visible list recomputes its selection.
        if (restoreFocus || (lastNoteId <= 0 && lastTodoId <= 0)) {
            if (isNoteMode()) {
                if (mNoteFragment != null) {
                    mNoteFragment.onRestartSelection();
                }
            } else {
                if (mNoteTodoFragment != null) {
                    mNoteTodoFragment.refreshOnStart();
                }
            }
        }

        // When split is allowed, the current tab's attached editor gets the activity's intent
        // again, the note editor after its restart hook.
        if (isNoteMode()) {
            if (SplitColumnUtil.isSplitAllowed(this)) {
                if (mEditorFragment != null && mEditorFragment.isAdded()) {
                    mEditorFragment.handleRestart();
                    mEditorFragment.setIntent(getIntent());
                }
            }
        } else {
            if (SplitColumnUtil.isSplitAllowed(this)) {
                if (mToDoEditorFragment != null && mToDoEditorFragment.isAdded()) {
                    mToDoEditorFragment.setIntent(getIntent());
                }
            }
        }
        // The over-time recycle deletion runs on every restart, creating its handler if needed.
        if (mRecycleNoteHelper == null) {
            mRecycleNoteHelper = new RecycleNoteHandler(getContentResolver(), this);
        }
        mRecycleNoteHelper.startDeleteOverTimeRecycleNote(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The notes fragment re-attaches its search listener once views are restored.
        if (mNoteFragment != null) {
            mNoteFragment.attachSearchListener();
        }
    }

    @Override
    protected void onResume() {
        // Re-applies per-visit state: layout on foldables, menu callbacks, cloud display status,
        // home-key receiver, bottom navigation, status bar, window fitting and list status.
        // applyCutoutPadding resets the root padding, so it runs after updateWindowFitsSystem and
        // its result is what remains.
        super.onResume();
        HwNotePadLog.info("NotePadActivity", "onResume");
        if (DeviceUtil.isFoldableDevice() && (mNoteFragmentLayout != null)) {
            mNoteFragmentLayout.refreshFragmentLayout();
        } else {
            HwNotePadLog.info("NotePadActivity", "updateLayoutInFoldingScreen - not need to update layout");
        }

        NotePadActivityCallback menuResultListener = new NotePadActivityCallback(this);
        mMenuResultListener = menuResultListener;
        if (mNoteFragment != null) {
            mNoteFragment.setOnMenuResultListener(menuResultListener);
        }
        if (mNoteTodoFragment != null) {
            mNoteTodoFragment.setOnMenuResultListener(mMenuResultListener);
        }
        if (CloudSyncManager.getInstance(getApplicationContext())
                .getSwitchState(getApplicationContext())) {
            // Cloud switch on: remember it was opened and set refresh display status 0; off gives
            // 1.
            HwSyncConstants.getCloudTipSp(this).edit()
                    .putBoolean("cloud_switch_opened_before", true).apply();
            RefreshableView.setDisplayStatus(0);
        } else {
            RefreshableView.setDisplayStatus(1);
        }
        try {
            if (mHomeKeyReceiver == null) {
                mHomeKeyReceiver = new HomeKeyReceiver(this);
            }

            // Registration happens on a pool thread, so it can still be pending when onPause runs.
            ThreadPoolManager2.getInstance().execute(() -> {
                IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                registerReceiver(mHomeKeyReceiver, filter);
                HwNotePadLog.info("NotePadActivity",
                        " regist android.intent.action.CLOSE_SYSTEM_DIALOGS receiver ");
            });
        } catch (IllegalStateException e) {
            HwNotePadLog.warn("NotePadActivity", "registerHomeKeyReceiver may cause IllegalStateException");
        }
        updateBottomViewVisibility(noteListVisible && todoListVisible);
        NotesUtils.setDeleteValue(BaseApplication.getAppContext());
        Window window = this.getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        updateWindowFitsSystem();

        if (isNoteMode()) {
            mNoteFragment.restoreStatus();
        } else {
            mNoteTodoFragment.restoreFromPrefs();
        }

        if (DeviceUtil.isFoldableDevice()) {
            if (mFragmentContainer != null) {
                SplitColumnUtil.setColumnsCache(mFragmentContainer.getColumnsNumber());
            }
        }
        // Skipped while restoreFocus is set, since the focus callbacks then apply the restored
        // selection, and skipped after a return from the launcher except on foldables.
        if (!restoreFocus && lastNoteId > 0L && (!fromUniHome
                || DeviceUtil.isFoldableDevice())
                && SplitColumnUtil.isTwoColumnMode(this)) {
            if (isNoteMode()) {
                showNoteDetail(lastNoteId);
            } else {
                showNoteDetail(lastTodoId);
            }
            if (mFragmentContainer != null) {
                mFragmentContainer.setSelectedContainer(0);
            }
        }
        fromUniHome = false;
        if (needCutoutPadding()) {
            applyCutoutPadding(null);
        }
        // Without an account login, a still-valid password session is ended.
        if (!LockedNoteHelper.hasHuaweiAccountLogin(this)) {
            if (PasswordAuthManager.getInstance().isPasswordValid()) {
                PasswordAuthManager.getInstance().applyPasswordValidity(false);
            }
        }
        SplitColumnUtil.setSplitFlag(SplitColumnUtil.isTwoColumnMode(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Exactly one of save_note or save_todo is written as true, so in two-column mode
        // restoreFragments treats that tab's next focus change as a restore; lastId is saved only
        // in two-column mode outside free-form.
        super.onSaveInstanceState(outState);
        outState.putBoolean("note", noteListVisible);
        outState.putBoolean("todo", todoListVisible);
        outState.putBoolean("isWelcomed", welcomed);
        if (isNoteMode()) {
            outState.putBoolean("save_note", true);
        } else {
            outState.putBoolean("save_todo", true);
        }
        if (SplitColumnUtil.isTwoColumnMode(this) && !inFreeForm) {
            // 存储当前选中的一项
            if (isNoteMode()) {
                outState.putLong("lastId", lastNoteId);
            } else {
                outState.putLong("lastId", lastTodoId);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The sync request and digest query run on BackgroundExecutor, off the main thread.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (CloudSyncUtils.isNeedSync(NotePadActivity.this)) {
                    HwNotePadLog.info("NotePadActivity", "isNeedSync");
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_DATA_TYPE", "SYNC_NOTE_AND_TAG");
                    bundle.putInt("EXTRA_DATA_REASON", 0);
                    CloudSyncJobController.getsInstance().requestSyncJob(bundle);
                }
                mDigestQueryUtil.queryDigestByTime();
            }
        });
        NotePadUtils.toggleImmersiveMode(this);
        HwNotePadLog.info("NotePadActivity", "onStart");
        // The hinote check runs now and, with an account logged in, again 2 seconds later on
        // mHandler.
        handleHiNoteDataAndShowToast(NotePadActivity.this);
        boolean hasHwAccountLogin = LockedNoteHelper.hasHuaweiAccountLogin(this);
        if (hasHwAccountLogin && mHandler != null) {
            mHandler.postDelayed(
                    () -> handleHiNoteDataAndShowToast(NotePadActivity.this),
                    2000L);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On foldables each focus gain adds the global layout listener to the navigation view for
        // one layout pass.
        if (hasFocus) {
            // 当前屏幕不属于可折叠屏幕
            if (!DeviceUtil.isFoldableDevice()) {
                HwNotePadLog.warn("NotePadActivity",
                        "screen can't foldable");
            } else if (mBottomNavigationView == null) {
                HwNotePadLog.warn("NotePadActivity",
                        "bottom navigation view is null");
            } else {
                ViewTreeObserver observer = mBottomNavigationView.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(mGlobalLayoutListener);

            }
        }
    }

    /**
     * Removes itself on its first call, so each registration adjusts the navigation view once.
     * Only RelativeLayout params are touched: folded, or foldable split enabled, aligns the view
     * to the parent start; expanded without it removes that rule and lets updateColumnLayout place
     * it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener
            = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            HwNotePadLog.info("NotePadActivity", "onGlobalLayout start");
            if (mBottomNavigationView == null) {
                HwNotePadLog.warn("NotePadActivity",
                        "bottom navigation view is null");
                return;
            }
            mBottomNavigationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            if (!(mBottomNavigationView.getLayoutParams()instanceof RelativeLayout.LayoutParams)) {
                return;
            }
            if (!DeviceUtil.isFoldScreenExpanded()
                    || SplitColumnUtil.isFoldableSplitEnabled(BaseApplication.getAppContext())) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomNavigationView.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_PARENT_START);
                mBottomNavigationView.setLayoutParams(lp);
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomNavigationView.getLayoutParams();
                lp.removeRule(RelativeLayout.ALIGN_PARENT_START);
                NotepadUtils.updateColumnLayout(mBottomNavigationView.getContext(),
                        mBottomNavigationView, 3, 0);
            }
        }
    };

    @Override
    public void onShareDone() {
        HwNotePadLog.info("NotePadActivity", "receive success");

        // After a successful receive, the thumbnail cache is emptied and open swipes are closed.
        HwNotePadApplication.getThumbnailCache().evictAll();

        if (mNoteFragment != null) {
            mNoteFragment.closeSwipeLayouts();
        }
    }

    public boolean isNoteMode() {
        // Two-column mode trusts selectedNavIndex, single-column the saved preference;
        // selectedNavIndex is 0 until the first selection arrives.
        return SplitColumnUtil.isTwoColumnMode(this) ? selectedNavIndex == 0 :
                getNavIndex(this) == 0;
    }

    public boolean isBottomPaddingIgnored() {
        // Read by updateWindowFitsSystem; false here, so portrait full-window tablets get
        // navigation bar padding.
        return false;
    }

    @Override
    public void notifySaveAndFinish() {
        final BaseMainListFragment fragment = mNoteTodoFragment;
        if (fragment != null) {
            fragment.refreshList("", fragment.currentContentType, false);
        }
    }

    @Override
    public void resetLayoutForNotchScreen() {
        // After the base reset, both lists dismiss their tag popups.
        super.resetLayoutForNotchScreen();
        if (mNoteFragment != null) {
            mNoteFragment.dismissTagPopup();
        }
        if (mNoteTodoFragment != null) {
            mNoteTodoFragment.dismissTagPopup();
        }
    }

    /**
     * 设置当前要 显示的 索引
     */
    @Override
    public void onAsrStopped() {
        this.pendingNoteShow = true;
    }

    @Override
    public void showNoteById(long id) {
        HwNotePadLog.info("NotePadActivity",
                CommonUtils.concatLong("show note id = ", id));
        // Switches to the notes tab and opens NoteEditor (mode 2) for id with request 17; the
        // startActivityForResult override may drop a repeat.
        if (mBottomNavigationView != null) {
            mBottomNavigationView.setItemChecked(0);
        }
        Intent intent = new Intent();
        intent.setClass(NotePadActivity.this, NoteEditor.class);
        Bundle sendBundle = new Bundle();
        intent.putExtra("mode", 2);
        sendBundle.putLong("notedataid", id);
        intent.putExtra("bundle", sendBundle);
        startActivityForResult(intent, 17);
    }

    /**
     * 点击笔记 进入笔记详情页
     */
    @Override
    public void showNoteDetail(final long id) {
        if (mNoteOperator == null) {
            return;
        }

        if (isNoteMode()) {
            if (mNoteFragment == null) {
                return;
            }
            if (mNoteFragment.isInEditMode()) { // 处于编辑模式不做任何处理
                return;
            }
            lastNoteId = id;
            mNoteFragment.updateListFocusItem(id);
            if (openLockedNote(id)) {
                return;
            }
            ensureEditorFragment();
            mEditorFragment.setIntent(mNoteOperator.buildEditIntent(id, this,
                    mNoteFragment.param, false));
            openRightContainer(mEditorFragment);
            if (!SplitColumnUtil.isTwoColumnMode(this) && mEditorFragment.toolbar != null) {
                HwNotePadLog.info("NotePadActivity", "(!Utils.isLandScape(this)");
                if (HwNotePadApplication.isPadPcMode()) {
                    mEditorFragment.toolbar.setVisibility(View.GONE);
                } else {
                    mEditorFragment.toolbar.setVisibility(View.VISIBLE);
                }
            }
        } else {
            lastTodoId = id;
            mToDoEditorFragment = new ToDoEditorFragment();
            mToDoEditorFragment.setActivityCallback(this);
            mNoteTodoFragment.updateListFocusItem(lastTodoId);
            mToDoEditorFragment.setIntent(mNoteOperator.buildEditIntent(id, this, null, true));

            openRightContainer(mToDoEditorFragment);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A null intent, or the same target again within a second (a double tap), is dropped.
        if (ActivityUtils.shouldStartActivity(intent)) {
            super.startActivityForResult(intent, requestCode);
        }
    }

    public void refreshEditorFragment() {
        if (mEditorFragment != null) {
            mEditorFragment.setEditBackground();
        }
    }

    @Override
    public void onAsrResult() {
        // Returns to the list pane: left visible, right gone, left selected;
        // onConfigurationChanged also calls this in single-column mode.
        if (mFragmentContainer != null) {
            ((HwFragmentContainer) mFragmentContainer).getLeftLayout().setVisibility(View.VISIBLE);
            ((HwFragmentContainer) mFragmentContainer).getRightLayout().setVisibility(View.GONE);
            ((HwFragmentContainer) mFragmentContainer).setSelectedContainer(0);
        }
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public Activity getViewActivity() {
        return this;
    }

    public WindowInsets onApplyInsets(View view, WindowInsets insets) {
        // Installed on the decor view in onCreate. Side-region insets go to dealWithCurvedScreen
        // first. In landscape with a cutout, an ignored non-zero right inset lets the root fit
        // system windows, and every other case gets explicit cutout padding; portrait or no cutout
        // always fits system windows. The insets then go through the view's default handling,
        // whose result is returned.
        if (view != null && view.getRootWindowInsets() != null) {
            DisplaySideRegionEx displaySideRegionEx = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
            dealWithCurvedScreen(displaySideRegionEx);
        }
        if (view != null && insets != null) {
            DisplayCutout insetsDisplayCutout = insets.getDisplayCutout();
            if (insetsDisplayCutout != null && DeviceUtil.isLandscape(this)) {
                if (NotepadUtils.shouldIgnoreRightInset(this)
                        && insetsDisplayCutout.getSafeInsetRight() != 0) {
                    applyCurvedPadding(true, insetsDisplayCutout);
                } else {
                    applyCurvedPadding(false, insetsDisplayCutout);
                }
            } else {
                applyCurvedPadding(true, insetsDisplayCutout);
            }
            insets = view.onApplyWindowInsets(insets);
        }
        return insets;
    }
}
