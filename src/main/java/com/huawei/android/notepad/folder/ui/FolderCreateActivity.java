/*
 * Shows a screen that creates a new notes folder or renames or deletes an existing one, set up
 * from Intent extras such as edit_type, folder_uuid and folder_name. A TextWatcher copies the
 * typed name into mFolderName, cuts inserts that push it past 50 characters, shows a counter from
 * 45 characters on, and enables Save only for non-blank text. Save runs an AsyncTask that rejects
 * blank or duplicate names and then asks FolderManager to rename or create the folder. The task
 * reports the outcome through setResult, with code 7 for edits and 8 for new folders, and then
 * finishes; Cancel also returns 8. Delete opens a confirmation dialog that, with cloud sync on,
 * needs a checkbox ticked. A folder holding locked notes first needs a valid password or an
 * authentication step, and the deletion itself runs in a second AsyncTask that returns code 7.
 */
package com.huawei.android.notepad.folder.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.common.util.AppUtils;
import app.language.LanguageUtils;
import app.log.HwNotePadLog;
import app.config.NotePadUtils;

import com.example.android.notepad.cloud.CloudSyncManager;
import com.example.android.notepad.data.Constants;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.util.CategorySpinnerUtils;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.locked.auth.FusionAuthHelper;
import com.huawei.android.notepad.locked.auth.LockDialogHelper;
import com.huawei.android.notepad.locked.auth.LockInfo;
import com.huawei.android.notepad.locked.auth.PasswordAuthManager;
import com.huawei.android.notepad.locked.mask.LockedNoteHelper;
import com.huawei.android.notepad.locked.prefs.LockPreferences;
import com.example.android.notepad.data.NotesDataHelper;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;
import com.huawei.notepad.base.activity.BaseWideColorActivity;
import com.huawei.notepad.settings.ActivityStyleHelper;
import com.huawei.notepad.settings.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The activity is its own click and touch listener: onClick dispatches on view id for save, cancel
 * and delete, and onTouch handles the area outside the form.
 */
public class FolderCreateActivity extends BaseWideColorActivity implements OnClickListener, Constants, OnTouchListener {
    /**
     * Guards the reading of launch extras in initViews; being static, it is shared by every
     * instance of this activity.
     */
    private static final Object LOCK = new Object();

    /**
     * Event ids passed to the NotePadUtils reporting calls in onClick and in the delete listener.
     */
    private static final int NEW_FOLDER_BTN_SAVE = 441;
    private static final int NEW_FOLDER_BTN_CANCEL = 442;
    private static final int EDITFOLDER_BTN_SAVE = 449;
    private static final int EDITFOLDER_BTN_CANCEL = 449;
    private static final int NEW_FOLDER_BTN_DELETE = 447;
    /**
     * Request code matched in onActivityResult to continue or retry a delete after a password
     * check.
     */
    private static final int REQUSET_CHECK_PASSWORD = 11;
    private static final int RESULT_DELETE_FOLD_EVENT = 448;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Name received in folder_name; it is not changed afterwards and is what edits are compared
     * with to decide whether anything changed.
     */
    private String mOriginalName;
    private ImageView mDeleteFolderBtn;
    private Button mSaveFolderBtn;
    /**
     * Passed to FolderManager and CategorySpinnerUtils to select the folder kind; it is true when
     * folder_type is absent.
     */
    private boolean mFolderType = true;
    /**
     * Read from folder_from; it only selects which value is sent with the save and cancel events.
     */
    private boolean mFromNewFolder;
    private long mFolderId;
    /**
     * Existing folders, loaded once at start; the save task compares the new name with their
     * localized names.
     */
    private List<TagViewData> mTagList;
    private LinearLayout mButtonLayout;
    private TextView mTagsTipsText;
    private TextView mTitleView;
    private TextView mExistTipsText;
    private View mDividerView;
    private String mEditType;
    /**
     * Current text of the name field, kept in step by FolderNameWatcher and truncateFolderName;
     * the save task reads it on its background thread.
     */
    private String mFolderName = "";
    private String mFolderUuid;
    /**
     * Carries the edited name. Its hidden flag is true only when the text differs from the
     * original and is non-empty, and the save task skips the rename call while it is false.
     */
    private TagViewData mTagData;
    private Activity mContext;

    /**
     * Delete dialog and its widgets, rebuilt on each showDeleteDialog call; the checkbox is
     * assigned only when cloud sync is on.
     */
    private AlertDialog mDeleteDialog;
    private Button mDeleteConfirmBtn;
    private CheckBox mDeleteCheckBox;

    /**
     * Shrinks the title to the 15sp dimension once it wraps past one line; it runs on every layout
     * pass until onDestroy removes it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mTitleView == null) {
                return;
            }
            if (mTitleView.getLineCount() > 1) {
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_15sp));
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        HwNotePadLog.info("FolderCreateActivity", "onCreate");
        mContext = this;
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features that are
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // this will request that any solid color is DecorView, will draw bg color
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // Together with the cleared translucent flags, this lets the transparent status and
            // navigation bar colors below take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);

            NotepadUtils.initWindow(window, this);
        }
        setContentView(R.layout.bottom_edit_folder);
        initViews();
        if (ActivityStyleHelper.isCurvedScreen()) {
            ActivityStyleHelper.enableCurvedScreen(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the close animation replaces the default exit transition; 0
        // means the screen underneath gets no enter animation.
        this.overridePendingTransition(0, R.anim.activity_close);
    }

    private void initViews() {
        HwNotePadLog.info("FolderCreateActivity", "initViews");
        Intent intent = getIntent();
        // Without an Intent, the fields keep their declared defaults: folder type true, a null
        // edit type that shows the edit title and the delete icon, and a null tag list.
        if (intent != null) {
            synchronized (LOCK) {
                mFolderType = AppUtils.getSafeBooleanExtra(intent, "folder_type", true);
                mFromNewFolder = AppUtils.getSafeBooleanExtra(intent, "folder_from", true);
                mEditType = AppUtils.getSafeStringExtra(intent, "edit_type");
                // Falls back to -1 when folder_id is absent; the id only goes into mTagData and
                // log lines.
                mFolderId = AppUtils.getSafeLongExtra(intent, "folder_id", -1);
                mFolderUuid = AppUtils.getSafeStringExtra(intent, "folder_uuid");
                mOriginalName = AppUtils.getSafeStringExtra(intent, "folder_name");
                mFolderName = mOriginalName;
                // Loaded synchronously on the main thread while the screen is created.
                mTagList = FolderManager.getInstance(mContext).getFolderTagTree(mFolderType, 5);
            }
        }
        mTitleView = (TextView) findViewById(R.id.folder_title);

        // Only the exact value newFolder gets the new-folder title; every other edit_type,
        // including null, shows the edit title.
        mTitleView.setText("newFolder".equals(mEditType) ? R.string.notepad_folder_new_folder
            : R.string.notepad_folder_edit_folder);
        if (mGlobalLayoutListener != null) {
            mTitleView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }

        EditText nameEdit = (EditText) findViewById(R.id.folder_name);
        // The text is set before the watcher is attached further down, so prefilling does not fire
        // it and Save stays disabled until the user edits.
        if (!TextUtils.isEmpty(mOriginalName)) {
            nameEdit.setText(mOriginalName);
        } else {
            nameEdit.setHint(R.string.notepad_folder_name);
        }

        nameEdit.requestFocus();
        NotesUtils.showSoftInput(nameEdit);
        // mTagData starts out holding the original name and id; the watcher updates its name and
        // hidden flag on each edit.
        mTagData = new TagViewData();
        mTagData.setName(mOriginalName);
        mTagData.setId(mFolderId);
        nameEdit.addTextChangedListener(new FolderNameWatcher(mTagData, mOriginalName, nameEdit));
        mExistTipsText = (TextView) findViewById(R.id.folder_exist_text);
        mDividerView = findViewById(R.id.divider);

        mButtonLayout = findViewById(R.id.button_layout);

        if (mButtonLayout == null) {
            HwNotePadLog.error("FolderCreateActivity", "initButtonWithSaveAndDelete: mButtonLayout is null!");
        } else {
            // Cleared first so the only child is the button row inflated for the current screen
            // size.
            mButtonLayout.removeAllViews();

            View view = null;
            if (NotepadUtils.isLargeScreenMode(this)) {
                view = getLayoutInflater().inflate(R.layout.bottom_edit_folder_button_large, null);
            } else {
                view = getLayoutInflater().inflate(R.layout.bottom_edit_folder_button_layout, null);
            }
            mButtonLayout.addView(view);
            // The delete icon is looked up across the whole activity, while save and cancel are
            // looked up inside the inflated row.
            mDeleteFolderBtn = (ImageView) findViewById(R.id.folder_btn_delete);
            mSaveFolderBtn = (Button) mButtonLayout.findViewById(R.id.folder_btn_save);
            if ("newFolder".equals(mEditType)) {
                mDeleteFolderBtn.setVisibility(View.GONE);
            }
            // Save starts disabled and dimmed to 0.38 alpha; updateSaveButton is the only place
            // that enables it again.
            mSaveFolderBtn.setEnabled(false);
            mSaveFolderBtn.setAlpha(0.38f);
            mTagsTipsText = (TextView) findViewById(R.id.tv_new_tags_tips);

            mDeleteFolderBtn.setOnClickListener(this);
            Button cancelFolderBtn = (Button) mButtonLayout.findViewById(R.id.folder_btn_cancel);
            cancelFolderBtn.setOnClickListener(this);
            mSaveFolderBtn.setOnClickListener(this);
        }

        LinearLayout content = (LinearLayout) findViewById(R.id.folder_content);
        RelativeLayout bottom = (RelativeLayout) findViewById(R.id.folder_bottom);
        // Both areas consume every touch through onTouch; only a press on the bottom area closes
        // the screen.
        content.setOnTouchListener(this);
        bottom.setOnTouchListener(this);
        ActivityUtils.applyFullScreenFlag(this);
    }

    @Override
    protected void onDestroy() {
        HwNotePadLog.info("FolderCreateActivity", "onDestroy");
        if (mTitleView != null && mGlobalLayoutListener != null) {
            mTitleView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        HwNotePadLog.info("FolderCreateActivity", "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        HwNotePadLog.info("FolderCreateActivity", "onPause");
        // A lock is built here if none exists; if it is held, it is released and the reference is
        // dropped so the next pause builds a new one, and otherwise only a warning is logged.
        if (mWakeLock == null) {
            mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
                .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "FolderCreateActivity");
        }
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        } else {
            HwNotePadLog.warn("FolderCreateActivity", "WakeLock is no change");
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.folder_btn_save:
                if ("editFolder".equals(mEditType)) {
                    NotePadUtils.reportOnceEventWithIntValue(mContext, EDITFOLDER_BTN_SAVE, "EDIT_FOLD_SAVE", 1);
                } else if (mFromNewFolder) {
                    NotePadUtils.reportOnceEventWithIntValue(mContext, NEW_FOLDER_BTN_SAVE, "NEW_FOLD_SAVE", 1);
                } else {
                    NotePadUtils.reportOnceEventWithIntValue(mContext, NEW_FOLDER_BTN_SAVE, "NEW_FOLD_SAVE", 2);
                }
                // A new task is created on each click; the name checks and the database write run
                // off the main thread, and the outcome arrives in onPostExecute.
                SaveEditFolderTask saveEditFolder = new SaveEditFolderTask();
                saveEditFolder.execute();
                break;
            case R.id.folder_btn_cancel:
                if ("editFolder".equals(mEditType)) {
                    NotePadUtils.reportOnceEventWithIntValue(mContext, EDITFOLDER_BTN_CANCEL, "EDIT_FOLD_CANCEL", 2);
                } else if (mFromNewFolder) {
                    NotePadUtils.reportOnceEventWithIntValue(mContext, NEW_FOLDER_BTN_CANCEL, "NEW_FOLD_CANCEL", 1);
                } else {
                    NotePadUtils.reportOnceEventWithIntValue(mContext, NEW_FOLDER_BTN_CANCEL, "NEW_FOLD_CANCEL", 2);
                }
                NotesUtils.hideSoftInput(mContext);
                // Cancel returns result code 8, the same code a created folder uses, so the caller
                // tells the two apart by the edit_type extra newFolderCancel.
                Intent inf = new Intent();
                inf.putExtra("edit_type", "newFolderCancel");
                setResult(8, inf);
                finish();
                break;
            case R.id.folder_btn_delete:
                NotePadUtils.reportOnceEventCount(mContext, NEW_FOLDER_BTN_DELETE);
                // Delete only opens the confirmation dialog; the actual removal starts from the
                // dialog's positive button.
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every event on both areas, so touches on the content never reach
        // the views behind it; only ACTION_DOWN on folder_bottom hides the keyboard and finishes.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (v.getId() == R.id.folder_bottom) {
                NotesUtils.hideSoftInput(mContext);
                finish();
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Escape is treated as Back, and the key event is still passed to the superclass
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            HwNotePadLog.info("FolderCreateActivity", "esc key event occur");
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed for the current language before the superclass handles the
        // change.
        LanguageUtils.updateResources(this);
        HwNotePadLog.info("FolderCreateActivity", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Reports 1 for landscape and 2 for any other orientation, then reapplies the full-screen
        // flag.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            EventReporter.reportLayoutChanged(this, 1);
        } else {
            EventReporter.reportLayoutChanged(this, 2);
        }
        ActivityUtils.applyFullScreenFlag(this);
    }

    /**
     * onTextChanged records the text and cuts inserts that go past 50 characters; afterTextChanged
     * then updates mTagData and the length counter.
     */
    private class FolderNameWatcher implements TextWatcher {
        private TagViewData mTagData;
        private EditText mNameEdit;
        private String mOriginalName;

        FolderNameWatcher(TagViewData tagData, String mOriginalName, EditText nameEdit) {
            mTagData = tagData;
            this.mOriginalName = mOriginalName;
            this.mNameEdit = nameEdit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
            // A null sequence only refreshes Save, which TextUtils.isEmpty treats as empty, so
            // Save ends up disabled.
            if (s == null) {
                updateSaveButton(s);
                return;
            } else {
                int length = s.length();
                mFolderName = s.toString();
                // Past 50 characters a toast appears and the inserted run is cut back; the setText
                // inside truncateFolderName calls this watcher again with the shortened text.
                if (length > 50) {
                    if (mContext != null) {
                        NotepadUtils.showToast(mContext, R.string.Toast_maximum_limit);
                        truncateFolderName(s, start, mNameEdit, count, length);
                    }
                }
            }
            updateSaveButton(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mTagData != null) {
                if (s != null) {
                    // Becomes true only for non-empty text that differs from the original:
                    // renaming Work to Home sets it, while retyping Work or clearing the field
                    // leaves it false.
                    mTagData.setHidden(!(mFolderName.equals(mOriginalName) || "".equals(mFolderName)));
                    // An empty field keeps the original name on mTagData instead of storing an
                    // empty one.
                    String name = "".equals(mFolderName) ? mOriginalName : mFolderName;
                    mTagData.setName(name);
                    if (mTagData.isHidden()) {
                        mTagData.setData1("0");
                    }

                    int count = s.toString().length();
                    if (mTagsTipsText != null && mDividerView != null) {
                        // From 45 characters the counter shows count/50, and at 50 the counter and
                        // divider turn to the red color; below 45 the counter is hidden and the
                        // divider goes back to its normal color.
                        if (count >= 45) {
                            mTagsTipsText.setVisibility(View.VISIBLE);
                            mTagsTipsText.setText(count + "/50");
                            mTagsTipsText
                                .setTextColor(count >= 50 ? getResources().getColor(R.color.emui_functional_red) : getResources().getColor(R.color.emui_color_gray_5));
                            mDividerView.setBackgroundColor(count >= 50 ? getColor(R.color.emui_functional_red) : getColor(R.color.new_todo_list_divider_color));
                        } else {
                            mTagsTipsText.setVisibility(View.GONE);
                            mDividerView.setBackgroundColor(getColor(R.color.new_todo_list_divider_color));
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps only as much of the just-inserted run as brings the text back to 50 characters.
     * Example: with 48 characters present, pasting abcdef at start 48 gives length 54, extraLength
     * 4 and restString ab, so the result is the first 48 characters plus ab, exactly 50. If the
     * excess is longer than the inserted run, nothing is cut here.
     */
    private void truncateFolderName(final CharSequence s, int start, EditText nameEdit, int count, int length) {
        // Bounds that do not fit the current sequence leave the text unchanged.
        if (start < 0 || start + count > length) {
            return;
        }
        CharSequence appendSequence = s.subSequence(start, start + count);
        String truncateSequence = appendSequence.toString();
        int charSequenceLength = truncateSequence.length();
        int extraLength = length - 50;
        if (extraLength <= charSequenceLength && nameEdit != null) {
            // Cursor position is read before setText resets it, and it is corrected below.
            int selectin = nameEdit.getSelectionStart();
            // beyond numbers list
            int restCount = extraLength;
            // remain string of append
            String restString = truncateSequence.substring(0, charSequenceLength - restCount);
            // When part of the insert survives, restCount is recomputed as the number of
            // characters removed.
            if (!TextUtils.isEmpty(restString)) {
                restCount = charSequenceLength - restString.length();
            }
            // The string before add
            CharSequence preSequence = s.subSequence(0, start);
            // The string after add
            CharSequence postSequence = s.subSequence(start + count, length);
            StringBuilder sb = new StringBuilder();
            sb.append(preSequence).append(restString).append(postSequence);
            mFolderName = sb.toString();
            nameEdit.setText(mFolderName);
            // A paste in the middle moves the cursor back by the removed count: a cursor at 16
            // after six characters were inserted at 10 becomes 12, just after the kept part. A
            // cursor past the new end is clamped to the end.
            if (mFolderName == null || mFolderName.length() >= 50) {
                if (selectin > mFolderName.length()) {
                    selectin = mFolderName.length();
                } else {
                    selectin -= restCount;
                }
                nameEdit.setSelection(selectin);
            } else {
                nameEdit.setSelection(sb.length());
            }
        }
    }

    /**
     * Deletes the folder named by mFolderUuid off the main thread. On success it returns result
     * code 7 with edit_type 4 and finishes; on failure the screen stays open and only the keyboard
     * is hidden.
     */
    class DeleteFolderTask extends AsyncTask {
        DeleteFolderTask() {
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            Boolean deleteSuccess = false;
            // Without a uuid, as when folder_uuid was not passed, there is nothing to delete, so
            // false is returned.
            if (TextUtils.isEmpty(mFolderUuid) || mContext == null) {
                HwNotePadLog.error("FolderCreateActivity", "SaveDeleteFolder is error.");
                return deleteSuccess;
            }
            CloudSyncManager mSync = CloudSyncManager.getInstance(mContext);
            boolean mHasGoneLive = mSync.getSwitchState(mContext);
            // With cloud sync on, NotesUtils.setKeyUserIfDeleteFolderValue is called before the
            // delete.
            if (mHasGoneLive) {
                NotesUtils.setKeyUserIfDeleteFolderValue(mContext);
            }
            long id = FolderManager.getInstance(mContext).deleteFolder(mFolderType, mFolderUuid);
            // A negative value from FolderManager means failure; zero and above count as success.
            if (id >= 0) {
                deleteSuccess = true;
            }
            return deleteSuccess;
        }

        @Override
        protected void onPostExecute(Object value) {
            Boolean result = (Boolean) value;
            if (result) {
                Intent inf = new Intent();
                inf.putExtra("folder_uuid", mFolderUuid);
                inf.putExtra("edit_type", 4);
                setResult(7, inf);
                // The category list is refreshed before finishing so that callers see the folder
                // gone.
                CategorySpinnerUtils.updateCategoryList(getApplicationContext(), mFolderType);
                finish();
            }
            NotesUtils.hideSoftInput(mContext);
        }
    }

    /**
     * Validates and saves the name off the main thread. saveEditFolder returns -10 for a blank
     * name, -11 for a duplicate, -13 when a rename fails, -12 when creation fails, 0 after a
     * rename or an unchanged edit, and the new folder id after creation.
     */
    private class SaveEditFolderTask extends AsyncTask {
        protected Long saveEditFolder() {
            if (TextUtils.isEmpty(mFolderName) || TextUtils.isEmpty(mFolderName.toString().trim())) {
                return -10L;
            }
            boolean isFolderNameExists = false;
            // The duplicate check is skipped when an edit keeps the same name, so an unchanged
            // folder does not collide with itself.
            if (mTagList != null && !("editFolder".equals(mEditType) && mFolderName.equals(mOriginalName))) {
                String unclassifiedString = getString(R.string.text_to_dos_unclassified);
                for (int i = 0; i < mTagList.size(); i++) {
                    // A name collides if it equals any existing folder's localized name without
                    // prefix, or the unclassified label; naming a new folder exactly like that
                    // label returns -11.
                    if (mTagList.get(i).getLocalizedNameWithoutPrefix(mContext).equals(mFolderName) || (!TextUtils.isEmpty(unclassifiedString) && unclassifiedString.equals(mFolderName))) {
                        isFolderNameExists = true;
                        break;
                    } else {
                        isFolderNameExists = false;
                    }
                }
            }
            if (isFolderNameExists) {
                return -11L;
            }
            if ("editFolder".equals(mEditType)) {
                // Nothing changed, as recorded by the watcher, so no database call is made and 0
                // is returned.
                if (!mTagData.isHidden()) {
                    return 0L;
                }
                long result = FolderManager.getInstance(mContext).updateFolderName(mFolderUuid, mFolderName);
                if (result < 0) {
                    HwNotePadLog.error("FolderCreateActivity", "update folder name error. folderId: " + mFolderId);
                    return -13L;
                }
                HwNotePadLog.info("FolderCreateActivity", "update folder name success. folderId: " + mFolderId);
                return 0L;
            }
            // Any edit_type other than editFolder, including null, creates a new folder here.
            long folderId = FolderManager.getInstance(mContext).createNewFolderAndNoteBook(mFolderType, mFolderName);
            if (folderId < 0) {
                HwNotePadLog.error("FolderCreateActivity", "create folder name error.");
                return -12L;
            } else {
                HwNotePadLog.info("FolderCreateActivity", "create folder name success.");
                return folderId;
            }
        }

        @Override
        protected Object doInBackground(Object[] objs) {
            return saveEditFolder();
        }

        @Override
        protected void onPostExecute(Object object) {
            // A raw AsyncTask delivers an Object, so the value is cast and routed to the Long
            // overload below, which is not itself an override.
            this.onPostExecute((Long) object);
        }

        protected void onPostExecute(Long result) {
            HwNotePadLog.info("FolderCreateActivity", "SaveEditFolder  result " + result);
            // A duplicate shows the exists tip, turns the divider red and disables Save until the
            // text changes again; the keyboard stays up.
            if (result == -11L) {
                if (mExistTipsText != null && mDividerView != null && mSaveFolderBtn != null) {
                    mExistTipsText.setVisibility(View.VISIBLE);
                    mExistTipsText.setText(getResources().getString(R.string.text_name_exists_folder));
                    mDividerView.setBackgroundColor(getColor(R.color.emui_functional_red));

                    mSaveFolderBtn.setEnabled(false);
                    mSaveFolderBtn.setAlpha(0.38f);
                }
                return;
            }
            // Results of 0 or more are successes. Edits return code 7 with edit_type 1, and
            // creations return code 8 with edit_type newFolder and the new id in tag_edit_id.
            if (result >= 0) {
                if ("editFolder".equals(mEditType)) {
                    Intent data = new Intent();
                    data.putExtra("tag_edit_name", mFolderName);
                    data.putExtra("edit_type", 1);
                    data.putExtra("folder_uuid", mFolderUuid);
                    setResult(7, data);
                } else {
                    Intent data = new Intent();
                    data.putExtra("folder_name", mFolderName);
                    data.putExtra("edit_type", "newFolder");
                    data.putExtra("tag_edit_id", result);
                    setResult(8, data);
                }
                CategorySpinnerUtils.updateCategoryList(getApplicationContext(), mFolderType);
                finish();
            } else {
                // Other negative codes are only logged, and the screen stays open.
                HwNotePadLog.error("FolderCreateActivity", "SaveEditFolder other error: " + result);
            }
            NotesUtils.hideSoftInput(mContext);
        }
    }

    private void updateSaveButton(final CharSequence s) {
        // Enabled at full alpha only when the text has a non-whitespace character; null, empty or
        // all-space text disables it at 0.38 alpha.
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
            mSaveFolderBtn.setEnabled(false);
            mSaveFolderBtn.setAlpha(0.38f);
        } else {
            mSaveFolderBtn.setEnabled(true);
            mSaveFolderBtn.setAlpha(1.0f);
        }
    }

    private void showDeleteDialog() {
        HwNotePadLog.info("FolderCreateActivity", "show delete one folder dialog");
        if (mContext == null) {
            HwNotePadLog.info("FolderCreateActivity", "show delete one folder dialog failed for mContext is null");
            return;
        }

        // The sync state decides both the message and whether the confirmation checkbox row
        // appears.
        boolean isSyncOn = CloudSyncManager.getInstance(mContext.getApplicationContext()).getSwitchState(mContext.getApplicationContext());

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogContentView = inflater.inflate(R.layout.dialog_notepad_delete, null, false);
        TextView deleteTipsTV = (TextView) dialogContentView.findViewById(R.id.confirm_delete);
        String deleteDialogContent = "";
        if (isSyncOn) {
            RelativeLayout mDeleteDialogRL = (RelativeLayout) dialogContentView.findViewById(R.id.dialog_content_read_rl);
            mDeleteDialogRL.setVisibility(View.VISIBLE);
            mDeleteCheckBox = (CheckBox) dialogContentView.findViewById(R.id.dialog_content_read_cb);
            mDeleteDialogRL.setOnClickListener(mCheckboxClickListener);
            deleteDialogContent = mContext.getString(R.string.dialog_cloud_delete_folder_tips);
        } else {
            deleteDialogContent = mContext.getString(R.string.notepad_folder_delete_folder_tips);
        }
        deleteTipsTV.setText(deleteDialogContent);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        String okBtnStr = mContext.getString(R.string.Dialog_MultiSelect_Delete);
        builder.setView(dialogContentView);
        // The negative button only cancels the dialog; the positive button runs mDeleteListener.
        builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, mCancelListener).setPositiveButton(okBtnStr, mDeleteListener);
        mDeleteDialog = builder.create();
        mDeleteDialog.setOnShowListener(mShowListener);
        // The dialog is not shown while the activity is finishing.
        if (!mDeleteDialog.isShowing() && !isFinishing()) {
            mDeleteDialog.show();
        }

        // The button is null until the dialog has been shown, hence the check.
        Button btn = mDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (btn != null) {
            int mTextColor = NotepadUtils.getThemeColor(mContext, android.R.attr.colorError);
            btn.setTextColor(mTextColor);
        }
    }

    /**
     * Static helper that reads the activity's mContext field; it does nothing when that field or
     * the button is null.
     */
    private static void setButtonTextColor(FolderCreateActivity mContext, Button btnOk, int colorDisabledRes) {
        if (mContext.mContext != null) {
            if (btnOk != null) {
                btnOk.setTextColor(mContext.mContext.getResources().getColor(colorDisabledRes));
            }
        }
    }

    /**
     * After the dialog appears, caches the positive button. With sync off the button stays
     * enabled. With sync on, it is enabled if the stored if_delete_folder value equals 3, which
     * also ticks the box, or if the box is already checked; otherwise it is disabled and given the
     * disabled red color.
     */
    private DialogInterface.OnShowListener mShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            if (dialog == null || mDeleteDialog == null || mContext == null) {
                return;
            }

            mDeleteConfirmBtn = mDeleteDialog.getButton(AlertDialog.BUTTON_POSITIVE);

            if (!CloudSyncManager.getInstance(mContext.getApplicationContext()).getSwitchState(mContext.getApplicationContext())) {
                return;
            }

            HwNotePadLog.info("FolderCreateActivity", "mDeleteDialogCB.isChecked() = " + mDeleteCheckBox.isChecked());

            if (PreferenceUtil.getCommonPreferences(mContext).getInt("if_delete_folder", 1) == 3) {
                mDeleteCheckBox.setChecked(true);
                mDeleteConfirmBtn.setEnabled(true);
            } else {
                if (mDeleteCheckBox.isChecked()) {
                    mDeleteConfirmBtn.setEnabled(true);
                } else {
                    mDeleteConfirmBtn.setEnabled(false);
                    setButtonTextColor(FolderCreateActivity.this, mDeleteConfirmBtn, R.color.red_icon_disable_color);
                }

            }
            // Attached last, so the setChecked call above does not trigger the color change.
            mDeleteCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
        }
    };

    /**
     * Closes the dialog and reports the event. It deletes at once if the folder holds no locked
     * notes or the password is still valid; otherwise it stops with a toast on unsupported devices
     * or starts authentication.
     */
    private DialogInterface.OnClickListener mDeleteListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mContext == null) {
                return;
            }
            EventReporter.reportToDoShortcutMenuDelete(mContext.getApplicationContext());
            if (null != dialog) {
                dialog.cancel();
            }
            NotePadUtils.reportOnceEventWithIntValue(mContext, RESULT_DELETE_FOLD_EVENT, "DELETE_FOLD", 1);
            boolean hasLocked = hasLockedNotesInFolder(mContext, mFolderUuid);
            if (!hasLocked || PasswordAuthManager.getInstance().isPasswordValid()) {
                DeleteFolderTask deleteFolder = new DeleteFolderTask();
                deleteFolder.execute();
            } else {
                if (!LockPreferences.isDeviceSupport(mContext)) {
                    NotePadUtils.reportOnceEventCount(mContext, 538);
                    Toast.makeText(mContext, R.string.notepad_lock_device_support, Toast.LENGTH_SHORT).show();
                    return;
                }
                NotesUtils.hideSoftInput(mContext);
                FolderCreateActivity.checkLockedAndDelete(FolderCreateActivity.this);
            }
        }

    };

    /**
     * Lets a click anywhere on the row toggle the checkbox, which then fires
     * mCheckedChangeListener once that is attached.
     */
    private OnClickListener mCheckboxClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDeleteCheckBox != null) {
                mDeleteCheckBox.setChecked(!mDeleteCheckBox.isChecked());
            }
        }
    };

    /**
     * Keeps the confirm button's enabled state and text color in step with the checkbox.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            HwNotePadLog.info("FolderCreateActivity", "setOnCheckedChangeListener = " + isChecked);
            if (isChecked) {
                mDeleteConfirmBtn.setEnabled(true);
                setButtonTextColor(FolderCreateActivity.this, mDeleteConfirmBtn, R.color.delete_text_color);
            } else {
                mDeleteConfirmBtn.setEnabled(false);
                setButtonTextColor(FolderCreateActivity.this, mDeleteConfirmBtn, R.color.red_icon_disable_color);
            }
        }
    };

    private DialogInterface.OnClickListener mCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.cancel();
            }
        }
    };

    /**
     * Without a secure device lock, an account dialog built from buildLockTips is shown; otherwise
     * fusion authentication starts with the value 6 and a callback bound to this activity.
     */
    private static void checkLockedAndDelete(FolderCreateActivity mContext) {
        LockedNoteHelper.saveHuaweiAccountIfChanged(mContext.mContext);
        if (!LockDialogHelper.isDeviceSecure2(mContext.mContext)) {
            LockInfo lockInfo = LockDialogHelper.getInstance().buildLockTips(3, mContext, null, null);
            LockDialogHelper.getInstance()
                .showAccountDialog(mContext, lockInfo.getUuid(), lockInfo.getTitle(), new FolderCreateLockClickListener(mContext))
                .show();
        } else {
            FusionAuthHelper.startFusionAuth(mContext.mContext, new FolderCreateAuthCallback(mContext), 6);
        }
    }

    /**
     * Only request code 11 is handled: result code 1 deletes the folder and marks the password as
     * valid, and any other result reopens the delete dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HwNotePadLog.info("FolderCreateActivity",
            "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUSET_CHECK_PASSWORD) {
            if (resultCode == 1) {
                DeleteFolderTask deleteFolder = new DeleteFolderTask();
                deleteFolder.execute();
                PasswordAuthManager.getInstance().applyPasswordValidity(true);
            } else {
                showDeleteDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Tells whether a note filed under one of the folder's tags is locked (its data_uuid links it
     * to locked data).
     */
    private static boolean hasLockedNotesInFolder(Context context, String folderUuid) {
        if (context == null || TextUtils.isEmpty(folderUuid)) {
            return false;
        }
        NotesDataHelper helper = NotesDataHelper.getInstance(context);
        // The tag uuids are copied into a new list before querying; an empty list means no notes
        // can match.
        List<String> tagUuids = new ArrayList<>(helper.getTagUuidList(folderUuid));
        if (tagUuids.isEmpty()) {
            return false;
        }
        // Selects notes under those tags whose data_uuid is not blank after trimming; a single
        // such row is enough to return true.
        Optional<Cursor> cursorOptional = helper.queryNoteListByTagId(tagUuids, "TRIM (data_uuid) != ?",
            new String[] {""});
        if (!cursorOptional.isPresent()) {
            return false;
        }
        Cursor cursor = cursorOptional.get();
        // The cursor is closed in every case, including when getCount throws.
        try {
            return cursor.getCount() > 0;
        } finally {
            AppUtils.closeQuietly(cursor);
        }
    }
}
