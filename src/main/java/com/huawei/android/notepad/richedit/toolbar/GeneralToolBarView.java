/*
 * Bottom toolbar of a note or to-do editor, with share, favorite, delete and restore items and a
 * more button that opens a popup menu holding lock and print entries. setFragmentRef must be
 * called first: it stores a weak reference to the editor fragment and the mode flag that later
 * handlers use to choose between the note path and the to-do path. refreshToolState recomputes
 * each item's visibility and enabled state from the fragment's current note or to-do. It runs
 * again on configuration change and just before the more menu opens. Taps are routed by view id in
 * onClick and menu picks by item id in onMenuItemClick, and most of the actual work is handed to
 * the fragment or its note manager.
 */
package com.huawei.android.notepad.richedit.toolbar;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.animation.collect.CollectDrawable;
import app.common.util.AppUtils;

import com.huawei.android.notepad.scandocument.util.ThreadUtil;

import com.example.android.notepad.EditorFragment;
import com.example.android.notepad.ToDoEditorFragment;
import com.example.android.notepad.data.Constants;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.note.NoteManager;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteable;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.locked.auth.PasswordAuthManager;
import com.huawei.android.notepad.locked.databases.LockedDatabase;
import com.huawei.android.notepad.locked.mask.LockedNoteHelper;
import com.huawei.android.notepad.utils.DisplayUtil;
import com.huawei.android.notepad.utils.LassoAdapter;
import com.huawei.haf.common.utils.ResourceUtils;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.PreferenceUtil;

import java.lang.ref.WeakReference;
import java.util.Optional;

import app.log.HwNotePadLog;
/**
 * General toolbar for Note mode and ToDO mode
 *
 */
public class GeneralToolBarView extends LinearLayout implements View.OnClickListener {
    /**
     * Tag for log.
     */
    private static final String TAG = "GeneralToolBarView";

    /**
     * Default state for toolbar item.
     */
    public static final int DEFAULT_STATE = 0;

    /**
     * Animated drawable for the favorite toolbar item.
     */
    private CollectDrawable mFavoriteStateDrawable = null;

    /**
     * Parent note Fragment.
     */
    private WeakReference<EditorFragment> mEditorFragmentRef;

    /**
     * Parent ToDO Fragment.
     */
    private WeakReference<ToDoEditorFragment> mToDoEditorFragmentRef;

    /**
     * Context of toolbar UI.
     */
    Context mContext;

    /**
     * Share toolbar item layout.
     */
    private LinearLayout mShareLayout;

    /**
     * Delete toolbar item.
     */
    private TextView mDelete;

    /**
     * More toolbar item.
     */
    private TextView mMore;

    /**
     * Restore toolbar item.
     */
    private TextView mRestore;

    /**
     * Text description of share toolbar item.
     */
    private TextView mShareText;

    /**
     * Favorite toolbar item layout.
     */
    private LinearLayout mFavoriteLayout;

    /**
     * Favorite checkbox.
     */
    CheckBox mFavoriteCheckbox;

    /**
     * Text description of favorite.
     */
    private TextView mFavoriteText;

    /**
     * ImageView for share toolbar item layout.
     */
    private ImageView mShareImage;

    /**
     * More menu when click more toolbar item.
     */
    private PopupMenu mMoreMenu;

    /**
     * Lock menu item for handling lock and unlock.
     */
    private MenuItem mLockMenuItem;

    /**
     * Print menu item for handler print.
     */
    private MenuItem mPrintItem;

    /**
     * Flag for Note or ToDo mode
     */
    private boolean mIsNote;

    public GeneralToolBarView(Context context) {
        this(context, null);
    }

    public GeneralToolBarView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * With a null context this returns right after super, so every view field stays null. That is
     * what the null checks in later methods guard against.
     */
    public GeneralToolBarView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (context == null) {
            HwNotePadLog.error(TAG, "init -> context is null");
            return;
        }
        mContext = context;
        // The returned flag decides whether the closing call with false at the end of the
        // constructor is made. refreshToolState and RecordToolBarView bracket their work with the
        // same pair of calls.
        boolean isInMultiWindowMode = DisplayUtil.isMultiWindowDensityValid(mContext, true);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating with this view as root attaches the layout's contents directly to this
        // LinearLayout and returns this view, so the lookups below search its children.
        View refreshView = inflater.inflate(R.layout.layout_toolbar_general, this);

        // Get View
        mShareLayout = (LinearLayout) ActivityUtils.findViewSafely(refreshView, R.id.layout_share);
        mShareImage = (ImageView) ActivityUtils.findViewSafely(refreshView, com.huawei.notepad.R.id.share_image);
        mShareText = (TextView) ActivityUtils.findViewSafely(refreshView, R.id.toolbar_txt_share);
        mFavoriteLayout = (LinearLayout) ActivityUtils.findViewSafely(refreshView, R.id.layout_favorite);
        mFavoriteCheckbox = (CheckBox) ActivityUtils.findViewSafely(refreshView, R.id.favorite_checkbox);
        mFavoriteText = (TextView) ActivityUtils.findViewSafely(refreshView, R.id.toolbar_txt_favorite);
        mDelete = (TextView) ActivityUtils.findViewSafely(refreshView, R.id.delete_image);
        mMore = (TextView) ActivityUtils.findViewSafely(refreshView, R.id.more_image);
        mRestore = (TextView) ActivityUtils.findViewSafely(refreshView, R.id.restore_image);

        // Set OnClickListener
        mShareLayout.setOnClickListener(this);
        // Favorite taps are taken on the whole layout rather than on the checkbox, and onClick
        // toggles the checkbox itself.
        mFavoriteLayout.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mRestore.setOnClickListener(this);

        // Set AccessibilityClassName to Button.class
        NotepadUtils.setAccessibilityClassName(mShareLayout, Button.class.getName());
        NotepadUtils.setAccessibilityClassName(mFavoriteText, Button.class.getName());
        NotepadUtils.setAccessibilityClassName(mDelete, Button.class.getName());
        NotepadUtils.setAccessibilityClassName(mMore, Button.class.getName());
        NotepadUtils.setAccessibilityClassName(mRestore, Button.class.getName());

        // Set content description
        mShareLayout.setContentDescription(ResourceUtils.getString3(mContext, R.string.ToolBar_NoteDetail_Share_535));
        // The favorite checkbox gets an accessibility delegate instead of a fixed description
        // here; onClick later sets its description to match the new checked state.
        mFavoriteCheckbox.setAccessibilityDelegate(new FavoriteAccessibilityDelegate(this));
        mDelete.setContentDescription(ResourceUtils.getString3(mContext, R.string.ToolBar_NoteDetail_Delete));
        mMore.setContentDescription(ResourceUtils.getString3(mContext, R.string.ToolBar_NoteDetail_More));
        mRestore.setContentDescription(ResourceUtils.getString3(mContext, R.string.restore_deleted));

        Context activityContext = mContext;
        // The popup menu is built only for an Activity context, because its menu inflater comes
        // from the Activity. For any other context mMoreMenu, mLockMenuItem and mPrintItem stay
        // null and the more button opens nothing.
        if (activityContext instanceof Activity) {
            Activity activity = (Activity) activityContext;

            // Load more popup menu
            mMoreMenu = new PopupMenu(mContext, mMore);
            Menu moreMenu = mMoreMenu.getMenu();
            activity.getMenuInflater().inflate(R.menu.editor_more_menu, moreMenu);
            // These items are kept so that refreshToolState can retitle, check and hide them
            // later.
            mLockMenuItem = moreMenu.findItem(R.id.menu_lock);
            mPrintItem = moreMenu.findItem(R.id.menu_print);
            mMoreMenu.setOnMenuItemClickListener(new MenuItemClickListener(this));
        }

        // The star animation drawable needs a themed context. When none is returned, the drawable
        // stays null and favorite taps toggle the state without animation.
        Context styledContext = NotepadUtils.getThemedContext(mContext);
        if (styledContext != null) {
            mFavoriteStateDrawable = new CollectDrawable(styledContext, true,
                    R.drawable.star_collect, R.drawable.star_cancel);
        }
        if (!isInMultiWindowMode) {
            DisplayUtil.isMultiWindowDensityValid(mContext, false);
        }
    }

    /**
     * hide All tool items.
     */
    private void hideToolItems() {
        // Restore is hidden as well, so after this call no toolbar item is visible until
        // refreshToolState sets a new baseline.
        if (mShareLayout != null) {
            mShareLayout.setVisibility(GONE);
        }
        if (mFavoriteLayout != null) {
            mFavoriteLayout.setVisibility(GONE);
        }
        if (mDelete != null) {
            mDelete.setVisibility(GONE);
        }
        if (mMore != null) {
            mMore.setVisibility(GONE);
        }
        if (mRestore != null) {
            mRestore.setVisibility(GONE);
        }
    }

    /**
     * get EditorFragment.
     *
     * @return get EditorFragment
     */
    private Optional<EditorFragment> getEditorFragment() {
        // Returns empty both before a note fragment has been stored and after the referenced
        // fragment has been garbage-collected, so the toolbar does not keep the fragment alive.
        if (mEditorFragmentRef != null) {
            return Optional.ofNullable(mEditorFragmentRef.get());
        }
        return Optional.empty();
    }

    /**
     * get NoteManager.
     *
     * @return get NoteManager
     */
    private Optional<NoteManager> getNoteManager() {
        // Empty when there is no fragment or when getNoteEditor returns null, because Optional.map
        // turns a null result into empty.
        return getEditorFragment().map(EditorFragment::getNoteEditor);
    }

    /**
     * get task Note Data.
     *
     * @return get TaskNoteData
     */
    private Optional<TaskNoteData> getTaskNoteData() {
        // Empty when no to-do fragment is stored, when it has been collected, or when it has no
        // task note.
        return getTodoEditorFragment().map(ToDoEditorFragment::getTaskNote);
    }

    /**
     * get toDoEditor Fragment.
     *
     * @return get ToDoEditorFragment
     */
    private Optional<ToDoEditorFragment> getTodoEditorFragment() {
        if (mToDoEditorFragmentRef != null) {
            return Optional.ofNullable(mToDoEditorFragmentRef.get());
        }
        return Optional.empty();
    }

    /**
     * Handles a click on an item of the more menu.
     */
    public boolean onMenuItemClick(MenuItem item) {
        // A null item is only logged. Whichever branch runs, the method returns false.
        if (item == null) {
            HwNotePadLog.error(TAG, "onMenuItemClick -> item is null");
        } else {
            int itemId = item.getItemId();
            if (itemId == R.id.menu_lock) {
                HwNotePadLog.info(TAG, "onLockItemClick");
                getEditorFragment().ifPresent(new MenuItemConsumer(item));
            } else if (itemId == R.id.menu_print) {
                HwNotePadLog.info(TAG, "onPrintItemClick");
                // The preference is read once, defaulting to false. The fragment shows the
                // dark-mode print dialog only in dark mode with that preference false; in every
                // other case it prints the note at once.
                boolean isDarkModeList = PreferenceUtil.getCommonPreferences(mContext).getBoolean("if_confirm_dark_mode",
                        false);
                getEditorFragment().ifPresent(editorFragment -> {
                    boolean isDarkModeListTemp = isDarkModeList;
                    if (NotepadUtils.isDarkMode(mContext) && !isDarkModeListTemp) {
                        editorFragment.showDarkModePrintDialog();
                    } else {
                        editorFragment.printNote();
                    }
                });
            }
        }
        return false;
    }

    /**
     * Refresh toolbar view.
     */
    public void refreshToolState() {
        // The multi-window flag read here is matched by the closing call at the end of this
        // method.
        HwNotePadLog.info(TAG, "refreshToolState");

        boolean isInMultiWindowMode  = DisplayUtil.isMultiWindowDensityValid(mContext, true);

        // Baseline: share, favorite, delete and more are visible and restore is hidden; each mode
        // branch below then narrows it. For example, an unlocked, non-deleted, editable note that
        // is not being dragged keeps this baseline with share enabled.
        if (mShareLayout != null) {
            mShareLayout.setVisibility(VISIBLE);
        }
        if (mFavoriteLayout != null) {
            mFavoriteLayout.setVisibility(VISIBLE);
        }
        if (mDelete != null) {
            mDelete.setVisibility(VISIBLE);
        }
        if (mMore != null) {
            mMore.setVisibility(VISIBLE);
        }
        if (mRestore != null) {
            mRestore.setVisibility(GONE);
        }

        // mIsNote comes from setFragmentRef. Each branch reads its own fragment reference, so a
        // flag that does not match the stored fragment finds nothing and leaves the baseline as it
        // is.
        if (mIsNote) {
            HwNotePadLog.info(TAG, "refreshNoteToolState");
            EditorFragment editorFragment = getEditorFragment().orElse(null);
            if (editorFragment != null) {
                NoteManager noteEditor = editorFragment.getNoteEditor();
                // Without a note manager or a note nothing below runs, and the favorite and
                // enabled states from the previous refresh are kept.
                if (noteEditor != null && noteEditor.getNote() != null) {
                    mFavoriteCheckbox.setChecked(noteEditor.isNoteFavorite());
                    mFavoriteText.setText(noteEditor.isNoteFavorite() ?
                            R.string.ToolBar_NoteDetail_Favorites_cancel : R.string.ToolBar_NoteDetail_Favorites_880);

                    boolean isDragging = noteEditor.isDragging();
                    // isPrinting is only queried when the note is not being dragged. Share is
                    // enabled only for not dragging, not printing and editable all at once; for
                    // example, dragging=false, printing=false, editable=false disables it.
                    boolean isPrinting = !isDragging && editorFragment.isPrinting();
                    boolean isEditable = noteEditor.isEditable();
                    mShareLayout.setEnabled(!isDragging && !isPrinting && isEditable);
                    mShareImage.setEnabled(!isDragging && !isPrinting && isEditable);
                    mShareText.setEnabled(!isDragging && !isPrinting && isEditable);

                    // These lookups need the menu, which is inflated only when the context is an
                    // Activity.
                    if (mMoreMenu != null) {
                        // Lock is offered only while the note is neither being dragged nor
                        // printed, and print only while it is editable.
                        mMoreMenu.getMenu().findItem(mLockMenuItem.getItemId()).setVisible(!isDragging && !isPrinting);
                        mMoreMenu.getMenu().findItem(mPrintItem.getItemId()).setVisible(isEditable);
                    }

                    // An empty detail hides every item, but the code below still runs and can show
                    // restore and delete again for a deleted note.
                    if (editorFragment.isEmptyDetail()) {
                        hideToolItems();
                    }

                    Noteable noteData = noteEditor.getNote();
                    boolean isLocked = editorFragment.isNoteLocked(noteData);
                    HwNotePadLog.info(TAG, "refreshToolState -> note is locked? ", isLocked);
                    // Lock titles and deleted-note handling run only when the lock menu item
                    // exists, which needs the menu that is built for an Activity context.
                    if (mLockMenuItem != null) {
                        if (isLocked) {
                            // A locked note hides all items unless the password manager reports a
                            // valid password and the fragment verifies this note. The item
                            // switches to the unlock title and checked state either way.
                            if (!PasswordAuthManager.getInstance().isPasswordValid()||
                                    !editorFragment.verifyLockedNote(noteData)) {
                                HwNotePadLog.info(TAG, "refreshToolState -> password is not valid");
                                hideToolItems();
                            }
                            mLockMenuItem.setTitle(R.string.notepad_menu_unlock);
                            mLockMenuItem.setChecked(true);
                        } else {
                            mLockMenuItem.setTitle(R.string.notepad_menu_lock);
                            mLockMenuItem.setChecked(false);
                        }

                        // For a deleted note, the locked record found by the note's prefix UUID is
                        // attached to the note before getLockState reads it. The toolbar is then
                        // cut down to restore and delete, and those two are hidden as well when
                        // the note still reads as locked, so a locked deleted note shows no items.
                        if (noteData.getDeleteFlag()) {
                            if (noteData instanceof NoteData) {
                                NoteData note = (NoteData) noteData;
                                String prefixUuid = note.getPrefixUuid().toString();
                                note.setLockedData(LockedDatabase.getInstance().getDao()
                                        .findByDataUuid(prefixUuid));
                                boolean recycleLocked = (LockedNoteHelper.getLockState(mContext, note) ==
                                        Constants.LockState.LOCK_LOCKED_STATE);
                                if (mShareLayout != null) {
                                    mShareLayout.setVisibility(GONE);
                                }
                                if (mRestore != null) {
                                    mRestore.setVisibility(recycleLocked ? GONE : VISIBLE);
                                }
                                if (mFavoriteLayout != null) {
                                    mFavoriteLayout.setVisibility(GONE);
                                }
                                if (mDelete != null) {
                                    mDelete.setVisibility(recycleLocked ? GONE : VISIBLE);
                                }
                                if (mMore != null) {
                                    mMore.setVisibility(GONE);
                                }
                            } else {
                                HwNotePadLog.info(TAG, "noteable not instanceof NoteData");
                            }
                        }
                    }
                }
            }
        } else {
            HwNotePadLog.error(TAG, "refreshTodoToolState");
            ToDoEditorFragment toDoEditorFragment = getTodoEditorFragment().orElse(null);
            if (toDoEditorFragment != null) {
                // Editor mode 2 shows delete and hides favorite and more, then picks share for a
                // live to-do or restore for a deleted one. Any other mode hides all items.
                if (toDoEditorFragment.getEditorMode() == 2) {
                    if (mDelete != null) {
                        mDelete.setVisibility(VISIBLE);
                    }
                    if (mFavoriteLayout != null) {
                        mFavoriteLayout.setVisibility(GONE);
                    }
                    if (mMore != null) {
                        mMore.setVisibility(GONE);
                    }
                    if (toDoEditorFragment.isDeletedTodo()) {
                        HwNotePadLog.info(TAG, "refreshTodoToolState -> isDeleted");
                        if (mShareLayout != null) {
                            mShareLayout.setVisibility(GONE);
                        }
                        if (mRestore != null) {
                            mRestore.setVisibility(VISIBLE);
                        }
                    } else {
                        if (mShareLayout != null) {
                            mShareLayout.setVisibility(VISIBLE);
                        }
                        if (mRestore != null) {
                            mRestore.setVisibility(GONE);
                        }
                    }
                } else {
                    hideToolItems();
                }

                // This is checked after the mode branch, so an empty detail hides everything even
                // in mode 2.
                if (toDoEditorFragment.isEmptyDetail()) {
                    hideToolItems();
                }
            } else {
                HwNotePadLog.error(TAG, "refreshTodoToolState -> toDoEditorFragment is null");
            }
        }

        if (!isInMultiWindowMode) {
            DisplayUtil.isMultiWindowDensityValid(mContext, false);
        }
    }

    /**
     * Hide all tool items.
     */
    public void hideAllToolItems() {
        // Public entry to the same hiding. A later refreshToolState call makes items visible
        // again.
        hideToolItems();
    }

    /**
     * Stores the fragment in a weak reference chosen by its type, replacing only the matching
     * reference and leaving the other as it was. isNote is recorded for any non-null fragment,
     * even one whose type matches neither; a null fragment changes nothing. Call this before
     * refreshToolState or any tap, since they otherwise find no fragment.
     */
    public void setFragmentRef(Fragment fragment, boolean isNote) {
        if (fragment == null) {
            HwNotePadLog.error(TAG, "setFragmentRef -> fragment is null");
            return;
        }

        if (fragment instanceof EditorFragment) {
            mEditorFragmentRef = new WeakReference<>((EditorFragment) fragment);
        } else if (fragment instanceof ToDoEditorFragment) {
            mToDoEditorFragmentRef = new WeakReference<>((ToDoEditorFragment) fragment);
        } else {
            HwNotePadLog.error(TAG, "setParentFragment -> fragment is not correct");
        }
        mIsNote = isNote;
    }

    /**
     * Dispatches taps by view id. A null view is ignored, and an unknown id is only logged.
     */
    @Override
    public void onClick(View v) {
        HwNotePadLog.info(TAG, "onClick -> v: ", v);
        if (v == null) {
            return;
        }

        // Click Event
        switch (v.getId()) {
            case R.id.layout_share:
                HwNotePadLog.info(TAG, "onShareImageClick, isNote: ", mIsNote);
                if (mIsNote) {
                    // The display policy is hidden first, and the share dialog is scheduled 30 ms
                    // later. The fragment is looked up again when that runs, so nothing opens if
                    // it has gone by then.
                    getNoteManager().ifPresent(NoteManager::hideDisplayPolicy);
                    ThreadUtil.postDelayed(() -> getEditorFragment().ifPresent(ShareDialogConsumer.INSTANCE),
                            30L);
                } else if (mContext != null && getTaskNoteData().isPresent()) {
                    EventReporter.reportTodoShareCount(mContext);
                    // LassoAdapter shares text through the system share panel.
                    LassoAdapter shareHelper = new LassoAdapter();
                    shareHelper.shareText(mContext, AppUtils.buildQuickNoteShareText(mContext,
                            (TaskNoteable) getTaskNoteData().get()));
                }
                break;
            case R.id.layout_favorite:
                HwNotePadLog.info(TAG, "onFavoriteImageClick");
                boolean flag = false;
                // A tap while the star animation is still running sets flag and is dropped,
                // leaving the favorite state unchanged. Otherwise the animation starts from the
                // current checked state before the toggle below. Clipping is turned off so the
                // animation can draw past the checkbox's bounds.
                if (mFavoriteLayout != null && mFavoriteCheckbox != null && mFavoriteStateDrawable != null) {
                    mFavoriteLayout.setClipToPadding(false);
                    mFavoriteLayout.setClipChildren(false);
                    FavoriteCheckCallback favoriteCheckCallback = new FavoriteCheckCallback(this);
                    if (mFavoriteStateDrawable.isRunning()) {
                        flag = true;
                    } else {
                        mFavoriteCheckbox.setBackground(mFavoriteStateDrawable);
                        mFavoriteStateDrawable.animateDrawable(
                                mFavoriteCheckbox.isChecked(), favoriteCheckCallback);
                    }
                }

                if (flag) {
                    break;
                }

                // The new checked state picks the text. Becoming a favorite shows the
                // cancel-favorite string; for example, unchecked to checked picks
                // Favorites_cancel. The note manager is updated only when a note fragment is
                // stored, while the report runs either way.
                mFavoriteCheckbox.setChecked(!mFavoriteCheckbox.isChecked());
                boolean favorite = mFavoriteCheckbox.isChecked();
                int textId = favorite ? R.string.ToolBar_NoteDetail_Favorites_cancel :
                        R.string.ToolBar_NoteDetail_Favorites_880;
                mFavoriteCheckbox.setContentDescription(ResourceUtils.getString3(mContext, textId));
                mFavoriteText.setText(textId);
                getNoteManager().ifPresent(noteEditor -> {
                    noteEditor.setFavorite(mFavoriteCheckbox.isChecked(), "click_favorite");
                });
                EventReporter.reportMarkSubscription(mContext, favorite);
                break;
            case R.id.delete_image:
                HwNotePadLog.info(TAG, "onDeleteImageClick");
                // Delete goes to the fragment of the current mode. Nothing happens if that
                // fragment has been collected.
                if (mIsNote) {
                    getEditorFragment().ifPresent(ShowEditorPanelConsumer.INSTANCE);
                } else {
                    getTodoEditorFragment().ifPresent(ToDoModeConsumer.INSTANCE);
                }
                break;
            case R.id.more_image:
                HwNotePadLog.info(TAG, "onMoreImageClick");
                EventReporter.reportNotesDetailMore(getContext());
                refreshToolState(); // update menu item according to note state.

                if (mMoreMenu != null){
                    mMoreMenu.show();
                }
                break;
            case R.id.restore_image:
                HwNotePadLog.info(TAG, "onRestoreImageClick, isNote: ", mIsNote);
                if (mIsNote) {
                    getEditorFragment().ifPresent(EditorFragment::restoreNote);
                } else {
                    getTodoEditorFragment().ifPresent(ToDoEditorFragment::restoreDeletedTodo);
                }
                break;
            default:
                HwNotePadLog.error(TAG, "id is incorrect");
                break;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        HwNotePadLog.info(TAG, "onConfigurationChanged");

        super.onConfigurationChanged(newConfig);

        // Recomputes visibility, enabled states and menu entries for the new configuration.
        refreshToolState();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Dismiss the more menu when the toolbar is hidden
        if (visibility == View.GONE && mMoreMenu != null) {
            mMoreMenu.dismiss();
        }
    }
}
