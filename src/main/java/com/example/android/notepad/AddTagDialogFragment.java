/*
 * Shows an AlertDialog that lists tags and folders in a RecyclerView, so the user can pick one for
 * the caller or create a new notebook inline. tagItemClick handles row clicks: a folder row
 * toggles open or shut, an ordinary row reports onTagSelected and dismisses, and the new-tag row
 * swaps into an edit footer with a name field, a color chip and confirm and cancel buttons.
 * Confirm builds a TagViewData and runs CheckTagTask, whose background checkTagName rejects
 * duplicates or an unset color, or else creates the notebook and rebuilds the tree;
 * handleInsertResult applies that outcome on the main thread. setTodoList, setListData and
 * setCurrentSelectId must run before onCreateDialog builds the adapter.
 */
package com.example.android.notepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.HwNotePadLog;
import app.config.NotePadUtils;

import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.util.CategorySpinnerUtils;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.tree.TreeNodeController;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Add Tag DialogFragment.
 *
 */
public class AddTagDialogFragment extends DialogFragment {

    private static final String TAG = "AddTagDialogFragment";
    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreateDialog; the three tag
     * keys below are only written while the edit footer is open.
     */
    private static final String KEY_LISTDATA = "key_listdata";
    private static final String KEY_LISTENER = "key_listener";
    private static final String KEY_IS_TODO_LIST = "is_todo_list";
    private static final String KEY_TAGID = "key_tagid";
    private static final String KEY_IS_SAME = "key_is_same";
    private static final String KEY_TAG_SHOW_FOOTER = "key_tag_show_footer";
    private static final String KEY_TAG_NAME_DATA = "key_tag_name_data";
    private static final String KEY_TAG_COLOR_DATA = "key_tag_color_data";
    private static final String DEFAULT_COLOR_SELECT = "#FFFFFF";
    /**
     * Values compared with TagViewData.getType() in tagItemClick to tell folder rows and the
     * new-tag row from ordinary selectable tags.
     */
    private static final String DEFAULT_ROOT_ITEM = "folder";
    private static final String NEW_TAG_ITEM = "newTag";
    /**
     * Length of the x/y array filled by getLocationInWindow in initPopWindow.
     */
    private static final int TWO_NUM = 2;
    /**
     * Id of the tag shown as selected; it only reaches the adapter through setCurrentSelect in
     * onCreateDialog, so later changes have no effect on an open dialog.
     */
    private long tagId = 0;
    private HwRecyclerView recyclerView;
    private TagAdapter tagAdapter;
    private TagDialogListener listener;
    private List<TagViewData> listData;
    private Dialog dialog;
    /**
     * Shared by the click listener, the footer and confirm; it starts equal to
     * DEFAULT_COLOR_SELECT and is compared with it by exact string match, so a normalized form of
     * white would not count as the sentinel.
     */
    private String selectedColor = "#FFFFFF";
    /**
     * Bound from the clicked new-tag row by tagItemClick; resetFooterView, doCancelOperation and
     * doConfirmOperation dereference it, so they rely on a footer having been opened first.
     */
    private EditText nameEditText;
    /**
     * Restored from saved state to decide whether a draft name and color are read back;
     * tagItemClick sets it to false once the footer is opened again.
     */
    private boolean showFooter = false;
    /**
     * Draft name restored from saved state; tagItemClick puts it back into the EditText and
     * enables confirm whenever it is non-empty.
     */
    private String tagName = "";
    /**
     * The eight palette colors in normalized form and in fixed order; tagItemClick removes used
     * colors from it to choose a default and then calls initDefaultColors to refill it.
     */
    private ArrayList<String> defaultColors = new ArrayList<>();
    private ArrayList<String> colorList = new ArrayList<>();
    private ArrayList<String> todoColorList = new ArrayList<>();
    private View editLayout;
    private View newTagContainer;
    ImageView confirmButton;
    private ImageView cancelButton;
    private View colorView;
    private boolean isSame = false;
    private boolean isTodoList = false;
    private PopupWindow colorPopup;
    /**
     * Adapter position of the row whose edit footer is open, or -1 when none has been opened; used
     * to collapse that footer when another new-tag row is clicked.
     */
    private int editPosition = -1; // Editing position
    /**
     * Kept only so onDestroy can cancel a running name check.
     */
    private AsyncTask checkTask;
    /**
     * Remote id of the new-tag row last opened; it becomes the new tag's remote id and limits the
     * duplicate check to tags with that same remote id.
     */
    private String parentName = "";
    /**
     * One listener serves the confirm and cancel buttons, the color chip and the eight swatches in
     * the color popup; each swatch stores its raw hex string in selectedColor before
     * reportAndSelectColor paints the chip.
     */
    private View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tag_confirm_edit:
                    doConfirmOperation();
                    break;
                case R.id.tag_cancel_edit:
                    doCancelOperation();
                    break;
                case R.id.select_color1:
                    selectedColor = "#FA2A2D";
                    reportAndSelectColor();
                    break;
                case R.id.select_color2:
                    selectedColor = "#FF7500";
                    reportAndSelectColor();
                    break;
                case R.id.select_color3:
                    selectedColor = "#FFBF00";
                    reportAndSelectColor();
                    break;
                case R.id.select_color4:
                    selectedColor = "#47CC47";
                    reportAndSelectColor();
                    break;
                case R.id.select_color5:
                    selectedColor = "#00BFC9";
                    reportAndSelectColor();
                    break;
                case R.id.select_color6:
                    selectedColor = "#00AAEE";
                    reportAndSelectColor();
                    break;
                case R.id.select_color7:
                    selectedColor = "#8A2BE2";
                    reportAndSelectColor();
                    break;
                case R.id.select_color8:
                    selectedColor = "#3F56EA";
                    reportAndSelectColor();
                    break;
                // The chip itself does not change the color; it reports the event and opens the
                // swatch popup anchored to the chip.
                case R.id.tag_new_color_view:
                    EventReporter.reportTagEditColorEdit(getActivity());
                    initPopWindow(view);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * doCancelOperation.
     */
    private void doCancelOperation() {
        // Closes the footer without saving; when the listener reports that the keyboard cannot be
        // hidden, a DONE editor action is sent to the name field first, then the draft is cleared
        // and the soft input hidden.
        HwNotePadLog.info(TAG, "doCancelOperation");
        if (listener != null && !listener.canHideKeyboard(getActivity())) {
            HwNotePadLog.debug(TAG, "cannot hide input keyboard,try again");
            nameEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        resetFooterView(getActivity());
        NotesUtils.hideSoftInput(getActivity());
    }

    /**
     * doConfirmOperation.
     */
    private void doConfirmOperation() {
        // Called from the confirm button; an empty name just collapses the footer, otherwise a
        // TagViewData is built and checked off the main thread.
        HwNotePadLog.info(TAG, "doConfirmOperation");
        Activity activity = getActivity();
        if (activity == null) {
            HwNotePadLog.error(TAG, "doConfirmOperation activity is null.");
            return;
        }
        String inputTagName = nameEditText.getText().toString();
        // normalize the tag color
        selectedColor = NotesUtils.normalizeColor(selectedColor);
        // An empty name needs no check and no insert, so the draft is discarded and the footer
        // closed directly.
        if (TextUtils.isEmpty(inputTagName)) {
            resetFooterView(activity);
        } else {
            final TagViewData tag = new TagViewData();
            tag.setName(inputTagName);
            tag.setColor(selectedColor);
            tag.setRemoteId(parentName);
            // The new tag is ordered after the current maximum, e.g. a maximum of 5 gives 6; a
            // maximum of 0 or less, or Integer.MAX_VALUE where adding 1 would overflow, leaves the
            // user order unset.
            int userOrder = NotesDataHelper.getInstance(activity).queryMaxUserOrder();
            if (userOrder > 0 && userOrder < Integer.MAX_VALUE) {
                tag.setUserOrder(userOrder + 1);
            }
            HwNotePadLog.debug(TAG, "insertNewTagAndCheck");
            // The check task is started only when a list is present; otherwise confirm does
            // nothing and the footer stays open.
            if (listData != null) {
                checkTask = new CheckTagTask(this, tag);
                checkTask.execute();
            }
        }
    }

    /**
     * Raw AsyncTask that runs checkTagName in the background and handleInsertResult on the main
     * thread; it holds the fragment weakly so a pending check does not keep a destroyed dialog
     * alive.
     */
    private static class CheckTagTask extends AsyncTask {
        private TagViewData tag;
        private final WeakReference<AddTagDialogFragment> fragmentRef;

        CheckTagTask(AddTagDialogFragment fragment, TagViewData tag) {
            fragmentRef = new WeakReference<AddTagDialogFragment>(fragment);
            this.tag = tag;
        }

        @Override
        protected Object doInBackground(Object[] param) {
            AddTagDialogFragment fragment = fragmentRef.get();
            // Without a fragment or tag the result is INSERT_FAILED, but onPostExecute then finds
            // no fragment and applies nothing.
            if (fragment == null || tag == null) {
                return new TagCheckResult(TagCheckResult.INSERT_FAILED, null);
            }
            return checkTagName(fragment, tag);
        }

        @Override
        protected void onPostExecute(Object object) {
            // The cast holds because doInBackground only returns TagCheckResult objects.
            TagCheckResult checkResult = (TagCheckResult) object;
            AddTagDialogFragment fragment = fragmentRef.get();
            if (fragment != null) {
                handleInsertResult(fragment, checkResult);
            }
        }
    }

    /**
     * initPopWindow.
     *
     * @param view
     *            color view
     */
    private void initPopWindow(View view) {
        // Builds a focusable popup of eight swatches and shows it above the color chip; the
        // swatches share colorClickListener, and colorSelectOperation dismisses the popup once a
        // color is applied.
        HwNotePadLog.info(TAG, "initPopWindow");
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View contentView = LayoutInflater.from(activity).inflate(R.layout.color_selected, null, false);
        colorPopup = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        colorPopup.setTouchable(true);
        colorPopup.setOutsideTouchable(true);
        // A background drawable is set so the outside-touchable popup can be dismissed by touching
        // outside it.
        colorPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        int[] location = new int[TWO_NUM];
        view.getLocationInWindow(location);
        int offSet = getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
        int contentHeight = getResources().getDimensionPixelSize(R.dimen.pop_color_layout_height);
        boolean isRtl = NotesUtils.isDeviceUsingRtl(view.getContext());
        int gravity = Gravity.TOP | Gravity.START;
        if (isRtl) {
            gravity = Gravity.TOP | Gravity.END;
        }
        // Places the popup's top so that its bottom sits one 24dp offset above the chip, e.g. a
        // chip top at y=900 with a 200px popup and a 60px offset gives y=640.
        int posY = location[1] - contentHeight - offSet;

        // In right-to-left layouts the popup is anchored to the end edge with a fixed 56dp inset
        // rather than the chip's x position.
        if (isRtl) {
            int locationX = getResources().getDimensionPixelSize(R.dimen.dimen_56dp);
            colorPopup.showAtLocation(view, gravity, locationX, posY);
        } else {
            int posX = location[0];
            colorPopup.showAtLocation(view, gravity, posX, posY);
        }

        // Listeners are attached after showing; every swatch goes through colorClickListener,
        // which sets selectedColor and calls reportAndSelectColor.
        ImageView color1ImageView = (ImageView) contentView.findViewById(R.id.select_color1);
        color1ImageView.setOnClickListener(colorClickListener);
        ImageView color2ImageView = (ImageView) contentView.findViewById(R.id.select_color2);
        color2ImageView.setOnClickListener(colorClickListener);
        ImageView color3ImageView = (ImageView) contentView.findViewById(R.id.select_color3);
        color3ImageView.setOnClickListener(colorClickListener);
        ImageView color4ImageView = (ImageView) contentView.findViewById(R.id.select_color4);
        color4ImageView.setOnClickListener(colorClickListener);
        ImageView color5ImageView = (ImageView) contentView.findViewById(R.id.select_color5);
        color5ImageView.setOnClickListener(colorClickListener);
        ImageView color6ImageView = (ImageView) contentView.findViewById(R.id.select_color6);
        color6ImageView.setOnClickListener(colorClickListener);
        ImageView color7ImageView = (ImageView) contentView.findViewById(R.id.select_color7);
        color7ImageView.setOnClickListener(colorClickListener);
        ImageView color8ImageView = (ImageView) contentView.findViewById(R.id.select_color8);
        color8ImageView.setOnClickListener(colorClickListener);
    }

    /**
     * reportAndSelectColor.
     */
    private void reportAndSelectColor() {
        // Needs a bound color chip from an opened footer and a non-empty color; otherwise it logs
        // and neither reports nor repaints.
        if (colorView == null || TextUtils.isEmpty(selectedColor)) {
            HwNotePadLog.error(TAG, "reportAndSelectColor return");
            return;
        }
        Activity activity = getActivity();
        String color = selectedColor;
        if (activity == null) {
            HwNotePadLog.warn("NotePadReporter", "reportTagEditColorSelect error");
        } else if (TextUtils.isEmpty(color)) {
            HwNotePadLog.warn("NotePadReporter", "reportTagEditColorSelect color is null");
        } else {
            // Reports event 166 with the raw selected hex string quoted in the message, then
            // paints the chip and closes the popup.
            NotePadUtils.reportOnceEventWithMsg(activity, 166,
                    "{TAG_EDIT_COLOR_SELECT_COLOR:" + NotePadUtils.wrapInQuotes(color) + "}");
        }
        colorSelectOperation(colorView, selectedColor);
    }

    /**
     * Handles a click on an item of the tag list.
     *
     * @param fragment
     *            the dialog fragment
     * @param view
     *            the clicked item view
     * @param holder
     *            the view holder of the clicked item
     */
    static void tagItemClick(AddTagDialogFragment fragment, View view, RecyclerView.ViewHolder holder) {
        // Static click handler for tag rows; an unusable holder, a missing listener, adapter or
        // view, or an out-of-range position dismisses the whole dialog instead of acting.
        if (holder == null) {
            fragment.dismiss();
            return;
        }
        int layoutPosition = holder.getLayoutPosition();
        boolean isInvalid = fragment.listener == null || fragment.tagAdapter == null || view == null;
        boolean isInRange = layoutPosition >= 0 && layoutPosition < fragment.tagAdapter.getItemCount();
        if (isInvalid || !isInRange) {
            fragment.dismiss();
            return;
        }
        TagViewData tag = fragment.tagAdapter.getNodeAt(layoutPosition);
        if (tag == null) {
            HwNotePadLog.error(TAG, "tagItemClick getItem return null");
            return;
        }
        // Folder rows only expand or collapse in the adapter; nothing is selected and the dialog
        // stays open.
        if (DEFAULT_ROOT_ITEM.equals(tag.getType())) {
            fragment.tagAdapter.toggleFolder(layoutPosition);
            return;
        }
        // An ordinary tag is a final choice: its radio button is checked, event 168 is reported
        // with its localized name, the listener is told, and the dialog is dismissed.
        if (!NEW_TAG_ITEM.equals(tag.getType())) {
            HwNotePadLog.info(TAG, "tagItemClick not new tag");
            RadioButton radioButton = (RadioButton) view.findViewById(R.id.tag_radiobutton);
            if (radioButton != null) {
                radioButton.setChecked(true);
            }
            Activity activity = fragment.getActivity();
            if (activity != null && fragment.isAdded()) {
                String label = tag.getLocalizedName(activity);
                if (TextUtils.isEmpty(label)) {
                    HwNotePadLog.warn("NotePadReporter", "reportTagEditSelectTags tagName is null");
                } else {
                    NotePadUtils.reportOnceEventWithMsg(activity, 168,
                            "{TAG_EDIT_SELECT_TAGS_NAME:" + NotePadUtils.wrapInQuotes(label) + "}");
                }
                fragment.listener.onTagSelected(tag, activity);
            }
            // dismiss can throw IllegalStateException, for example once the activity state has
            // been saved; the exception is only logged.
            try {
                fragment.dismiss();
            } catch (IllegalStateException e) {
                HwNotePadLog.error(TAG, "IllegalStateException:");
            }
            return;
        }
        // the footer of this item is already in edit mode
        if (layoutPosition == fragment.editPosition && fragment.editLayout != null
                && fragment.editLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        // close the edit footer of the previously edited item
        if (fragment.editPosition != -1 && fragment.recyclerView != null) {
            // getChildAt indexes only attached children, so the adapter position is shifted by the
            // first visible position, e.g. editPosition 7 with first visible 3 gives child 4; an
            // off-screen row yields null and is left as it is.
            int firstVisible = fragment.recyclerView.getLayoutManager() instanceof LinearLayoutManager
                    ? ((LinearLayoutManager) fragment.recyclerView.getLayoutManager()).findFirstVisibleItemPosition()
                    : 0;
            View childAt = fragment.recyclerView.getChildAt(fragment.editPosition - firstVisible);
            if (childAt != null) {
                fragment.editLayout = childAt.findViewById(R.id.tag_editLayout);
                fragment.newTagContainer = childAt.findViewById(R.id.tag_newtag_container);
                if (fragment.editLayout != null && fragment.newTagContainer != null) {
                    fragment.editLayout.setVisibility(View.GONE);
                    fragment.newTagContainer.setVisibility(View.VISIBLE);
                }
            }
        }
        // The new tag will be created under this row's remote id, which also scopes the
        // duplicate-name check.
        fragment.parentName = tag.getRemoteId();
        View itemView = holder.itemView;
        HwNotePadLog.info(TAG, "initFooterView");
        // The footer views of this row become the fragment's current footer and stay referenced
        // until another new-tag row is opened.
        fragment.editLayout = itemView.findViewById(R.id.tag_editLayout);
        fragment.newTagContainer = itemView.findViewById(R.id.tag_newtag_container);
        fragment.nameEditText = (EditText) itemView.findViewById(R.id.swipe_tag_new_name);
        fragment.colorView = itemView.findViewById(R.id.tag_new_color_view);
        if (NotepadUtils.isNovaTheme(fragment.getContext())) {
            fragment.colorView.setBackgroundResource(R.drawable.menu_pressed_bg_nova);
        } else {
            fragment.colorView.setBackgroundResource(R.drawable.menu_pressed_bg);
        }
        // Clicking the new-tag row toggles it: a collapsed row opens its editor with focus and
        // keyboard, an open one collapses back to the add label.
        if (fragment.newTagContainer.getVisibility() == View.VISIBLE) {
            fragment.newTagContainer.setVisibility(View.GONE);
            fragment.editLayout.setVisibility(View.VISIBLE);
            fragment.nameEditText.setText(null);
            fragment.nameEditText.setHint(fragment.getString(R.string.notepad_folder_name));
            fragment.colorView.setVisibility(View.VISIBLE);
            fragment.showFooter = false;
            fragment.nameEditText.requestFocus();
            // The used-color list matches the dialog's mode; a default is only picked while the
            // color is still the sentinel, so a restored or popup-chosen color is kept.
            ArrayList<String> usedColors = fragment.isTodoList ? fragment.todoColorList : fragment.colorList;
            if (usedColors != null) {
                // pick a default color that is not used yet
                if (fragment.selectedColor.equals(DEFAULT_COLOR_SELECT)) {
                    // These two stored color values are swapped for normalized palette colors so
                    // that they count as used when compared with the palette.
                    if (usedColors.contains("#ffff5848")) {
                        usedColors.remove("#ffff5848");
                        fragment.addIfAbsent(usedColors, NotesUtils.normalizeColor("#FA2A2D"));
                    }
                    if (usedColors.contains("#fffdb126")) {
                        usedColors.remove("#fffdb126");
                        fragment.addIfAbsent(usedColors, NotesUtils.normalizeColor("#FFBF00"));
                    }
                    // With at least as many used colors as palette entries a random palette color
                    // is taken; otherwise used colors are removed and the first remaining is
                    // picked, e.g. used normalized "#FA2A2D" and "#FF7500" leave normalized
                    // "#FFBF00" first.
                    int size = fragment.defaultColors.size();
                    if (usedColors.size() >= size) {
                        fragment.selectedColor = fragment.defaultColors.get(NotesUtils.randomInt(size));
                    } else {
                        for (int i = 0; i < usedColors.size(); i++) {
                            fragment.defaultColors.remove(usedColors.get(i));
                        }
                        if (fragment.defaultColors.size() > 0) {
                            fragment.selectedColor = fragment.defaultColors.get(0);
                            // The palette is refilled right away because the removal above only
                            // served to find the first unused color.
                            fragment.initDefaultColors();
                        }
                    }
                }
                if (!fragment.selectedColor.equals(DEFAULT_COLOR_SELECT)) {
                    fragment.colorSelectOperation(fragment.colorView, fragment.selectedColor);
                }
            }
            // The dialog window's focus flags are cleared so the EditText can take input focus and
            // the soft keyboard can be shown for it.
            fragment.nameEditText.setEnabled(true);
            fragment.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            fragment.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            InputMethodManager inputManager = null;
            Object systemService = fragment.nameEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (systemService instanceof InputMethodManager) {
                inputManager = (InputMethodManager) systemService;
            }
            if (inputManager != null) {
                inputManager.hideSoftInputFromInputMethod(fragment.nameEditText.getWindowToken(), 0);
            }
            NotesUtils.showSoftInput(fragment.nameEditText);
            // Recorded only in the opening branch, so a later click on another new-tag row knows
            // which footer to collapse.
            fragment.editPosition = layoutPosition;
        } else {
            // Collapsing restores the add-tag label with a 40dp start margin in place of the
            // editor.
            fragment.newTagContainer.setVisibility(View.VISIBLE);
            fragment.editLayout.setVisibility(View.GONE);
            TextView newTagName = (TextView) fragment.newTagContainer.findViewById(R.id.tag_new_name);
            newTagName.setText(fragment.getString(R.string.ToolBar_AllList_Add_TAG));
            ((RelativeLayout.LayoutParams) newTagName.getLayoutParams())
                    .setMarginStart(fragment.getResources().getDimensionPixelSize(R.dimen.dimen_40dp));
        }
        fragment.nameEditText.addTextChangedListener(new TagNameTextWatcher(fragment));
        fragment.cancelButton = (ImageView) itemView.findViewById(R.id.tag_cancel_edit);
        fragment.confirmButton = (ImageView) itemView.findViewById(R.id.tag_confirm_edit);
        // A restored draft name is put back with the cursor at its end and confirm enabled; with
        // no draft, confirm starts disabled.
        if (!TextUtils.isEmpty(fragment.tagName)) {
            fragment.nameEditText.setText(fragment.tagName);
            fragment.nameEditText.setSelection(fragment.tagName.length());
            fragment.confirmButton.setEnabled(true);
        } else {
            fragment.confirmButton.setEnabled(false);
        }
        // Paints the chip whenever a real color is chosen, including a restored one or one picked
        // above.
        if (!fragment.selectedColor.equals(DEFAULT_COLOR_SELECT)) {
            fragment.colorSelectOperation(fragment.colorView, fragment.selectedColor);
        }
        // Buttons and chip are wired on every click so they always point at the current row's
        // views.
        fragment.cancelButton.setOnClickListener(fragment.colorClickListener);
        fragment.confirmButton.setOnClickListener(fragment.colorClickListener);
        fragment.colorView.setOnClickListener(fragment.colorClickListener);
    }

    /**
     * setTodoList.
     *
     * @param isTodoList
     *            if todo list
     */
    public void setTodoList(boolean isTodoList) {
        // Must be set before setListData, because refreshColorList branches on it; it also chooses
        // the preferences file, the adapter mode, the color rule in checkTagName and the kind of
        // notebook created.
        this.isTodoList = isTodoList;
    }

    /**
     * Sets the same-selection flag and passes it to the adapter.
     *
     * @param isSame
     *            same-selection flag
     */
    public void setIsSame(boolean isSame) {
        // Unlike tagId, this flag is also pushed into an adapter that already exists.
        this.isSame = isSame;
        if (tagAdapter != null) {
            tagAdapter.setSelectionActive(isSame);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restores state when recreated, then builds the dialog around a RecyclerView whose
        // adapter shares the same listData list that handleInsertResult later refills.
        super.onCreateDialog(savedInstanceState);
        if (savedInstanceState != null) {
            try {
                // If reading the list fails, listData stays as it was and the color lists are
                // rebuilt from it unchanged.
                listData = savedInstanceState.getParcelableArrayList(KEY_LISTDATA);
            } catch (IndexOutOfBoundsException e) {
                HwNotePadLog.error(TAG, "Bundle IndexOutOfBoundsException in onCreateDialog");
            }
            refreshColorList(listData);
            initDefaultColors();
            HwNotePadLog.info(TAG, "mListData is null:" + (listData == null));
            // The listener only survives recreation when it is a Parcelable that implements
            // TagDialogListener; otherwise listener stays null and tag rows just dismiss the
            // dialog.
            Parcelable savedListener = savedInstanceState
                    .getParcelable(KEY_LISTENER);
            if (savedListener instanceof TagDialogListener) {
                listener = (TagDialogListener) savedListener;
            }
            tagId = savedInstanceState.getLong(KEY_TAGID);
            isSame = savedInstanceState.getBoolean(KEY_IS_SAME);
            showFooter = savedInstanceState.getBoolean(KEY_TAG_SHOW_FOOTER);
            // Draft name and color are read back only if the footer was open when state was saved.
            if (showFooter) {
                tagName = savedInstanceState.getString(KEY_TAG_NAME_DATA);
                selectedColor = savedInstanceState.getString(KEY_TAG_COLOR_DATA);
            }
            isTodoList = savedInstanceState.getBoolean(KEY_IS_TODO_LIST);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Header
        builder.setTitle(R.string.notepad_folder_select_notebook);
        // Folder open/closed state is kept per mode in a separate preferences file and passed to
        // the adapter.
        String prefs = isTodoList ? "task_sp" : "notepad_sp";
        Set<String> closedStatus =
                NotesUtils.getFolderStatusFromSp(getContext(), prefs, "folderMainMoveClosedStatus");
        // Adapter to show list content
        tagAdapter = new TagAdapter(getActivity(), listData, 2, closedStatus, "");
        tagAdapter.setTodoMode(isTodoList);
        tagAdapter.setSelectionActive(isSame);
        tagAdapter.setViewMode(3);
        tagAdapter.setCurrentSelect(tagId);
        // Set up layouts.
        View add_tag_list = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit_tag_layout, null, false);
        recyclerView = (HwRecyclerView) add_tag_list.findViewById(R.id.tag_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnItemTouchListener(new TagRecyclerCallback(this, recyclerView, add_tag_list));
        recyclerView.setAdapter(tagAdapter);
        builder.setView(add_tag_list);
        // Footer
        builder.setNegativeButton(R.string.cancel, null);

        dialog = builder.create();

        // Landscape phones keep the window's default soft-input mode; other devices resize the
        // dialog for the keyboard.
        if (getContext() != null && DeviceUtil.isLandscapePhone(getContext())) {
            HwNotePadLog.info(TAG, "do nothing when is phone and land");
        } else {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        NotepadUtils.adaptDialogWindow(getActivity(), dialog);
        return dialog;
    }

    /**
     * Runs on the background thread: a matching localized name under the same parent remote id, or
     * the reserved unclassified name, gives TAG_IS_REPEAT; otherwise the notebook is created and
     * the refreshed tree returned.
     */
    private static TagCheckResult checkTagName(AddTagDialogFragment fragment, TagViewData tag) {
        if (fragment.listData != null) {
            String unclassifiedName = fragment.getString(R.string.text_to_dos_unclassified);
            for (TagViewData t : fragment.listData) {
                if (t == null) {
                    continue;
                }
                String mylabel = t.getLocalizedName(fragment.getActivity());
                String mRemoteId = t.getRemoteId();
                // Example: an existing "Work" with remote id P and parentName P rejects a new
                // "Work", while the same name under another remote id passes.
                boolean sameName = !TextUtils.isEmpty(mylabel) && mylabel.equals(tag.getLocalizedName(fragment.getActivity()))
                        && !TextUtils.isEmpty(mRemoteId) && mRemoteId.equals(fragment.parentName);
                // the unclassified name is reserved
                boolean isUnclassified = !TextUtils.isEmpty(unclassifiedName)
                        && unclassifiedName.equals(tag.getLocalizedName(fragment.getActivity()));
                if (sameName || isUnclassified) {
                    return new TagCheckResult(TagCheckResult.TAG_IS_REPEAT, null);
                }
            }
        }
        TagCheckResult result;
        if (!fragment.isTodoList && DEFAULT_COLOR_SELECT.equalsIgnoreCase(tag.getColor())) {
            result = new TagCheckResult(TagCheckResult.COLOR_INVALID, null);
        } else {
            long d =
                    FolderManager.getInstance(fragment.getActivity())
                            .createNewNoteBook(!fragment.isTodoList, tag.getRemoteId(), tag.getName(),
                                    tag.getColor(), "");
            // A negative id from createNewNoteBook is treated as a failed insert.
            if (d < 0) {
                result = new TagCheckResult(TagCheckResult.INSERT_FAILED, null);
            } else {
                // The folder tree is rebuilt from FolderManager and reduced to its roots, which
                // become the new adapter content.
                List<TagViewData> tagTree =
                        TreeNodeController.buildTree(
                                FolderManager.getInstance(fragment.getActivity()).getFolderTagTree(!fragment.isTodoList, 4),
                                2, new HashSet<>());
                tagTree = TreeNodeController.collectRoots(tagTree);
                result = new TagCheckResult(TagCheckResult.NEED_REFRESH, tagTree);
            }
        }
        return result;
    }

    /**
     * Applies a check result on the main thread; a missing result or activity, or a detached
     * fragment, applies nothing.
     */
    private static void handleInsertResult(AddTagDialogFragment fragment, TagCheckResult checkResult) {
        boolean isDismiss = true;
        Activity activity = fragment.getActivity();
        if (checkResult == null || activity == null || !fragment.isAdded()) {
            isDismiss = false;
        } else {
            int tagpos;
            switch (checkResult.code) {
                case TagCheckResult.NEED_REFRESH:
                    NotesUtils.hideSoftInput(activity);

                    // The shared list is replaced only when the rebuilt tree is larger than the
                    // current list; the used-color lists and palette are then rebuilt from it.
                    if (checkResult.list != null && fragment.listData != null
                            && checkResult.list.size() > fragment.listData.size()) {
                        fragment.listData.clear();
                        fragment.listData.addAll(checkResult.list);
                        fragment.refreshColorList(fragment.listData);
                        fragment.initDefaultColors();
                    }
                    fragment.tagAdapter.setVisibleNodes(checkResult.list);
                    if (fragment.listData.size() < 1) {
                        return;
                    }
                    tagpos = fragment.isTodoList ? fragment.listData.size() - 1 : 0;
                    if (tagpos >= 0 && tagpos < fragment.listData.size()) {
                        fragment.tagAdapter.notifyDataSetChanged();
                        fragment.resetFooterView(activity);
                        break;
                    }
                    return;
                // A duplicate keeps the footer and draft open so the name can be changed, and
                // isDismiss false skips the keyboard step below.
                case TagCheckResult.TAG_IS_REPEAT: // Tag name already exists
                    Toast toast =
                            Toast.makeText(activity,
                                    fragment.getString(fragment.isTodoList
                                            ? R.string.text_name_exists_todo
                                            : R.string.text_name_exists_note), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    isDismiss = false;
                    break;
                // With no color chosen a toast asks for one; the footer and draft stay open.
                case TagCheckResult.COLOR_INVALID: // No color selected
                    Toast colorToast = Toast.makeText(activity, fragment.getString(R.string.edittags_no_select_color),
                            Toast.LENGTH_SHORT);
                    colorToast.setGravity(Gravity.CENTER, 0, 0);
                    colorToast.show();
                    break;
                // A failed insert discards the draft and collapses the footer.
                case TagCheckResult.INSERT_FAILED: // Failed to insert data into the database
                    fragment.tagAdapter.notifyDataSetChanged();
                    fragment.resetFooterView(activity);
                    break;
                default:
                    HwNotePadLog.debug(TAG, "do nothing");
                    break;
            }
            // After a reset or refresh, a DONE editor action is sent when the listener reports the
            // keyboard cannot be hidden.
            if (isDismiss && fragment.listener != null && !fragment.listener.canHideKeyboard(activity)) {
                HwNotePadLog.debug(TAG, "cannot hide input keyboard,try again");
                fragment.nameEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
        }

    }

    /**
     * Keeps the list free of duplicate color strings.
     */
    private void addIfAbsent(ArrayList<String> colorList, String normalColor) {
        if (!colorList.contains(normalColor)) {
            colorList.add(normalColor);
        }
    }

    /**
     * Refills the palette in fixed order; the order matters because tagItemClick picks the first
     * entry not yet used.
     */
    private void initDefaultColors() {
        defaultColors.clear();
        defaultColors.add(NotesUtils.normalizeColor("#FA2A2D"));
        defaultColors.add(NotesUtils.normalizeColor("#FF7500"));
        defaultColors.add(NotesUtils.normalizeColor("#FFBF00"));
        defaultColors.add(NotesUtils.normalizeColor("#47CC47"));
        defaultColors.add(NotesUtils.normalizeColor("#00BFC9"));
        defaultColors.add(NotesUtils.normalizeColor("#00AAEE"));
        defaultColors.add(NotesUtils.normalizeColor("#8A2BE2"));
        defaultColors.add(NotesUtils.normalizeColor("#3F56EA"));
    }

    /**
     * Collects the normalized colors of existing tags into the list for the current mode, skipping
     * "#FFFFFFFF"; only the note path also runs refreshColorHexConvert.
     */
    private void refreshColorList(List<TagViewData> listData) {
        if (isTodoList && listData != null) {
            if (todoColorList == null) {
                todoColorList = new ArrayList<String>();
            } else {
                todoColorList.clear();
            }
            for (TagViewData listItem : listData) {
                String colorItem = listItem.getColor();
                if (!"#FFFFFFFF".equals(colorItem)) {
                    colorItem = NotesUtils.normalizeColor(colorItem);
                    addIfAbsent(todoColorList, colorItem);
                }
            }
            todoColorList.remove("#FFFFFFFF");
        } else {
            if (listData != null) {
                this.colorList.clear();
                for (TagViewData listItem : listData) {
                    String colorItem = listItem.getColor();
                    if (!"#FFFFFFFF".equals(colorItem)) {
                        colorItem = NotesUtils.normalizeColor(colorItem);
                        addIfAbsent(this.colorList, colorItem);
                    }
                }
                if (this.colorList != null && this.colorList.size() > 0) {
                    refreshColorHexConvert(this.colorList);
                }
            }
        }
    }

    /**
     * Replaces four stored color values with their normalized palette counterparts and drops
     * "#FFFFFFFF", so used colors compare equal to palette entries.
     */
    private void refreshColorHexConvert(ArrayList<String> colorList) {
        if (colorList.contains("#ffff5848")) {
            colorList.remove("#ffff5848");
            CategorySpinnerUtils.addIfAbsent(colorList, NotesUtils.normalizeColor("#FA2A2D"));
        }
        if (colorList.contains("#fffdb126")) {
            colorList.remove("#fffdb126");
            CategorySpinnerUtils.addIfAbsent(colorList, NotesUtils.normalizeColor("#FFBF00"));
        }
        if (colorList.contains("#ff3ed8ff")) {
            colorList.remove("#ff3ed8ff");
            CategorySpinnerUtils.addIfAbsent(colorList, NotesUtils.normalizeColor("#00AAEE"));
        }
        if (colorList.contains("#ff2ed19f")) {
            colorList.remove("#ff2ed19f");
            CategorySpinnerUtils.addIfAbsent(colorList, NotesUtils.normalizeColor("#47CC47"));
        }
        colorList.remove("#FFFFFFFF");
    }

    /**
     * Paints the chip with the chosen color, closes the popup and updates the chip's content
     * description; a null color only closes the popup.
     */
    private void colorSelectOperation(View colorView, String colorselect) {
        HwNotePadLog.debug(TAG, "colorSelectOperation");
        if (colorselect == null) {
            if (colorPopup != null) {
                colorPopup.dismiss();
                colorPopup = null;
            }
            return;
        }
        Context activity = getActivity();
        if (activity == null) {
            return;
        }
        String normalColor = NotesUtils.normalizeColor(colorselect);
        int colorresult = CategorySpinnerUtils.getTagColor(getActivity(), normalColor);
        HwNotePadLog.debug(TAG, "getColorDrawable");
        // mutate gives this drawable its own state, so the tint does not carry over to other users
        // of the same resource.
        Drawable colorDrawable = activity.getDrawable(R.drawable.ic_tag_new_add).mutate();
        colorDrawable.setTint(colorresult);
        if (colorView instanceof ImageView) {
            ((ImageView) colorView).setImageDrawable(colorDrawable);
        } else {
            colorView.setBackground(colorDrawable);
        }
        if (colorPopup != null) {
            colorPopup.dismiss();
            colorPopup = null;
        }

        // The switch matches the raw string, so both the lower-case ARGB form and the popup's hex
        // form of each palette color get a named suffix; any other string keeps the base
        // description and is logged.
        if (this.colorView != null) {
            String description = getResources().getString(R.string.ContentDescription_Tag_Color);
            switch (colorselect) {
                case "#fffa2a2d":
                case "#FA2A2D":
                    description = description + ", "
                            + getResources().getString(R.string.ContentDescription_Tag_Color1);
                    break;
                case "#ffff7500":
                case "#FF7500":
                    description = description + ", "
                            + getResources().getString(R.string.ContentDescription_Tag_Color9);
                    break;
                case "#ffffbf00":
                case "#FFBF00":
                    description = description + ", "
                            + getResources().getString(R.string.ContentDescription_Tag_Color2);
                    break;
                case "#ff47cc47":
                case "#47CC47":
                    description = description + ", "
                            + getResources().getString(R.string.ContentDescription_Tag_Color4);
                    break;
                case "#ff00bfc9":
                case "#00BFC9":
                    description = description + ", "
                            + getResources().getString(R.string.ContentDescription_Tag_Color3);
                    break;
                case "#ff00aaee":
                case "#00AAEE":
                    description = description + ", "
                            + getResources().getString(R.string.ContentDescription_Tag_Color5);
                    break;
                case "#ff8a2be2":
                case "#8A2BE2":
                    description = description + ", "
                            + getResources().getString(R.string.ContentDescription_Tag_Color7);
                    break;
                case "#ff3f56ea":
                case "#3F56EA":
                    description = description + ", "
                            + getResources().getString(R.string.ContentDescription_Tag_Color6);
                    break;
                default:
                    HwNotePadLog.error(TAG, "setColorViewContentDescription: No color matched");
                    break;
            }
            this.colorView.setContentDescription(description);
        }
    }

    /**
     * Discards the draft: the name is cleared, the color set back to the sentinel, the chip icon
     * restored and the footer collapsed; it needs the footer views bound by tagItemClick.
     */
    private void resetFooterView(Context activity) {
        HwNotePadLog.debug(TAG, "resetFooterView");
        if (!TextUtils.isEmpty(nameEditText.getText().toString().trim())) {
            nameEditText.setText("");
        }
        if (!selectedColor.equals(DEFAULT_COLOR_SELECT)) {
            selectedColor = DEFAULT_COLOR_SELECT;
        }
        if (this.colorView instanceof ImageView) {
            ((ImageView) this.colorView).setImageDrawable(activity.getDrawable(R.drawable.ic_notepad_tag));
        } else {
            colorView.setBackground(activity.getDrawable(R.drawable.ic_notepad_tag));
        }
        editLayout.setVisibility(View.GONE);
        newTagContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Releases the popup, the dialog and a running check task (cancelled with interrupt), and
     * empties the color lists.
     */
    @Override
    public void onDestroy() {
        if (colorPopup != null) {
            colorPopup.dismiss();
            colorPopup = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (checkTask != null) {
            checkTask.cancel(true);
            checkTask = null;
        }
        defaultColors.clear();
        colorList.clear();
        todoColorList.clear();
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        HwNotePadLog.info(TAG, "activity = " + activity);
        if (activity instanceof NotePadActivity) {
            NotePadActivity noteActivity = (NotePadActivity) activity;
            if (noteActivity.getFragmentContainer() != null) {
                noteActivity.getFragmentContainer().setSelectedContainer(0);
            }
        }
        if (listener != null) {
            listener.onDismissed(getActivity());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            if (listData != null && listData instanceof ArrayList<?>) {
                outState.putParcelableArrayList(KEY_LISTDATA, (ArrayList<TagViewData>) listData);
            }
            if (listener instanceof Parcelable) {
                outState.putParcelable(KEY_LISTENER, (Parcelable) listener);
            }
            outState.putBoolean(KEY_IS_TODO_LIST, isTodoList);
            outState.putLong(KEY_TAGID, tagId);
            outState.putBoolean(KEY_IS_SAME, isSame);
            if (editLayout != null && editLayout.getVisibility() == View.VISIBLE) {
                outState.putBoolean(KEY_TAG_SHOW_FOOTER, true);
                outState.putString(KEY_TAG_NAME_DATA, nameEditText.getText().toString().trim());
                outState.putString(KEY_TAG_COLOR_DATA, selectedColor);
            }
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Read only in onCreateDialog, so it must be set before the dialog is created.
     */
    public void setCurrentSelectId(long curId) {
        tagId = curId;
    }

    /**
     * Set listener.
     *
     * @param listener
     *            instance of TagDialogListener
     */
    public void setListener(TagDialogListener listener) {
        // Receives tag selection and dismiss callbacks and answers whether the keyboard can be
        // hidden.
        this.listener = listener;
    }

    /**
     * Set list data to Dialog.
     *
     * @param listViewDatas
     *            data to show in Dialog
     */
    public void setListData(List<TagViewData> listViewDatas) {
        // Keeps this same list object, which handleInsertResult later clears and refills, and
        // rebuilds the used-color list and palette from it.
        listData = listViewDatas;
        refreshColorList(listViewDatas);
        initDefaultColors();
    }

    /**
     * Interface for tag dialog.
     *
     */
    interface TagDialogListener {
        /**
         * onTagSelected.
         *
         * @param tag
         *            selected tag
         * @param activity
         *            the activity
         */
        void onTagSelected(TagData tag, Activity activity);

        /**
         * onDismissed.
         *
         * @param activity
         *            the activity
         */
        void onDismissed(Activity activity);

        /**
         * canHideKeyboard.
         *
         * @param activity
         *            the activity to test.
         * @return boolean check results
         */
        boolean canHideKeyboard(Activity activity);
    }

    /**
     * Check result for new tag name.
     *
     */
    public static class TagCheckResult {

        /**
         * tag name is repeat.
         */
        public static final int TAG_IS_REPEAT = 0;

        /**
         * no color selected, the default color is still set.
         */
        public static final int COLOR_INVALID = 1;

        /**
         * refresh data for dialog and go next step.
         */
        public static final int NEED_REFRESH = 2;

        /**
         * cannot insert data to database.
         */
        public static final int INSERT_FAILED = 3;

        /**
         * Check result code, should be one of the constants.
         */
        int code;

        /**
         * List for new tag data if insert success, maybe null.
         */
        List<TagViewData> list;


        /**
         * code is one of the four constants handled in handleInsertResult; list is non-null only
         * for NEED_REFRESH.
         */
        TagCheckResult(int code, List<TagViewData> list) {
            this.code = code;
            this.list = list;
        }
    }
}
