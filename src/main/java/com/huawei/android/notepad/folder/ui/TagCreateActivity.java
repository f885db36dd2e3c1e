/*
 * Lets the user name and color a new tag, or rename, recolor or delete an existing one, and hands
 * the outcome back to the caller as an activity result. onCreate reads the launching intent into
 * fields, picks a default color when none is given, fills the name field and highlights the
 * matching swatch; after that TagNameWatcher keeps mTagName in step with the field and the swatch
 * listener keeps mTagColor current. Save runs SaveTagTask, which validates the name and color off
 * the main thread, then updates or inserts through FolderManager and finishes with a result
 * intent. Delete goes through a confirmation dialog and asks for authentication when the tag holds
 * locked entries and no password session is valid, then runs DeleteTagTask. Both tasks read the
 * activity's fields directly, so those fields are the state shared between UI callbacks and
 * background work.
 */
package com.huawei.android.notepad.folder.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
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
import androidx.core.content.ContextCompat;

import com.example.android.notepad.cloud.CloudSyncManager;
import com.example.android.notepad.data.Constants;
import com.example.android.notepad.data.NotePadContract;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.util.CategorySpinnerUtils;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.locked.auth.FusionAuthHelper;
import com.huawei.android.notepad.locked.auth.LockDialogHelper;
import com.huawei.android.notepad.locked.auth.LockInfo;
import com.huawei.android.notepad.locked.auth.PasswordAuthManager;
import com.huawei.android.notepad.locked.databases.LockedDataBaseManager;
import com.huawei.android.notepad.locked.mask.LockedNoteHelper;
import com.huawei.android.notepad.locked.prefs.LockPreferences;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;
import com.huawei.notepad.base.activity.BaseWideColorActivity;
import com.huawei.notepad.settings.ActivityStyleHelper;
import com.huawei.notepad.settings.PreferenceUtil;

import app.common.util.AppUtils;
import app.language.LanguageUtils;
import app.config.NotePadUtils;
import app.log.HwNotePadLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The activity is its own click listener for the save, cancel and delete controls and its own
 * touch listener for the content and outer areas; all other callbacks are the anonymous listeners
 * held in fields below.
 */
public class TagCreateActivity extends BaseWideColorActivity implements View.OnClickListener, View.OnTouchListener, Constants {
    public static final int DEFAULT_POSITION = 0;

    private static final String TAG = "TagCreateActivity";

    /**
     * Static monitor held while getIntent copies the launching intent's extras into fields; being
     * static, every instance of this activity shares it.
     */
    private static final Object LOCK = new Object();

    /**
     * Parallel to COLOR_VALUES and to the case order in mColorClickLis: swatch view i stands for
     * color value i, and that index is what selectColorIndex highlights and what the color event
     * reports.
     */
    private static final int[] COLOR_IDS = {R.id.tag_color_1, R.id.tag_color_2, R.id.tag_color_3, R.id.tag_color_4, R.id.tag_color_5, R.id.tag_color_6, R.id.tag_color_7, R.id.tag_color_8};

    private static final String[] COLOR_VALUES = {NotesUtils.normalizeColor("#FA2A2D"), NotesUtils.normalizeColor("#FF7500"), NotesUtils.normalizeColor("#FFBF00"), NotesUtils.normalizeColor("#47CC47"), NotesUtils.normalizeColor("#00BFC9"), NotesUtils.normalizeColor("#00AAEE"), NotesUtils.normalizeColor("#8A2BE2"), NotesUtils.normalizeColor("#3F56EA")};

    private static final int DELETE_TAG_REQUEST_CODE = 11;

    /**
     * The negative codes below are SaveTagTask results, kept below zero so they never equal the 0
     * success value; only RESULT_TAG_EXIST is shown to the user, and any other negative result is
     * logged while the screen stays open.
     */
    private static final int RESULT_TAG_EXIST = -21;

    private static final int RESULT_TAG_INVALID = -22;

    private static final int RESULT_NAME_INVALID = -20;

    /**
     * Also returned by insertTag when the activity context is missing.
     */
    private static final int RESULT_FAILED = -1;

    /**
     * The length counter appears from 45 characters, turns red at 50, and input that would go past
     * 50 is cut back by truncateNameInput.
     */
    private static final int TEXT_TIPS_MAX_LENGTH = 45;

    private static final int TEXT_TIPS_COLOR_MAX_LENGTH = 50;

    private static final int MAX_TAG_LENGTH = 50;

    /**
     * Per-instance copies of the static tables, used for index lookups and swatch highlighting.
     */
    private final int[] mColorIds = COLOR_IDS.clone();

    private final String[] mColorValues = COLOR_VALUES.clone();

    private TagViewData mTag;

    private TagNameWatcher mNameWatcher;

    /**
     * -1 means no stored tag yet; getIntent sets it for an edit, SaveTagTask sets it after an
     * insert, and DeleteTagTask refuses to run while it is still -1.
     */
    private long mTagId = -1;

    private String mTagUuid;

    private String mFolderUuid;

    /**
     * Current text of the name field, rewritten by TagNameWatcher on every change and read by
     * SaveTagTask on its background thread.
     */
    private String mTagName = "";

    /**
     * Name passed in by the caller; TagNameWatcher compares edits against it and falls back to it
     * when the field is emptied.
     */
    private String mOriginalName;

    private ImageView mTagImageView;

    private EditText mTagNameTv;

    /**
     * "#FFFFFF" means no color chosen: chooseDefaultColor only acts while this value is set, and
     * SaveTagTask rejects it with RESULT_TAG_INVALID.
     */
    private String mTagColor = "#FFFFFF";

    /**
     * Compared against "newTag" and "editTag"; those comparisons decide the title, delete icon
     * visibility, result code and event values.
     */
    private String mEditType;

    private RelativeLayout mContentRl;

    private RelativeLayout mBottomRl;

    private LinearLayout mButtonLayout;

    private ImageView mDeleteView;

    private PowerManager.WakeLock mwakeLock;

    /**
     * Tag tree of the same kind (notes or to-dos), loaded in getIntent and used for both default
     * color choice and the duplicate-name check.
     */
    private List<TagViewData> mTagList;

    private Activity mContext;

    /**
     * Taken from the "folder_type" extra; chooses the preview drawable style and the
     * duplicate-name message, and is passed on to the create and list-refresh calls.
     */
    private boolean mIsNote = true;

    private TextView mExistTextView;

    /**
     * Working copy of the palette: chooseDefaultColor removes used entries from it, then
     * resetPresetColors restores all eight.
     */
    private ArrayList<String> mPresetColors = new ArrayList<>();

    private ArrayList<String> mUsedColors = new ArrayList<>();

    private TextView mTextView;

    private View mDivider;

    /**
     * The delete dialog and its controls are rebuilt on every showDeleteDialog call; the checkbox
     * field is assigned only when cloud sync is on.
     */
    private AlertDialog mGlobalDialog;

    private CheckBox mDeleteDialogCB;

    private Button mGlobalDialogDeleteBtn;

    private Button mCancel;

    private Button mSave;

    private TextView mTitle;

    /**
     * Shrinks the title to 15sp once it wraps onto a second line; registered in onCreate and
     * removed in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mTitle == null) {
                return;
            }
            if (mTitle.getLineCount() > 1) {
                mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_15sp));
            }

        }
    };

    /**
     * The checkbox row exists only when cloud sync is on, so all of the gating below happens only
     * in that case.
     */
    private DialogInterface.OnShowListener mDeleteDialogSL = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            if (dialog == null || mGlobalDialog == null || mContext == null) {
                return;
            }
            // The positive button is looked up here, once the dialog is showing, and kept so the
            // checkbox listener can toggle it.
            mGlobalDialogDeleteBtn = mGlobalDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (CloudSyncManager.getInstance(mContext).getSwitchState(mContext)) {
                HwNotePadLog.info(TAG, "mDeleteDialogCB.isChecked() = " + mDeleteDialogCB.isChecked());
                // The "if_delete_tag" preference defaults to 1; when it holds 3 the box starts
                // checked and delete is enabled, otherwise delete stays disabled and greyed until
                // the box is checked.
                if (PreferenceUtil.getCommonPreferences(mContext).getInt("if_delete_tag", 1) != 3) {
                    if (mDeleteDialogCB.isChecked()) {
                        mGlobalDialogDeleteBtn.setEnabled(true);
                    } else {
                        mGlobalDialogDeleteBtn.setEnabled(false);
                        setButtonTextColor(TagCreateActivity.this, mGlobalDialogDeleteBtn, R.color.red_icon_disable_color);
                    }
                } else {
                    mDeleteDialogCB.setChecked(true);
                    mGlobalDialogDeleteBtn.setEnabled(true);
                }
                // Attached after the initial state is set, so the setChecked(true) above does not
                // run the listener.
                mDeleteDialogCB.setOnCheckedChangeListener(mDeleteDialogCheckedChangeListener);
            }
        }
    };

    private DialogInterface.OnClickListener mNegativeClickLis = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.cancel();
            }
        }
    };

    /**
     * Confirming delete first counts entries of this tag that carry a non-blank data_uuid; with
     * any such entry and no valid password session it authenticates before deleting, otherwise it
     * deletes at once.
     */
    private DialogInterface.OnClickListener mMasterDeleteConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mContext == null) {
                return;
            }
            EventReporter.reportToDoShortcutMenuDelete(mContext);
            if (dialog != null) {
                dialog.cancel();
            }
            NotePadUtils.reportOnceEventWithIntValue(mContext, 446, "DELETE_TAG_SAVE", 1);
            LockedDataBaseManager.getInstance(mContext);
            String uuid = mTagUuid;
            Context context = BaseApplication.getAppContext();
            boolean hasLockedDataOfTag = false;
            if (!TextUtils.isEmpty(uuid) && context != null && context.getContentResolver() != null) {
                // count the locked entries that belong to this tag
                int count = 0;
                Cursor cursor = null;
                try {
                    // Only the row count is used, so tag_id is the sole column; rows with a NULL
                    // data_uuid fail the TRIM comparison in SQL and are not counted.
                    cursor = context.getContentResolver().query(NotePadContract.CONTENT_URI, new String[]{"tag_id"},
                            "tag_id = ? AND TRIM (data_uuid) != ''", new String[]{uuid}, null, null);
                    if (cursor != null) {
                        count = cursor.getCount();
                    }
                } catch (SQLException e) {
                    HwNotePadLog.error("LockedDataBaseManager", " SQLException ");
                    count = 0;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                HwNotePadLog.info("LockedDataBaseManager", " hasLockedDataOfTag result " + count);
                hasLockedDataOfTag = count > 0;
            }
            if (hasLockedDataOfTag && !PasswordAuthManager.getInstance().isPasswordValid()) {
                // Devices without locked-note support get a toast, and the tag is not deleted.
                if (!LockPreferences.isDeviceSupport(mContext)) {
                    NotePadUtils.reportOnceEventCount(mContext, 538);
                    Toast.makeText(mContext, R.string.notepad_lock_device_support, Toast.LENGTH_SHORT).show();
                    return;
                }
                NotesUtils.hideSoftInput(mContext);
                // onActivityResult with DELETE_TAG_REQUEST_CODE runs the deletion when resultCode
                // is 1 and reopens the dialog otherwise.
                authenticateLockedAccess(TagCreateActivity.this);
            } else {
                new DeleteTagTask().execute();
            }
        }
    };

    /**
     * Lets a tap anywhere on the checkbox row toggle the box; once the show listener has attached
     * the checked-change listener, that also updates the delete button.
     */
    private View.OnClickListener mCheckBoxOCL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mDeleteDialogCB != null) {
                mDeleteDialogCB.setChecked(!mDeleteDialogCB.isChecked());
            }
        }
    };

    /**
     * Keeps the delete button's enabled state and text color matched to the checkbox.
     */
    private CompoundButton.OnCheckedChangeListener mDeleteDialogCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            HwNotePadLog.info(TAG, "setOnCheckedChangeListener = " + isChecked);
            if (isChecked) {
                mGlobalDialogDeleteBtn.setEnabled(true);
                setButtonTextColor(TagCreateActivity.this, mGlobalDialogDeleteBtn, R.color.delete_text_color);
            } else {
                mGlobalDialogDeleteBtn.setEnabled(false);
                setButtonTextColor(TagCreateActivity.this, mGlobalDialogDeleteBtn, R.color.red_icon_disable_color);
            }
        }
    };

    /**
     * A swatch tap updates the preview, reports the chosen index, highlights the swatch, may mark
     * the tag hidden, refreshes Save and stores the normalized color.
     */
    private View.OnClickListener mColorClickLis = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String color;
            switch (v.getId()) {
                case R.id.tag_color_1:
                    color = "#FA2A2D";
                    break;
                case R.id.tag_color_2:
                    color = "#FF7500";
                    break;
                case R.id.tag_color_3:
                    color = "#FFBF00";
                    break;
                case R.id.tag_color_4:
                    color = "#47CC47";
                    break;
                case R.id.tag_color_5:
                    color = "#00BFC9";
                    break;
                case R.id.tag_color_6:
                    color = "#00AAEE";
                    break;
                case R.id.tag_color_7:
                    color = "#8A2BE2";
                    break;
                case R.id.tag_color_8:
                    color = "#3F56EA";
                    break;
                default:
                    // Reached only for a view id that is not one of the eight swatches.
                    color = "#FFFFFFFF";
                    break;
            }
            if (mTagImageView != null) {
                mTagImageView.setBackground(mIsNote ? CategorySpinnerUtils.getTagDrawable(mContext, color) : CategorySpinnerUtils.getTagLinearDrawable(mContext, color));
            }

            int id = v.getId();
            // For example tag_color_3 maps to "#FFBF00" and to index 2, which is both the reported
            // "color" value and the swatch to highlight.
            int selectedPosition = indexOfColorId(id);
            LinkedHashMap<String, Object> colorMap = new LinkedHashMap<>();
            // The "enter" value is 0 when editing an existing tag and 1 otherwise.
            if ("editTag".equals(mEditType)) {
                colorMap.put("enter", 0);
                colorMap.put("color", selectedPosition);
            } else {
                colorMap.put("enter", 1);
                colorMap.put("color", selectedPosition);
            }
            NotePadUtils.reportOnceEventWithMap(mContext, 444, colorMap);
            selectColorIndex(selectedPosition);
            // Compared before mTagColor is reassigned below, so this tests the new color against
            // the previous one; because setHidden is only reached while isHidden is false, a true
            // value is never reset by this class.
            boolean hidden = !TextUtils.equals(NotesUtils.normalizeColor(color), mTagColor);
            if (!mTag.isHidden() && !TextUtils.isEmpty(mTagName) && !TextUtils.isEmpty(mTagName.trim())) {
                mTag.setHidden(hidden);
            }
            // Save state still depends on the name alone, so picking a color with a blank name
            // leaves Save disabled.
            updateSaveButtonState(TagCreateActivity.this, mTagName);
            mTagColor = NotesUtils.normalizeColor(color);
        }
    };

    /**
     * Linear scan that does not stop early, so it returns the last match, or -1 when the id is not
     * a swatch; selectColorIndex ignores -1.
     */
    private int indexOfColorId(int colorId) {
        int index = -1;
        for (int i = 0; i < mColorIds.length; i++) {
            if (mColorIds[i] == colorId) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Uses fusion auth when the device reports itself secure, otherwise an account dialog; the
     * calling code then receives the result as described at the confirm listener.
     */
    private void authenticateLockedAccess(Activity activity) {
        LockedNoteHelper.saveHuaweiAccountIfChanged(mContext);
        if (LockDialogHelper.isDeviceSecure2(mContext)) {
            FusionAuthHelper.startFusionAuth(mContext, new TagCreateAuthCallback(this), 6);
        } else {
            LockInfo lockInfo = LockDialogHelper.getInstance().buildLockTips(3, activity, null, null);
            LockDialogHelper.getInstance().showAccountDialog(activity, lockInfo.getUuid(), lockInfo.getTitle(), new TagCreateLockClickListener(this)).show();
        }
    }

    /**
     * Keeps the list free of duplicates, so its size counts distinct colors.
     */
    private void addUniqueColor(ArrayList<String> presetColors, String newColor) {
        if (!presetColors.contains(newColor)) {
            presetColors.add(newColor);
        }
    }

    /**
     * Restores the palette in swatch order; onCreate calls this before getIntent, because
     * chooseDefaultColor removes entries from this list.
     */
    private void resetPresetColors() {
        mPresetColors.clear();
        mPresetColors.add(NotesUtils.normalizeColor("#FA2A2D"));
        mPresetColors.add(NotesUtils.normalizeColor("#FF7500"));
        mPresetColors.add(NotesUtils.normalizeColor("#FFBF00"));
        mPresetColors.add(NotesUtils.normalizeColor("#47CC47"));
        mPresetColors.add(NotesUtils.normalizeColor("#00BFC9"));
        mPresetColors.add(NotesUtils.normalizeColor("#00AAEE"));
        mPresetColors.add(NotesUtils.normalizeColor("#8A2BE2"));
        mPresetColors.add(NotesUtils.normalizeColor("#3F56EA"));
    }

    // Picks the first preset color no other tag uses, or a random preset when all are taken.
    private void chooseDefaultColor() {
        // White entries are skipped, and the four legacy values below are swapped for their
        // palette replacements before counting.
        mUsedColors.clear();
        for (TagViewData tag : mTagList) {
            String color = tag.getColor();
            if (!"#FFFFFF".equals(color)) {
                addUniqueColor(mUsedColors, NotesUtils.normalizeColor(color));
            }
        }

        if (mTagColor.equals("#FFFFFF")) {
            if (mUsedColors.contains("#ffff5848")) {
                mUsedColors.remove("#ffff5848");
                addUniqueColor(mUsedColors, NotesUtils.normalizeColor("#FA2A2D"));
            }

            if (mUsedColors.contains("#ff2ed19f")) {
                mUsedColors.remove("#ff2ed19f");
                addUniqueColor(mUsedColors, NotesUtils.normalizeColor("#47CC47"));
            }

            if (mUsedColors.contains("#ff3ed8ff")) {
                mUsedColors.remove("#ff3ed8ff");
                addUniqueColor(mUsedColors, NotesUtils.normalizeColor("#00BFC9"));
            }

            if (mUsedColors.contains("#fffdb126")) {
                mUsedColors.remove("#fffdb126");
                addUniqueColor(mUsedColors, NotesUtils.normalizeColor("#FFBF00"));
            }

            int presetColorslength = mPresetColors.size();
            // The size test counts every distinct non-white color in use, including any outside
            // the palette; at eight or more a random palette entry is picked.
            if (mUsedColors.size() >= presetColorslength) {
                mTagColor = mPresetColors.get(NotesUtils.randomInt(presetColorslength));
            } else {
                for (int i = 0; i < mUsedColors.size(); i++) {
                    mPresetColors.remove(mUsedColors.get(i));
                }
                // With fewer than eight distinct colors removed from eight distinct entries, at
                // least one remains; e.g. if other tags use only the first two palette colors,
                // "#FFBF00" is picked, and the palette is then restored for later calls.
                if (mPresetColors.size() > 0) {
                    mTagColor = mPresetColors.get(0);
                    resetPresetColors();
                }
            }
        }
    }

    /**
     * Checks run in this order: blank name gives -20, white color gives -22, duplicate name gives
     * -21, and only then is the database written; 0 means success.
     */
    class SaveTagTask extends AsyncTask<Void, Void, Long> {
        @Override
        protected Long doInBackground(Void... args) {
            if (TextUtils.isEmpty(mTagName) || TextUtils.isEmpty(mTagName.toString().trim())) {
                return Long.valueOf(RESULT_NAME_INVALID);
            }

            if (!TextUtils.isEmpty(mTagColor) && mTagColor.equalsIgnoreCase("#FFFFFF")) {
                return Long.valueOf(RESULT_TAG_INVALID);
            }

            if (mTagList != null) {
                // A name clashes when another tag with a different id has the same localized name
                // and the same parent folder uuid, or when it equals the localized unclassified
                // label; both comparisons are exact and case-sensitive.
                String unCate = getString(R.string.text_to_dos_unclassified);
                for (int i = 0; i < mTagList.size(); i++) {
                    boolean tagNameEqual =
                            mTagList.get(i).getLocalizedNameWithoutPrefix(mContext).equals(mTagName) && mTagList.get(i).getRemoteId().equals(mFolderUuid) && mTagList.get(
                                    i).getId() != mTagId;
                    boolean unTagNameEqual = !TextUtils.isEmpty(unCate) && unCate.equals(mTagName);
                    if (tagNameEqual || unTagNameEqual) {
                        return Long.valueOf(RESULT_TAG_EXIST);
                    }
                }
            }

            // Any negative result from updateNoteBook is passed on, and any other value becomes 0.
            if ("editTag".equals(mEditType)) {
                long ret = FolderManager.getInstance(mContext).updateNoteBook(mFolderUuid, mTagId, mTagName, mTagColor);
                if (ret < 0) {
                    return Long.valueOf(ret);
                }
                return Long.valueOf(0);
            } else {
                // The new id is kept in mTagId so the result intent reports it.
                long id = insertTag(TagCreateActivity.this, mTagName, mTagColor);
                if (id < 0) {
                    return Long.valueOf(id);
                }
                mTagId = id;
                return Long.valueOf(0);
            }
        }

        @Override
        protected void onPostExecute(Long result) {
            HwNotePadLog.info(TAG, "SaveEditTag onPostExecute " + result);

            if (result == RESULT_TAG_EXIST) {
                // On a name clash the message, a red divider and a disabled Save appear; typing
                // again re-enables Save through updateSaveButtonState.
                mExistTextView.setVisibility(View.VISIBLE);
                mExistTextView.setText(mIsNote ? getResources().getString(R.string.text_name_exists_note) : getResources().getString(R.string.text_name_exists_todo));
                mDivider.setBackgroundColor(getColor(R.color.emui_functional_red));
                mSave.setEnabled(false);
                mSave.setAlpha(0.38F);
                return;
            }
            if (result == 0L) {
                Intent data = new Intent();
                data.putExtra("tag_edit_name", mTagName);
                data.putExtra("tag_edit_color", mTagColor);
                data.putExtra("tag_edit_id", mTagId);
                // The caller's "id" and "is_editor_new_tag" extras are copied back unchanged so
                // the caller can match the result.
                data.putExtra("id", AppUtils.getSafeLongExtra(TagCreateActivity.this.getIntent(), "id", -1L));
                data.putExtra("is_editor_new_tag", AppUtils.getSafeBooleanExtra(TagCreateActivity.this.getIntent(), "is_editor_new_tag", false));
                data.putExtra("folder_uuid", mFolderUuid);
                // An edit finishes with result code 7 and edit_type 2, while a new tag finishes
                // with RESULT_OK.
                if ("editTag".equals(mEditType)) {
                    data.putExtra("edit_type", 2);
                    setResult(7, data);
                } else {
                    setResult(Activity.RESULT_OK, data);
                }
                CategorySpinnerUtils.updateCategoryList(TagCreateActivity.this.getApplicationContext(), mIsNote);
                TagCreateActivity.this.finish();
            } else {
                HwNotePadLog.error(TAG, "SaveEditTag other error: " + result);
            }
            NotesUtils.hideSoftInput(mContext);
        }
    }

    /**
     * Needs a stored id, a uuid and a context; with cloud sync on it calls
     * setKeyUserIfDeleteTagValue before deleting, and any result of zero or more from
     * deleteNoteBookById counts as success.
     */
    class DeleteTagTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... args) {
            boolean ret = false;
            if (mTagId == -1 || TextUtils.isEmpty(mTagUuid) || mContext == null) {
                HwNotePadLog.error(TAG, "SaveDeleteTag is error.");
            } else {
                boolean isSyncOpen = CloudSyncManager.getInstance(mContext).getSwitchState(mContext);
                if (isSyncOpen) {
                    NotesUtils.setKeyUserIfDeleteTagValue(mContext);
                }

                if (FolderManager.getInstance(mContext).deleteNoteBookById(mTagId, mTagUuid) >= 0) {
                    ret = true;
                }
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Boolean ret) {
            // Only a successful delete sets a result and closes; on failure the screen stays open.
            if (ret) {
                Intent data = new Intent();
                data.putExtra("tag_edit_id", mTagId);
                data.putExtra("folder_uuid", mFolderUuid);
                // Result code 7 with edit_type 3 marks a deletion, as opposed to edit_type 2 for
                // an edit.
                data.putExtra("edit_type", 3);
                setResult(7, data);
                CategorySpinnerUtils.updateCategoryList(TagCreateActivity.this.getApplicationContext(), mIsNote);
                TagCreateActivity.this.finish();
            }
            NotesUtils.hideSoftInput(mContext);
        }
    }

    /**
     * Save is enabled only when the text has a non-whitespace character; "  " leaves it disabled
     * at alpha 0.38.
     */
    private static void updateSaveButtonState(TagCreateActivity context, CharSequence s) {
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
            context.mSave.setEnabled(false);
            context.mSave.setAlpha(0.38F);
        } else {
            context.mSave.setEnabled(true);
            context.mSave.setAlpha(1.0F);
        }
    }

    /**
     * Returns the new id from createNewNoteBook, built from the note or to-do flag, the parent
     * folder uuid, the name and the normalized color, or RESULT_FAILED when there is no context.
     */
    private static int insertTag(TagCreateActivity context, String tagName, String color) {
        if (null == context.mContext) {
            return RESULT_FAILED;
        }

        EventReporter.reportToDoNewTagSave(context.mContext.getApplicationContext());
        color = NotesUtils.normalizeColor(color);
        int tagId = FolderManager.getInstance(context.mContext).createNewNoteBook(context.mIsNote, context.mFolderUuid, tagName, color, "");
        return tagId;
    }

    /**
     * Does nothing when either the context or the button is null.
     */
    private static void setButtonTextColor(TagCreateActivity context, Button positiveBtn, int colorId) {
        if (null != context.mContext && (null != positiveBtn)) {
            positiveBtn.setTextColor(context.mContext.getResources().getColor(colorId));
        }
    }

    /**
     * Bound to mTag, the original name and the name field in onCreate.
     */
    private class TagNameWatcher implements TextWatcher {
        private TagViewData tag;

        private String tagName;

        private EditText editView;

        public TagNameWatcher(TagViewData tag, String tagName, EditText editView) {
            this.tag = tag;
            this.tagName = tagName;
            this.editView = editView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int len = 0;
            if (s != null) {
                len = s.length();
                // mTagName follows every change, including the shorter text that truncateNameInput
                // writes back.
                mTagName = s.toString();
                // Input over 50 characters shows a toast and is cut back; the setText inside
                // truncateNameInput runs this watcher again with text within the limit.
                if (len > MAX_TAG_LENGTH && mContext != null) {
                    NotepadUtils.showToast(mContext, R.string.Toast_maximum_limit);
                    TagCreateActivity.truncateNameInput(TagCreateActivity.this, s, start, editView, count, len);
                }
            }
            updateSaveButtonState(TagCreateActivity.this, s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (tag == null || s == null) {
                return;
            }

            // True only when the text differs from the original name, is non-empty and is all
            // whitespace; e.g. original "Work" changed to "  " sets it. As with color taps, once
            // set it is not cleared here.
            boolean hidden = !mTagName.equals(tagName) && !TextUtils.isEmpty(mTagName) && TextUtils.isEmpty(mTagName.trim());
            if (!tag.isHidden()) {
                tag.setHidden(hidden);
            }

            // An emptied field keeps the original name on the tag.
            tag.setName("".equals(mTagName) ? tagName : mTagName);
            if (tag.isHidden()) {
                tag.setData1("0");
            }
            int length = s.toString().length();
            if (mTextView == null || mDivider == null) {
                return;
            }
            // At 47 characters the counter shows "47/50" in grey with the normal divider; from 50
            // both the counter and the divider turn red.
            if (length >= TEXT_TIPS_MAX_LENGTH) {
                mTextView.setVisibility(View.VISIBLE);
                mTextView.setText(length + "/" + MAX_TAG_LENGTH);
                mTextView.setTextColor(
                        length >= TEXT_TIPS_COLOR_MAX_LENGTH ? getResources().getColor(R.color.emui_functional_red) : getResources().getColor(R.color.emui_color_gray_5));
                mDivider.setBackgroundColor(
                        length >= TEXT_TIPS_COLOR_MAX_LENGTH ? getColor(R.color.emui_functional_red) : getColor(R.color.new_todo_list_divider_color));
            } else {
                mTextView.setVisibility(View.GONE);
                mDivider.setBackgroundColor(getColor(R.color.new_todo_list_divider_color));
            }

        }
    }

    /**
     * Keeps only enough of the newly inserted chunk to bring the text back to 50 characters.
     * Returns without changing anything when the span lies outside the text or when the excess is
     * larger than the chunk.
     */
    private static void truncateNameInput(TagCreateActivity context, CharSequence s, int start, EditText etName, int count, int len) {
        if (start < 0 || (start + count) > len) {
            return;
        }
        CharSequence newChar = s.subSequence(start, start + count);
        String input = newChar.toString();
        int inputLen = input.length();
        int over = len - MAX_TAG_LENGTH;
        if (over > inputLen || etName == null) {
            return;
        }
        int selection = etName.getSelectionStart();
        // E.g. 48 characters with 5 pasted: len 53, over 3, so only the first 2 pasted characters
        // are kept and the result has 50 characters.
        int newLen = inputLen - over;
        input = input.substring(0, newLen);
        String newName = s.subSequence(0, start) + input + s.subSequence(start + count, len);
        context.mTagName = newName;
        etName.setText(newName);
        if ((context.mTagName != null) && (context.mTagName.length() < MAX_TAG_LENGTH)) {
            etName.setSelection(newName.length());
        } else {
            // subLen is the number of pasted characters dropped (3 in the example), or the whole
            // chunk when nothing of it was kept.
            int subLen;
            if (!TextUtils.isEmpty(input)) {
                subLen = inputLen - input.length();
            } else {
                subLen = inputLen;
            }
            // A cursor past the new end goes to the end; otherwise it moves back by the dropped
            // count, e.g. a paste of 5 at position 10 leaving the cursor at 15 lands it at 12,
            // right after the 2 kept characters.
            if (selection > newName.length()) {
                etName.setSelection(newName.length());
            } else {
                etName.setSelection(selection - subLen);
            }
        }
    }

    /**
     * The tag tree must load before chooseDefaultColor, which reads mTagList; a color passed in
     * the intent takes priority over choosing one.
     */
    private void getIntent(Intent intent) {
        if (null == intent) {
            return;
        }
        synchronized (LOCK) {
            mIsNote = AppUtils.getSafeBooleanExtra(intent, "folder_type", true);
            mEditType = AppUtils.getSafeStringExtra(intent, "edit_type");
            mTagId = AppUtils.getSafeLongExtra(intent, "tag_edit_id", -1L);
            mTagUuid = AppUtils.getSafeStringExtra(intent, "tag_edit_uuid");
            mTagName = mOriginalName = AppUtils.getSafeStringExtra(intent, "tag_edit_name");
            mTagList = FolderManager.getInstance(mContext).getFolderTagTree(mIsNote, 1);
            if (AppUtils.getSafeStringExtra(intent, "tag_edit_color") == null) {
                chooseDefaultColor();
            } else {
                mTagColor = AppUtils.getSafeStringExtra(intent, "tag_edit_color");
            }
            mFolderUuid = AppUtils.getSafeStringExtra(intent, "folder_uuid");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        HwNotePadLog.info(TAG, "onCreate");
        // The activity serves as its own context for the listeners and helpers that check
        // mContext.
        mContext = this;
        super.onCreate(savedInstanceState);
        // Feature requests have to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.notepad_fragment_background_color));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.notepad_fragment_background_color));
            NotepadUtils.initWindow(window, this);
        }
        // Portrait or multi-window uses the portrait layout, with its button row replaced below;
        // full-screen landscape uses the landscape layout as it is.
        if (isInMultiWindowMode() || !DeviceUtil.isLandscape(this)) {
            setContentView(R.layout.bottom_edit_tag);
        } else {
            setContentView(R.layout.bottom_edit_tag_land);
        }

        // Has to run before getIntent, which may choose a default color from this list.
        resetPresetColors();
        HwNotePadLog.info(TAG, "initViews");
        getIntent(this.getIntent());
        mTitle = findViewById(R.id.tag_title);
        mTitle.setText("newTag".equals(mEditType) ? R.string.notepad_folder_new_notebook : R.string.notepad_folder_edit_notebook);
        if (mListener != null) {
            mTitle.getViewTreeObserver().addOnGlobalLayoutListener(mListener);
        }
        mTagNameTv = (EditText) this.findViewById(R.id.tag_name);
        mTextView = this.findViewById(R.id.tv_new_tags_tips);
        // The text is set before the watcher is added at 722, so filling in the existing name does
        // not count as an edit.
        if (!TextUtils.isEmpty(mOriginalName)) {
            mTagNameTv.setText(mOriginalName);
        }
        mTagImageView = this.findViewById(R.id.tag_view);
        mTagNameTv.requestFocus();
        NotesUtils.showSoftInput(mTagNameTv);
        mTag = new TagViewData();
        mTag.setName(mOriginalName);
        mTag.setId(mTagId);
        mNameWatcher = new TagNameWatcher(mTag, mOriginalName, mTagNameTv);
        mTagNameTv.addTextChangedListener(mNameWatcher);
        // Known legacy strings and listed parsed values are mapped onto one palette color; every
        // if is tested, so a later match overrides an earlier one.
        String tagColor = mTagColor;
        TagData data = new TagData();
        int colorValue = data.parseColorName(tagColor);
        // Map legacy and theme tag colors onto the preset palette.
        String themeColor = "#FFFFFF";
        if (tagColor.equals("#ffff5848") || colorValue == -382419 || colorValue == -42936 || colorValue == -52448) {
            themeColor = NotesUtils.normalizeColor("#FA2A2D");
        }

        if (colorValue == -35584) {
            themeColor = NotesUtils.normalizeColor("#FF7500");
        }

        if (tagColor.equals("#fffdb126") || colorValue == -16640 || colorValue == -151258
                || colorValue == -17893) {
            themeColor = NotesUtils.normalizeColor("#FFBF00");
        }

        if (tagColor.equals("#ff2ed19f") || colorValue == -12071865 || colorValue == -13708897
                || colorValue == -3934976) {
            themeColor = NotesUtils.normalizeColor("#47CC47");
        }

        if (tagColor.equals("#ff3ed8ff") || colorValue == -16728119) {
            themeColor = NotesUtils.normalizeColor("#00BFC9");
        }

        if (colorValue == -16733458 || colorValue == -12658433) {
            themeColor = NotesUtils.normalizeColor("#00AAEE");
        }

        if (colorValue == -7722014 || colorValue == -56684) {
            themeColor = NotesUtils.normalizeColor("#8A2BE2");
        }

        if (colorValue == -12626198) {
            themeColor = NotesUtils.normalizeColor("#3F56EA");
        }
        int index = -1;

        if (!TextUtils.isEmpty(themeColor)) {
            // With no mapping, the raw tag color is looked up in the palette directly; if that
            // also fails the index stays -1 and no swatch is highlighted.
            if (themeColor.equalsIgnoreCase("#FFFFFF")) {
                themeColor = tagColor;
            }
            int colorLength = this.mColorValues.length;
            for (int i = 0; i < colorLength; i++) {
                if (themeColor.equalsIgnoreCase(this.mColorValues[i])) {
                    index = i;
                    break;
                }
            }
        }

        selectColorIndex(index);
        if (mTagImageView != null) {
            // The preview uses the stored color itself, not the mapped palette color.
            mTagImageView.setBackground(mIsNote ? CategorySpinnerUtils.getTagDrawable(mContext, mTagColor) : CategorySpinnerUtils.getTagLinearDrawable(mContext, mTagColor));
        }
        mExistTextView = this.findViewById(R.id.tag_exist_text);
        mDivider = this.findViewById(R.id.divider);

        int[] colorIds = new int[]{R.id.tag_color_1, R.id.tag_color_2, R.id.tag_color_3, R.id.tag_color_4, R.id.tag_color_5, R.id.tag_color_6, R.id.tag_color_7, R.id.tag_color_8};
        ImageView view = null;
        for (int i = 0; i < colorIds.length; i++) {
            view = this.findViewById(colorIds[i]);
            if (view == null) {
                continue;
            }
            view.setOnClickListener(mColorClickLis);
        }

        mButtonLayout = (LinearLayout) findViewById(R.id.button_layout);
        if (mButtonLayout == null) {
            HwNotePadLog.error(TAG, "initButtonView : mButtonLayout is null!");
        } else {
            // The inflated row follows the large-font setting; Cancel and Save are then looked up
            // inside whichever row is present.
            if (isInMultiWindowMode() || !DeviceUtil.isLandscape(this)) {
                mButtonLayout.removeAllViews();
                View layout;
                if (NotepadUtils.isLargeFont(this)) {
                    layout = getLayoutInflater().inflate(R.layout.bottom_edit_tag_button_large, null);
                } else {
                    layout = getLayoutInflater().inflate(R.layout.bottom_edit_tag_button_layout, null);
                }
                mButtonLayout.addView(layout);
            }
            mDeleteView = (ImageView) this.findViewById(R.id.tag_btn_delete);
            mCancel = (Button) mButtonLayout.findViewById(R.id.tag_btn_cancel);
            mSave = (Button) mButtonLayout.findViewById(R.id.tag_btn_save);
            mDeleteView.setOnClickListener(this);
            // A new tag has nothing to delete, so the icon is hidden.
            if ("newTag".equals(mEditType)) {
                mDeleteView.setVisibility(View.GONE);
            }

            if (mCancel != null) {
                mCancel.setOnClickListener(this);
            } else {
                HwNotePadLog.info(TAG, "mBtnCancel is null");
            }

            if (mSave != null) {
                mSave.setOnClickListener(this);
                // Save starts disabled, so an edit cannot be saved until the name changes or a
                // color is tapped with a non-blank name.
                mSave.setEnabled(false);
                mSave.setAlpha(0.38F);
            } else {
                HwNotePadLog.info(TAG, "mBtnSave is null");
            }
        }

        mContentRl = this.findViewById(R.id.tag_content);
        mBottomRl = this.findViewById(R.id.tag_bottom);
        // onTouch consumes every event on both areas, so only a press on the outer area acts.
        mContentRl.setOnTouchListener(this);
        mBottomRl.setOnTouchListener(this);
        ActivityUtils.applyFullScreenFlag(this);
        if (ActivityStyleHelper.isCurvedScreen()) {
            ActivityStyleHelper.enableCurvedScreen(this);
        }
    }

    @Override
    protected void onDestroy() {
        HwNotePadLog.info(TAG, "onDestroy");
        if (mTitle != null && mListener != null) {
            mTitle.getViewTreeObserver().removeOnGlobalLayoutListener(mListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        HwNotePadLog.info(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        HwNotePadLog.info(TAG, "onPause");
        if (mwakeLock == null) {
            mwakeLock = getSystemService(PowerManager.class).newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TagCreateActivity");
        }
        if (mwakeLock.isHeld()) {
            mwakeLock.release();
            mwakeLock = null;
        } else {
            HwNotePadLog.warn(TAG, "WakeLock is no change");
        }

        super.onPause();
    }

    /**
     * An out-of-range index leaves the current highlight as it is; otherwise exactly the swatch at
     * that index is selected.
     */
    private void selectColorIndex(int index) {
        if (index < 0 || index >= this.mColorIds.length) {
            return;
        }
        View word = null;
        for (int i = 0; i < this.mColorIds.length; i++) {
            word = this.findViewById(mColorIds[i]);
            if (word == null) {
                continue;
            }
            if (i == index) {
                word.setSelected(true);
            } else {
                word.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tag_btn_save:
                if ("editTag".equals(mEditType)) {
                    NotePadUtils.reportOnceEventWithIntValue(mContext, 450, "EDIT_NOTE_SAVE", 1);
                } else {
                    NotePadUtils.reportOnceEventWithIntValue(mContext, 451, "NEW_NOTE_SAVE", 1);
                }
                // Validation and the database write happen in the task; this handler only reports
                // the event and starts it.
                new SaveTagTask().execute();
                break;
            case R.id.tag_btn_cancel:
                if ("editTag".equals(mEditType)) {
                    NotePadUtils.reportOnceEventWithIntValue(mContext, 450, "EDIT_NOTE_CANCEL", 2);
                } else {
                    NotePadUtils.reportOnceEventWithIntValue(mContext, 451, "NEW_NOTE_CANCEL", 2);
                }
                NotesUtils.hideSoftInput(mContext);
                // Closing without setResult leaves the caller with the default canceled result.
                finish();
                break;
            case R.id.tag_btn_delete:
                NotePadUtils.reportOnceEventWithMsg(mContext, 445, "{CLICK_FROM:" + (mIsNote ? "NOTES" : "TODO") + "}");
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds and shows the delete confirmation, with the sync-specific message and checkbox row
     * only when cloud sync is on.
     */
    private void showDeleteDialog() {
        HwNotePadLog.info(TAG, "show delete one tag dialog");
        if (null == mContext) {
            HwNotePadLog.info(TAG, "show delete one tag dialog failed for mContext is null");
            return;
        }
        boolean isSyncOpen = CloudSyncManager.getInstance(this.mContext).getSwitchState(this.mContext);
        LayoutInflater inflater = LayoutInflater.from(this.mContext);
        View hintDialogView = inflater.inflate(R.layout.dialog_notepad_delete, null, false);
        TextView hintMsg = hintDialogView.findViewById(R.id.confirm_delete);
        String tips = isSyncOpen ? this.mContext.getString(R.string.dialog_cloud_delete_notebook_tips) : this.mContext.getString(R.string.notepad_folder_delete_notebook_tips);
        if (isSyncOpen) {
            RelativeLayout relativeLayout = hintDialogView.findViewById(R.id.dialog_content_read_rl);
            relativeLayout.setVisibility(View.VISIBLE);
            mDeleteDialogCB = hintDialogView.findViewById(R.id.dialog_content_read_cb);
            relativeLayout.setOnClickListener(mCheckBoxOCL);
        }

        hintMsg.setText(tips);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
        String btnYes = this.mContext.getString(R.string.Dialog_MultiSelect_Delete);
        builder.setView(hintDialogView);
        builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, mNegativeClickLis)
                .setPositiveButton(btnYes, mMasterDeleteConfirmListener);
        mGlobalDialog = builder.create();
        mGlobalDialog.setOnShowListener(mDeleteDialogSL);
        // The dialog is not shown once the activity is finishing.
        if (!mGlobalDialog.isShowing() && !isFinishing()) {
            mGlobalDialog.show();
        }
        // The delete button is tinted with the theme error color; with cloud sync on, the show and
        // checkbox listeners also set its color.
        Button button = mGlobalDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            button.setTextColor(NotepadUtils.getThemeColor(mContext, android.R.attr.colorError));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Escape acts like back, and the event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            HwNotePadLog.info(TAG, "esc key event occur");
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    // A press on the outer area hides the keyboard and closes without a result.
                    case R.id.tag_bottom:
                        NotesUtils.hideSoftInput(mContext);
                        this.finish();
                        break;
                    case R.id.tag_content:
                        break;
                    default:
                        break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void finish() {
        // Every close path, including save, delete, cancel and outer tap, ends here and gets the
        // closing animation.
        super.finish();
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are reloaded for the current language; the layout chosen in onCreate is not
        // inflated again here.
        LanguageUtils.updateResources(this);
        HwNotePadLog.info(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Reports 1 for landscape and 2 for any other orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            EventReporter.reportLayoutChanged(TagCreateActivity.this, 1);
        } else {
            EventReporter.reportLayoutChanged(TagCreateActivity.this, 2);
        }
        ActivityUtils.applyFullScreenFlag(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        HwNotePadLog.info(TAG, "onActivityResult requestCode = " + requestCode + ",resultCode =" + resultCode);
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only the delete authentication result is handled: code 1 deletes and marks the password
        // session valid, and any other code brings the dialog back so the user can retry or
        // cancel.
        if (requestCode == DELETE_TAG_REQUEST_CODE) {
            if (resultCode == 1) {
                new DeleteTagTask().execute();
                PasswordAuthManager.getInstance().applyPasswordValidity(true);
            } else {
                showDeleteDialog();
            }
        }
    }
}
