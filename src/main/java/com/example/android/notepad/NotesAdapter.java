/*
 * Backs the notes RecyclerView in list mode (viewMode 0, ListHolder rows with swipe menus) and
 * grid mode (viewMode 1, GridHolder cards). At most one header row comes before the notes: a
 * search-results title, or a cloud, speech-to-text or quick-note tips card. getItemViewType turns
 * an adapter position into a header type or a note layout type, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder shifts the position past the header, records the
 * view-to-data mapping in positionMap and fills the holder from the shared notes list. Swipe
 * buttons on list rows only record swipedNoteId and a pending flag; SwipeCallback.onClose then
 * writes the favourite or pin change, while a delete goes through a confirmation dialog, optional
 * authentication, the fragment's delete animation and finally a background delete. Preference
 * listeners are registered in the constructor, so unregisterPreferenceChangeListener and
 * unregisterQuickNoteListener must be called when the adapter is dropped.
 */
package com.example.android.notepad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.LeadingMarginSpan;
import android.util.ArrayMap;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.common.util.AppUtils;
import app.log.HwNotePadLog;
import app.config.NotePadUtils;

import com.example.android.notepad.bullet.BulletSpanHelper;
import com.example.android.notepad.bullet.span.TabSpanHelper;
import com.example.android.notepad.cache.CacheGenerator;
import com.example.android.notepad.cache.CachePool;
import com.example.android.notepad.cloud.CloudSyncManager;
import com.example.android.notepad.cloud.HwSyncConstants;
import com.example.android.notepad.data.Constants;
import com.example.android.notepad.data.Data8Entrty;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.Param;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.note.NoteContentHandler;
import com.example.android.notepad.note.NoteElement;
import com.example.android.notepad.quicknote.floatwindow.QuickNoteHelper;
import com.example.android.notepad.reminder.RemindUtils;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.settings.SettingsFragment;
import com.example.android.notepad.ui.NoteListTextView;
import com.example.android.notepad.ui.NoteRecyclerListView;
import com.example.android.notepad.ui.NoteSwipeItem;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.ImageLoadTask;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.OnRecyclerItemClickListener;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.animation.SpringAnimationManager;
import com.huawei.android.notepad.animation.InstallDialog;
import com.huawei.android.notepad.data.PresetNotesHelper;
import com.huawei.android.notepad.locked.auth.FusionAuthHelper;
import com.huawei.android.notepad.locked.auth.LockDialogHelper;
import com.huawei.android.notepad.locked.auth.LockInfo;
import com.huawei.android.notepad.locked.auth.PasswordAuthManager;
import com.huawei.android.notepad.locked.prefs.LockPreferences;
import com.huawei.android.notepad.locked.mask.LockedNoteHelper;
import com.huawei.android.notepad.presenter.NoteListPresenter;
import com.huawei.android.notepad.readlater.util.cache.BitmapCallback;
import com.huawei.android.notepad.richedit.span.GridTabSpan;
import com.huawei.android.notepad.utils.FileUtils;
import com.huawei.android.notepad.utils.LogCollectHelper;
import com.huawei.android.notepad.utils.NoteCompatUtil;
import com.huawei.android.notepad.utils.SplitColumnUtil;
import com.huawei.android.notepad.views.ShadowViewCard;
import com.huawei.coauth.fusion.FusionAuthContext;
import com.huawei.coauth.fusion.FusionAuthType;
import com.huawei.haf.common.utils.DeviceUtils;
import com.huawei.haf.common.utils.GsonUtil;
import com.huawei.haf.common.utils.bitmap.BitmapUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.ui.ActivityUtils;
import com.huawei.notepad.R;
import com.huawei.notepad.asr.base.data.AsrViewHolder;
import com.huawei.notepad.asr.base.service.impl.AsrTaskServiceStubImpl;
import com.huawei.notepad.base.data.Data5Entrty;
import com.huawei.notepad.asr.util.AsrUtils2;
import com.huawei.notepad.base.ui.TipsButton;
import com.huawei.notepad.settings.PreferenceUtil;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.huawei.uikit.hwrecyclerview.widget.HwItemTouchHelper;
import com.huawei.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.huawei.uikit.hwrecyclerview.widget.HwPositionPair;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import huawei.android.widget.SwipeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class NotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements BaseMainListFragment.ItemMoveCallback {

    /**
     * Static, so every adapter instance shares it. highlightSearchText passes the view, 3, the
     * view's maximum width, the line text and the search text to get, and the generator declares
     * keys of length 3.
     */
    public static final CachePool<SpannableString> HIGHLIGHT_CACHE =
            new CachePool<>(new CacheGenerator() {
                @Override
                public Object create(Object[] objects) {
                    return null;
                }

                @Override
                public int getKeysLength() {
                    return 3;
                }
            }, 3);

    private static final String TAG = "NotesAdapterWrapper";

    /**
     * Sentinel for "no position": a view without an id tag, data that is not a position pair, or a
     * delete-helper lookup that finds nothing. The animation callback, updateSelectedItem,
     * isItemChecked and getItemId all stop or fall back when they meet it.
     */
    private static final int INVALID_POSITION = -1;

    /**
     * Supplied by setHelper. getItemCount calls it without a null check on every path except grid
     * mode with no tips card, so it must be set before the RecyclerView first asks for a count;
     * getItemId and isItemChecked fall back when it is still null.
     */
    private HwListDeleteAnimationHelper deleteAnimHelper;

    /**
     * Recycler whose direct children closeOpenedItemsInList walks; until setRecycler is called
     * that method does nothing.
     */
    private NoteRecyclerListView mRvl;

    /**
     * Set to true by the background delete task and by setDeletePending. In search mode, while it
     * holds, a row whose data index is one less than openedPosition is bound to the note one place
     * further on.
     */
    private boolean deletePending;

    /**
     * Host that hears swipe events; its onSwipeDeleteFinished is called after a swipe delete, pin
     * or favourite has been written, and its other methods when a row starts to open, closes, or
     * asks to move to a tag.
     */
    private SwipeOpenListener swipeOpenListener;

    /**
     * Positive button of the delete dialog, looked up in dialogShowListener once the dialog is on
     * screen and then enabled, disabled and recoloured by the cloud checkbox.
     */
    private Button mButton;

    /**
     * Checkbox inside the delete dialog. showDeleteDialog only finds and shows it when cloud sync
     * is on and the note is outside a locked folder, and the positive button is tied to it only in
     * that same case.
     */
    private CheckBox mDeleteDialogCBContent;

    /**
     * Note id whose list row is drawn with the selected colour. setSelectedItem, setId and
     * updateListFocusItem change it, and setListItemBackground compares each row's id with it.
     */
    private long selectedNoteId;

    /**
     * When true, list rows and grid cards are drawn unselected even if they are the selected or
     * focused note.
     */
    public boolean ignoreSelection;

    /**
     * Colour value parsed from the selected note's tag by setSelectedItem; bindListHolder applies
     * the selected look only when it is one of a fixed set of values.
     */
    public int selectedTagColor;

    /**
     * Layout last reported open by SwipeCallback.onOpen; onOpen ignores a repeated open event for
     * the same layout, and onSwipeClosed sets it back to null.
     */
    public SwipeLayout openedSwipeLayout;

    /**
     * Parent scroll container. Swipe callbacks stop it from intercepting touches while a row
     * opens, is open or starts to close, and let it intercept again once the row has closed.
     */
    private HwOverScrollLayout overScrollLayout;

    /**
     * Refreshes the list when the stored intr_version changes. It is kept in a field because
     * SharedPreferences does not hold strong references to its listeners, so an unreferenced
     * lambda could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener presetChangeListener;

    /**
     * While true, SwipeCallback ignores open and start-open events, so a row opened during a
     * running delete animation does not move openedPosition; the animation's notifyResult clears
     * it.
     */
    private boolean isDeleting;

    /**
     * While true, refreshList returns without notifying, so a running card-close animation is not
     * cut off by a full rebind.
     */
    private boolean cardCloseAniRunning;

    /**
     * Set to 4 just before authentication for a delete starts; the authentication callback deletes
     * only if it still holds 4 after its 700 ms delay.
     */
    private int authStatus;

    /**
     * Row click handler; a pin swipe turns its clicks and long presses off, and enableItemClick
     * turns them back on.
     */
    OnRecyclerItemClickListener mItemClickListener;

    /**
     * Drives the row-move animation when a note is pinned or unpinned from its swipe menu; while
     * it is null the pin state is still written, but no row moves.
     */
    private HwItemTouchHelper itemTouchHelper;

    /**
     * Adapter position of the row last opened by a swipe, found through getPositionByView, so in
     * search mode it includes the title row. showDeleteDialog uses it to look up the note's
     * folder.
     */
    private int openedPosition;

    /**
     * Whether the note being deleted sits in a folder whose tag has extend fields set; recomputed
     * by showDeleteDialog when openedPosition is valid, and otherwise left at its last value. When
     * true the dialog has no cloud checkbox.
     */
    private boolean inLockedFolder;

    /**
     * Id of the note shown in the detail pane. In list type 1 its row or card gets the focus
     * colour, and clearFocusIfDeleted resets it in the fragment when that note is deleted.
     */
    private long focusItemId;

    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;

    /**
     * Delete-confirmation dialog last built; showDeleteDialog replaces it on every call, and
     * dialogShowListener reads its positive button.
     */
    private AlertDialog mDeleteDialog;

    /**
     * False when the note in the delete dialog counts as locked, so the positive button asks for
     * authentication instead of deleting at once.
     */
    private boolean noteAccessible;

    /**
     * Set when a row starts to open; cleared whenever a swipe closes or a swipe delete runs.
     */
    protected boolean swipeStarted = false;

    private long currentNoteId = -1L;

    /**
     * One-shot flag: the next setViewMode call clears it and skips closing the open swipe rows.
     */
    private boolean skipNextRefresh = false;

    /**
     * Checked rows keyed by positions already mapped through the delete-animation helper;
     * selectedCount is kept equal to the number of true entries by updateSelectedItem and
     * clearSelection.
     */
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();

    private int selectedCount = 0;

    /**
     * The caller's list, kept by reference; onItemSwiped and onItemMove change it in place, and
     * every data index used in binding, ids and view types points into it.
     */
    private List<NoteData> notes = new ArrayList<>();

    /**
     * Reminder icons are shown only when this was true at construction; it is not re-read later.
     */
    private boolean geoReminderEnabled = false;

    /**
     * Whether the cloud-settings tips card is due. getItemCount re-reads it on every call and
     * prefListener updates it, and while it is true the speech-to-text tips card is held back.
     */
    boolean cloudEnabled = false;

    /**
     * Speech-to-text tips flag, decided once in the constructor; isShowAsrTips also needs the
     * cloud card hidden and no search running.
     */
    private boolean asrTipShown = false;

    /**
     * Reminders by their key. List and grid binding look a note's related reminder up here to pick
     * the location, smart or time icon, and leave the icon image unchanged when there is no entry.
     */
    private Map<String, Reminder> reminderMap = new HashMap<>();

    /**
     * Set when the favourite button is tapped; SwipeCallback.onClose consumes it once the row has
     * closed and writes the toggled favourite state.
     */
    private boolean favoriteClicked = false;

    /**
     * Set when the pin button is tapped; SwipeCallback.onClose consumes it, animates the row to
     * its new place and schedules the pin write.
     */
    private boolean pinClicked = false;

    /**
     * clearFocusIfDeleted clears the focused note only when its id appears in this list.
     */
    private ArrayList<Long> mIdsList = new ArrayList<>();

    /**
     * Note the swipe menu acts on, or -1 for none; reset to -1 after a favourite or pin has been
     * scheduled.
     */
    private long swipedNoteId = -1L;

    /**
     * Adapter position of the row whose pin button was tapped; onClose maps it to a data index to
     * compute where the row moves.
     */
    private int viewPosition = -1;

    private int defaultViewType = 1;

    private int todoIconRes = R.drawable.ic_notepad_todo;

    private int waitTodoIconRes = R.drawable.ic_notepad_wait_todo;

    /**
     * Font-scale thresholds shared by grid card layout and line spacing: the system font scale is
     * compared with 1.0, 1.15 and 1.3 in turn.
     */
    private float largeLineSpacing = 1.3f;

    private float midLineSpacing = 1.15f;

    private float smallLineSpacing = 1.0f;

    private boolean titleIsTodo = false;

    private boolean contentIsTodo = false;

    /**
     * Set for each grid card: true when the note's first line equals the title stored in data5. It
     * decides the line limits in setGridMaxLines and whether the card shows the whole text as its
     * title or the first line plus a content body.
     */
    private boolean isCustomTitle = false;

    /**
     * A non-zero theme draws tag-coloured rows and cards with the plain card colour, and the
     * focused one with the blue selected colour; setColorTheme rebinds everything.
     */
    private int colorTheme = 0;

    /**
     * True from a move-to-tag tap until a swipe closes while a listener is set; setViewMode leaves
     * open rows alone while it holds.
     */
    private boolean leftMoving = false;

    /**
     * Every swipe item bound so far, each held once; used to close all of them, or all but the one
     * opening.
     */
    private Set<NoteSwipeItem> swipeItems = new HashSet<>();

    /**
     * Mode from setRecentDeletedMode. In recently-deleted mode a swipe delete removes the note for
     * good, the dialog uses its own text and has no cloud checkbox, and the small pin icon is
     * hidden.
     */
    private int deletedViewMode = 0;

    /**
     * Index stored by setSwipeIndex and returned by getDragIndex.
     */
    private int selectedIndex = 0;

    /**
     * Whether quickNoteSwitchListener is registered, so it is neither added twice nor removed when
     * absent; the listener clears it when it removes itself.
     */
    private boolean quickNoteRegistered = false;

    /**
     * Watches the quick_note preferences until the quick-note switch has been opened once, then
     * removes itself.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener quickNoteSwitchListener =
            new QuickNoteSwitchListener(this);

    /**
     * View position to data index, written for every bound holder, with -1 for header rows.
     * mapViewToDataPosition returns the view position itself for positions never bound, and
     * clearPositionMap empties it.
     */
    private Map<Integer, Integer> positionMap = new ArrayMap<>();

    /**
     * Tags cached for getTagData; loaded on first use and reloaded on every refreshList.
     */
    private List<TagData> tagList = null;

    /**
     * Authentication result for deleting a locked note: success deletes after a delay, failure
     * closes the swipe row, and in both cases the fragment drops its authentication context.
     */
    private FusionAuthHelper.AuthAbilityListener authCallback = new FusionAuthHelper.AuthAbilityListener() {
        @Override
        public void onAuthDone(int errCode) {
            HwNotePadLog.info(TAG, "onAuthCompleted  " + errCode + "  mAuthStatus " + authStatus);
            if (errCode == 0) {
                // Deletion runs 700 ms later on the main handler, and only if authStatus still
                // holds 4 then.
                BaseMainListFragment.MAIN_HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (authStatus == 4) {
                            deleteNoteWithAnimation();
                        }
                    }
                }, 700L);
            } else {
                // Closes the row so its delete button is not left showing after a failed or
                // cancelled authentication.
                closeOpenedSwipeItem();
            }
            if (fragment != null) {
                fragment.setFusionContext(null);
            }
        }

        @Override
        public void onAbilityResult(boolean isSupport, FusionAuthType type) {
        }
    };

    /**
     * Spring animations for grid cards, tips cards and list rows; list rows attach with
     * animationListener.
     */
    private SpringAnimationManager swipeHelper = new SpringAnimationManager();

    /**
     * When a list row's spring animation ends, applies a refresh the fragment deferred, unless it
     * is in selection mode; the flag is cleared so the refresh happens once.
     */
    private SpringAnimationManager.SpringAnimationListener animationListener =
            new SpringAnimationManager.SpringAnimationListener() {
                @Override
                public void onFinished() {
                    if (fragment == null) {
                        return;
                    }
                    if (!fragment.isSelecting && fragment.needRefresh) {
                        refreshList();
                        fragment.needRefresh = false;
                    }
                }
            };

    /**
     * Note id to thumbnail path, from setThumbnailCache. Null, or no entry for a note, means that
     * note shows no attachment thumbnail and does not get pictureViewType.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Long, String> thumbnailCache = null;

    /**
     * Tag uuid to tag view data, replaced wholesale by setTagViewData. A note whose tag is missing
     * here gets default colours, no selected tag colour and no tag name in its talkback
     * description.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<String, TagViewData> tagViewMap = new HashMap<>();

    /**
     * List type from setListType: 1 turns on focus highlighting and 3 is selection mode, which
     * shows checkboxes, hides card reminder icons and limits talkback to click.
     */
    private int listType = 0;

    /**
     * 0 inflates list rows and 1 grid cards; grid mode has no search title row and, without a tips
     * card, skips the delete helper when counting.
     */
    private int viewMode = 0;

    /**
     * Search text, trimmed by setSearchText; null or blank means no highlighting.
     */
    private String mSearchText = "";

    /**
     * When true, list checkboxes get a 12dp end margin on bind.
     */
    private boolean marginEndEnabled = false;

    /**
     * Ids of selected notes; every bind reads checkbox states from it, so recycled views do not
     * carry another note's state. As a copy-on-write list it can be iterated while another thread
     * changes it.
     */
    private CopyOnWriteArrayList<Long> mSelectedIds = new CopyOnWriteArrayList<>();

    /**
     * View type for notes with a read-later image or a cached thumbnail; in grid mode it inflates
     * the card layout that has an image.
     */
    private int pictureViewType = 1;

    /**
     * True from a row opening until it closes or a swipe delete runs; read through isSwiping.
     */
    private boolean swiping = false;

    /**
     * Lets a tap anywhere on the checkbox row of the delete dialog toggle the checkbox, which in
     * turn fires checkChangeListener.
     */
    private View.OnClickListener checkboxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mDeleteDialogCBContent != null) {
                mDeleteDialogCBContent.setChecked(!mDeleteDialogCBContent.isChecked());
            }
        }
    };

    /**
     * The positive button is enabled only while the checkbox is ticked, and greyed with the
     * disabled red while not.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isDeleteDialogCheck) {
            HwNotePadLog.info(TAG, "setOnCheckedChangeListener = " + isDeleteDialogCheck);
            if (isDeleteDialogCheck) {
                mButton.setEnabled(true);
                setButtonTextColor(NotesAdapter.this, mButton, R.color.delete_text_color);
            } else {
                mButton.setEnabled(false);
                setButtonTextColor(NotesAdapter.this, mButton, R.color.red_icon_disable_color);
            }
        }
    };

    /**
     * AlertDialog creates its buttons only when shown, so the positive button is fetched here
     * rather than right after create.
     */
    private DialogInterface.OnShowListener dialogShowListener = new DialogInterface.OnShowListener() {
        private void doShow(DialogInterface dialogInterface) {
            if (dialogInterface != null && mDeleteDialog != null) {
                mButton = mDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                boolean cloudOn = mContext != null
                        ? CloudSyncManager.getInstance(mContext.getApplicationContext())
                        .getSwitchState(mContext.getApplicationContext()) : false;
                // Same condition under which showDeleteDialog made the checkbox visible.
                if (cloudOn && !NotepadUtils.isRecentlyDeletedMode(deletedViewMode) && !inLockedFolder) {
                    HwNotePadLog.info(TAG, "mDeleteDialogCB.isChecked() = " + mDeleteDialogCBContent.isChecked());
                    // When the stored if_delete_note value is 3 the checkbox starts ticked and the
                    // button enabled; any other value, including the default 1, makes the button
                    // follow the checkbox's current state.
                    if (PreferenceUtil.getCommonPreferences(mContext).getInt("if_delete_note", 1) != 3) {
                        if (mDeleteDialogCBContent.isChecked()) {
                            mButton.setEnabled(true);
                        } else {
                            mButton.setEnabled(false);
                            setButtonTextColor(NotesAdapter.this, mButton, R.color.red_icon_disable_color);
                        }
                    } else {
                        mDeleteDialogCBContent.setChecked(true);
                        mButton.setEnabled(true);
                    }
                    mDeleteDialogCBContent.setOnCheckedChangeListener(checkChangeListener);
                }
            }
        }

        @Override
        public void onShow(DialogInterface dialogInterface) {
            if (dialogInterface == null) {
                return;
            }
            doShow(dialogInterface);
        }
    };

    private DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            // Cancelling also closes the swipe row, leaving the note in place.
            closeOpenedSwipeItem();
        }
    };

    /**
     * Confirms the delete: a note counted as locked needs authentication first, any other note
     * animates out at once.
     */
    private DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            LockedNoteHelper.saveHuaweiAccountIfChanged(mContext);
            dialog.cancel();
            if (mContext != null) {
                EventReporter.reportShortcutMenuDelete(mContext);
            }
            // noteAccessible was computed when the dialog was built.
            if (!noteAccessible) {
                // On devices with the lock support the fusion authentication starts here; its
                // result arrives in authCallback, which checks authStatus.
                if (LockPreferences.isDeviceSupport(mContext)) {
                    authStatus = 4;
                    FusionAuthContext fusionContext = FusionAuthHelper.startFusionAuth((Activity) mContext,
                            authCallback, 1);
                    if (fragment != null) {
                        fragment.setFusionContext(fusionContext);
                    }
                } else {
                    // Without that support only an account dialog with the lock tips' title is
                    // shown, and nothing is deleted.
                    LockInfo lockInfo = LockDialogHelper.getInstance().buildLockTips(3, mContext, null, null);
                    if (mContext instanceof Activity) {
                        // showAccountDialog shows the dialog itself; the lock tips carry a title only.
                        LockDialogHelper.getInstance().showAccountDialog((Activity) mContext, lockInfo.getTitle(),
                                null, new StartIntentClickListener((Activity) mContext));
                    }
                }
            } else {
                deleteNoteWithAnimation();
            }
        }
    };

    private int searchMode = 0;

    private ArrayList<SwipeLayout> openedList = new ArrayList<>();

    /**
     * Connects the fragment's delete animation to this adapter: it maps views and position pairs
     * to positions, records the removed range, and writes the delete once the animation reports
     * back.
     */
    private HwRecyclerView.DeleteAnimatorCallback deleteAnimatorCallback = new HwRecyclerView.DeleteAnimatorCallback() {
        @Override
        public int getItemPosition(Object data) {
            // The pair's first value is the start of the removed range.
            if (data != null && data instanceof HwPositionPair) {
                return ((HwPositionPair) data).first.intValue();
            }
            return INVALID_POSITION;
        }

        @Override
        public int getPositionByView(View view) {
            if (view == null) {
                return INVALID_POSITION;
            }
            Object tag = view.getTag();
            // List rows carry their note's stable id as a Long tag, set in onBindViewHolder, and
            // the id is searched for among all adapter positions.
            if (tag instanceof Long) {
                long id = (Long) tag;
                int count = getItemCount();
                for (int i = 0; i < count; i++) {
                    if (id == getItemId(i)) {
                        // In search mode the title row is counted, so a note found at i is
                        // reported at i + 1.
                        return isSearchMode() ? i + 1 : i;
                    }
                }
            }
            return INVALID_POSITION;
        }

        // Runs after the animation whatever its outcome; the delete is then written in the
        // background.
        @Override
        public void notifyResult(boolean isSuccess) {
            isDeleting = false;
            closeOpenedItemsInList();
            HwNotePadLog.info(TAG, "adapter notifyResult: isSuccess " + isSuccess);
            deleteSwipedNote();
        }

        @Override
        public void remove(Object data) {
            if (data instanceof HwPositionPair && deleteAnimHelper != null) {
                HwPositionPair pair = (HwPositionPair) data;
                int start = pair.first.intValue();
                int end = pair.second.intValue();
                // With a tips card in front, the pair's positions count the card, so both ends
                // move down by one: for example (5, 5) is recorded as (4, 4).
                if (!isShowCloudTips() && !isShowAsrTips() && !isShowQuickNoteTips()) {
                    deleteAnimHelper.recordRemovedItemRange(pair);
                } else {
                    HwPositionPair shiftedPair = new HwPositionPair(start - 1, end - 1);
                    deleteAnimHelper.recordRemovedItemRange(shiftedPair);
                }
                closeOpenedItemsInList();
            }
        }
    };

    /**
     * View types chosen by title length in getItemViewType: up to shortTitleLength characters
     * gives 3, up to longTitleLength gives 5, longer gives 7. With 36 and 60, a 40-character title
     * gets 5.
     */
    private int titleShortType = 3;

    private int titleMediumType = 5;

    private int titleLongType = 7;

    /**
     * getItemViewType lowers these limits to 12 and 24 for good once a tablet is set to Burmese or
     * Georgian.
     */
    private int shortTitleLength = 36;

    private int longTitleLength = 60;

    /**
     * Swipe item whose menu button was tapped last; closeOpenedSwipeItem closes it and sets it
     * back to null.
     */
    public NoteSwipeItem openedSwipeItem = null;

    private Context mContext;

    /**
     * Created only when the context is an Activity; getTagData calls it without a null check.
     */
    protected NoteListPresenter dataHelper;

    /**
     * Set only when the context is a NotePadActivity; callbacks check it for null before use.
     */
    NotePadNewFragment fragment;

    private SharedPreferences quickNotePrefs;

    private SharedPreferences cloudTipPrefs;

    private SharedPreferences presetPrefs;

    /**
     * Right-to-left layouts put the swipe menu behind the left edge instead of the right.
     */
    private boolean rtl;

    private int dimen5dp;

    private int dimen01dp;

    /**
     * Whether the quick-note tips card is due; updated by the preference listeners and by the
     * card's ignore button.
     */
    private boolean quickNoteOn;

    /**
     * Keeps the note list, links the presenter and fragment from the context, registers the
     * preference listeners and decides once whether the speech-to-text tips card may show.
     */
    public NotesAdapter(Context context, List<NoteData> noteList) {
        boolean asrTipValue = false;
        // Stable ids let the RecyclerView keep views with their notes across changes; getItemId
        // supplies each note's hashCode.
        setHasStableIds(true);
        mContext = context;
        if (context instanceof Activity) {
            dataHelper = new NoteListPresenter((Activity) context);
            dataHelper.start();
        }
        notes = noteList;
        if (mContext instanceof NotePadActivity) {
            fragment = ((NotePadActivity) mContext).getNoteFragment();
        }
        quickNotePrefs = QuickNoteHelper.getQuickNotePreferences(context);
        cloudTipPrefs = HwSyncConstants.getCloudTipSp(context);
        presetPrefs = PreferenceUtil.getCommonPreferences(context);
        registerPreferenceChangeListener(context);
        geoReminderEnabled = RemindUtils.isGeoReminderEnable(context);
        rtl = NotesUtils.isDeviceUsingRtl(mContext);
        dimen5dp = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
        dimen01dp = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_0_1dp);
        // The assignment stores the result in quickNoteOn and tests it, so the quick_note listener
        // is added only when the tips card is due.
        if (quickNoteOn = SettingsFragment.shouldShowQuickNoteTips(context)) {
            HwNotePadLog.info(TAG, "registerQuickNoteSwitchChanged");
            if (mContext == null) {
                HwNotePadLog.error(TAG, "registerQuickNoteSwitchChanged: mContext == null");
            } else if (!quickNoteRegistered) {
                mContext.getSharedPreferences("quick_note", Context.MODE_PRIVATE)
                        .registerOnSharedPreferenceChangeListener(quickNoteSwitchListener);
                quickNoteRegistered = true;
            }
        }
        cloudEnabled = SettingsFragment.shouldShowCloudSettingsTips(context);
        // The speech-to-text card needs the region check, the plugin, fewer than 3 recorded taps
        // on it, the free-product flag (true when missing) and speech-to-text v2. For example, 3
        // recorded taps hide it for good.
        if (DeviceUtils.isChineseRegion() && PreferenceUtil.isAsrPluginExist(context)) {
            SharedPreferences sharedPreferences = PreferenceUtil.getCommonPreferences(context);
            int asrClickTimes;
            if (sharedPreferences == null) {
                HwNotePadLog.error("AsrBaseUtils", "setAsrTipsClickTimes sharedPreferences is null");
                asrClickTimes = 0;
            } else {
                asrClickTimes = sharedPreferences.getInt("voice_to_text_asr_tips_click_times", 0);
            }
            if (asrClickTimes < 3 && DeviceUtils.getBoolean2(context, "isHasFreeProduct", true)
                    && AsrTaskServiceStubImpl.getInstance(context).isSpeechToTextV2Enable()) {
                asrTipValue = true;
            }
        }
        asrTipShown = asrTipValue;
    }

    // A header row precedes the notes when a tips card or the search title is shown
    private boolean hasHeader() {
        boolean hasTips = isShowQuickNoteTips() || isShowCloudTips() || isShowAsrTips();
        // Grid mode has no search title row, as getItemViewType returns the title type only in
        // list mode.
        boolean hasSearchTitle = isSearchMode() && viewMode == 0;
        if (hasTips) {
            return true;
        }
        return hasSearchTitle;
    }

    /**
     * Shows the unread dot only on preset notes whose read version is behind the saved one: saved
     * 5 and read 4 shows it, read 5 hides it. The dot is hidden first, so recycled rows never keep
     * it by mistake.
     */
    private void updateUnreadPoint(NoteData note, ImageView imgUnreadPoint) {
        boolean isNeedShow = true;
        if (imgUnreadPoint != null) {
            imgUnreadPoint.setVisibility(View.GONE);
            if (PresetNotesHelper.isPresetExtendFields(note.getExtendFields())) {
                Context context = mContext;
                if (context == null) {
                    HwNotePadLog.info("IntrVersionUtils", "isNeedShowRedPoint error context is null");
                    isNeedShow = false;
                } else {
                    SharedPreferences preferences = PreferenceUtil.getCommonPreferences(context);
                    long savedIntrVersion = preferences.getLong("intr_version", 0L);
                    long readIntrVersion = preferences.getLong("read_intr_version", 0L);
                    HwNotePadLog.info("IntrVersionUtils", "savedIntrVersion = " + savedIntrVersion
                            + ", readIntrVersion = " + readIntrVersion);
                    if (readIntrVersion >= savedIntrVersion) {
                        isNeedShow = false;
                    }
                }
                if (isNeedShow) {
                    imgUnreadPoint.setVisibility(View.VISIBLE);
                }
            }
            return;
        }
        HwNotePadLog.info(TAG, "updateUnreadPoint error note or imgUnreadPoint is null!");
    }

    /**
     * Target index for a note being pinned: the first note that is not pinned (data6 other than
     * "1") or is pinned but older. With pinned notes modified at 9 and 5 ahead of unpinned ones, a
     * note modified at 7 goes to index 1. Out-of-range positions give 0.
     */
    static int findTopInsertPosition(NotesAdapter adapter, int position) {
        List<NoteData> noteList = adapter.notes;
        int result = 0;
        if (noteList != null && position < noteList.size() && position >= 0) {
            NoteData note = adapter.notes.get(position);
            if (note != null) {
                for (int i = 0; i < adapter.notes.size(); i++) {
                    if (adapter.notes.get(i).getData6() == null
                            || !Objects.equals(adapter.notes.get(i).getData6(), "1")
                            || note.getLastModifiedTime() > adapter.notes.get(i).getLastModifiedTime()) {
                        return i;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Target index for a note being unpinned: one before the first unpinned note older than it,
     * else the last index. With [pinned 5, pinned 4, unpinned 8, unpinned 3], unpinning index 0
     * stops at index 3 and returns 2, allowing for the note leaving its own slot. A match at index
     * 0 gives -1.
     */
    static int findBottomInsertPosition(NotesAdapter adapter, int position) {
        List<NoteData> noteList = adapter.notes;
        int index = 0;
        if (noteList != null && position < noteList.size() && position >= 0) {
            int lastIndex = adapter.notes.size() - 1;
            NoteData note = adapter.notes.get(position);
            for (; index < adapter.notes.size(); index++) {
                if ((adapter.notes.get(index).getData6() == null
                        || !Objects.equals(adapter.notes.get(index).getData6(), "1"))
                        && note.getLastModifiedTime() > adapter.notes.get(index).getLastModifiedTime()) {
                    return index - 1;
                }
            }
            index = lastIndex;
        }
        return index;
    }

    /**
     * Resets the fragment's focused note to -1 when the focused id is in mIdsList; only a
     * NotePadActivity context is handled, and the call comes from the delete thread.
     */
    static void clearFocusIfDeleted(NotesAdapter adapter) {
        HwNotePadLog.debug(TAG, "mFocusItemID = " + adapter.focusItemId + "; mIdsList = " + adapter.mIdsList);
        if (adapter.mIdsList.contains(adapter.focusItemId)) {
            Context context = adapter.mContext;
            if (context instanceof NotePadActivity) {
                ((NotePadActivity) context).getNoteFragment().setCurrentFocusItemId(-1L);
            }
        }
    }

    /**
     * Shows a thumbnail from the app-wide bitmap cache when a live bitmap is there, else clears
     * the image and loads it on the thread pool. The view is tagged with the start time so
     * onThumbnailLoaded can drop results for a view that has since been rebound. A non-null
     * gridHolder means grid layout.
     */
    private void loadThumbnail(String thumbnailPath, ImageView thumbnail, CardView cardThumb,
            RelativeLayout cameraLayout, GridHolder gridHolder) {
        if (mContext != null && cameraLayout != null && thumbnail != null) {
            boolean isGrid;
            if (gridHolder != null) {
                isGrid = true;
            } else {
                isGrid = false;
            }
            Bitmap bitmap = HwNotePadApplication.getThumbnailCache().get(thumbnailPath);
            long currentTimeMillis = System.currentTimeMillis();
            thumbnail.setTag(Long.valueOf(currentTimeMillis));
            if (bitmap != null && !bitmap.isRecycled()) {
                setImageBitmap(thumbnail, bitmap, isGrid);
                boolean isDebug = NotepadUtils.DEBUG;
                thumbnail.setVisibility(View.VISIBLE);
                // Paths containing video_ get the camera overlay.
                cameraLayout.setVisibility(thumbnailPath.contains("video_") ? View.VISIBLE : View.GONE);
                if (cardThumb != null) {
                    cardThumb.setVisibility(View.VISIBLE);
                }
            } else {
                thumbnail.setImageBitmap(null);
                new ImageLoadTask(thumbnailPath, isGrid,
                        new ThumbnailLoadCallback(this, thumbnail, cardThumb, thumbnailPath, isGrid, cameraLayout),
                        currentTimeMillis).executeOnExecutor(ThreadPoolManager2.getInstance().getExecutor(),
                        new Void[0]);
            }
            // A card with an image gets two-line title and content.
            if (isGrid) {
                setGridMaxLines(gridHolder, true);
            }
        }
    }

    /**
     * Static, so anonymous listeners pass the adapter in; does nothing without a context or a
     * button.
     */
    static void setButtonTextColor(NotesAdapter adapter, Button button, int colorResId) {
        Context context = adapter.mContext;
        if (context != null && button != null) {
            button.setTextColor(context.getResources().getColor(colorResId));
        }
    }

    /**
     * Grid cards take the bitmap as a rounded drawable; list rows get a rounded-corner copy whose
     * radius is twice the theme dimension NotepadUtils reads. Recycled bitmaps are refused, since
     * drawing one throws.
     */
    private void setImageBitmap(ImageView imageView, Bitmap bitmap, boolean isGrid) {
        if (imageView != null && mContext != null) {
            if (bitmap.isRecycled()) {
                HwNotePadLog.warn(TAG, "setImageBitmap bitmap is invalid");
                return;
            }
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
            if (isGrid) {
                imageView.setImageDrawable(drawable);
            } else {
                imageView.setImageBitmap(BitmapUtil.makeFilletBitmap(347120, bitmap,
                        (int) (float) (NotepadUtils.getDimensionPixelSize(mContext, 33620212) * 2)));
            }
            return;
        }
        HwNotePadLog.warn(TAG, "setImageBitmap params is invalid");
    }

    /**
     * Fallback images: a video gets the static default icon, anything else the failure image,
     * rounded with the medium corner radius in list layout.
     */
    private void setDefaultThumbnail(ImageView imageView, boolean isGrid, boolean isVideo) {
        if (isVideo) {
            imageView.setImageResource(isGrid ? R.drawable.grid_default_icon : R.drawable.list_default_icon);
            return;
        }
        Context context = mContext;
        if (context == null) {
            return;
        }
        RoundedBitmapDrawable drawable;
        if (isGrid) {
            drawable = RoundedBitmapDrawableFactory.create(context.getResources(),
                    BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notepad_fail_grid));
        } else {
            drawable = RoundedBitmapDrawableFactory.create(context.getResources(),
                    BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notepad_fail_list));
            drawable.setCornerRadius(mContext.getResources().getDimensionPixelSize(R.dimen.defaultCornerRadiusM));
        }
        imageView.setImageDrawable(drawable);
    }

    /**
     * Two lines for both title and content when the card shows an image; otherwise three for both
     * with a set title, or six for the title alone, leaving the content's limit as it was.
     */
    private void setGridMaxLines(GridHolder holder, boolean isSetOnTwo) {
        NoteListTextView titleTV = holder.titleText;
        NoteListTextView contentTV = holder.contentText;
        if (isSetOnTwo) {
            titleTV.setMaxLines(mContext.getResources().getInteger(R.integer.grid_small_font_max_lines_two));
            contentTV.setMaxLines(mContext.getResources().getInteger(R.integer.grid_small_font_max_lines_two));
        } else if (isCustomTitle) {
            titleTV.setMaxLines(mContext.getResources().getInteger(R.integer.grid_small_font_max_lines_three));
            contentTV.setMaxLines(mContext.getResources().getInteger(R.integer.grid_small_font_max_lines_three));
        } else {
            titleTV.setMaxLines(mContext.getResources().getInteger(R.integer.grid_small_font_max_lines_six));
        }
    }

    /**
     * Fills one list row: swipe actions, status icons, lock icon, background, title, first content
     * line, time, favourite and pin labels, checkbox and thumbnail. position indexes notes, while
     * adapterPosition is kept for the pin move animation. Rows are recycled, so each view that may
     * be hidden for one note is set explicitly for the next.
     */
    private void bindListHolder(ListHolder holder, int position, int adapterPosition) {
        List<NoteData> noteList = notes;
        if (noteList != null && position < noteList.size() && position >= 0) {
            holder.itemView.setFocusable(true);
            swipeItems.add(holder.swipeItem);
            // A recycled holder may still be open from another note, so it is closed before
            // binding.
            holder.swipeItem.close();
            holder.swipeItem.setBackground(mContext.getResources().getDrawable(R.drawable.list_pressed_bg));
            holder.swipeItem.setPosition(position);
            Context context = mContext;
            List<NoteData> currentNotes = notes;
            if (currentNotes != null && position < currentNotes.size() && position >= 0) {
                NotePadNewFragment noteFragment = fragment;
                // In edit mode the row gets no swipe listeners, so nothing reacts to a swipe.
                if (noteFragment != null && noteFragment.isInEditMode()) {
                    HwNotePadLog.error(TAG, "removeAllSwipeListener");
                    holder.swipeItem.removeAllSwipeListener();
                } else {
                    HwNotePadLog.debug(TAG, "updateListSwipeLayout");
                    NoteData note = notes.get(position);
                    long noteId = note.getId();
                    // Added once per holder; the listener reads the holder rather than a note, so
                    // it stays valid across rebinds.
                    if (!holder.swipeItem.hasUserSetSwipeListener()) {
                        holder.swipeItem.addSwipeListener(new SwipeCallback(holder));
                    }
                    // Click handlers capture this bind's note id and position and are replaced on
                    // every bind.
                    holder.tagCover.setOnClickListener(view -> onLeftMoveClicked(noteId, position, view));
                    // Only records the request and closes the row; SwipeCallback.onClose writes
                    // the toggled favourite after the close. The report sends 0 when unfavouriting
                    // and 1 when favouriting.
                    holder.favoriteCover.setOnClickListener(view -> {
                        openedSwipeItem = holder.swipeItem;
                        closeOpenedSwipeItem();
                        favoriteClicked = true;
                        swipedNoteId = noteId;
                        List<NoteData> list = notes;
                        if (list != null && position < list.size() && position >= 0) {
                            if (notes.get(position).isFavorite()) {
                                EventReporter.reportShortcutMenuFavorite(context, 0);
                            } else {
                                EventReporter.reportShortcutMenuFavorite(context, 1);
                            }
                        }
                    });
                    // Records the target and opens the confirmation dialog; nothing is removed
                    // until it is confirmed.
                    holder.deleteCover.setOnClickListener(view -> {
                        openedSwipeItem = holder.swipeItem;
                        swipedNoteId = noteId;
                        showDeleteDialog(note);
                        InstallDialog controller = holder.swipeActionController;
                        if (controller != null) {
                            controller.close();
                        }
                    });
                    InstallDialog swipeActionController = holder.swipeActionController;
                    if (swipeActionController != null) {
                        // In the swipe action mode a full swipe lands here; the dialog opens only
                        // if the controller is still open.
                        swipeActionController.setOnDeleteListener(layout -> {
                            if (layout instanceof NoteSwipeItem) {
                                openedSwipeItem = (NoteSwipeItem) layout;
                            }
                            swipedNoteId = noteId;
                            if (holder.swipeActionController.isOpen()) {
                                showDeleteDialog(note);
                            }
                        });
                    }
                    // viewPosition keeps the adapter position so onClose can animate the row to
                    // its new place.
                    holder.pinTopCover.setOnClickListener(view -> {
                        openedSwipeItem = holder.swipeItem;
                        swipedNoteId = noteId;
                        viewPosition = adapterPosition;
                        pinClicked = true;
                        closeOpenedSwipeItem();
                    });
                    // A folder tag with extend fields set marks a locked folder, from which the
                    // move-to-tag action is hidden.
                    TagData tagData = getTagData(notes.get(position).getFoldId());
                    boolean isLockTag;
                    if (tagData != null) {
                        isLockTag = !TextUtils.isEmpty(tagData.getExtendFields());
                        if (isLockTag) {
                            holder.tagContainer.setVisibility(View.GONE);
                        }
                    } else {
                        isLockTag = false;
                    }
                    // Notes with the delete flag show no tag, favourite or pin actions.
                    if (notes.get(position) != null && notes.get(position).getDeleteFlag()) {
                        holder.tagContainer.setVisibility(View.GONE);
                        holder.favContainer.setVisibility(View.GONE);
                        holder.pinTopContainer.setVisibility(View.GONE);
                    } else {
                        holder.tagContainer.setVisibility(isLockTag ? View.GONE : View.VISIBLE);
                        holder.favContainer.setVisibility(View.VISIBLE);
                        holder.pinTopContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
            Calendar calendar = Calendar.getInstance();
            NoteData data = notes.get(position);
            calendar.setTimeInMillis(NotesUtils.getSortTime(data, mContext));
            // Notes from an incompatible version show none of the status icons.
            if (NoteCompatUtil.isCompatibleVersion(data)) {
                if (data.getData2() == null) {
                    holder.recordIcon.setVisibility(View.GONE);
                    holder.asrIcon.setVisibility(View.GONE);
                } else if (Optional.ofNullable(data.getData5()).map(AsrUtils2::parseEntity)
                        .map(Data5Entrty::getData7).map(data7 -> !TextUtils.isEmpty(data7))
                        .orElse(Boolean.FALSE)) {
                    holder.recordIcon.setVisibility(View.GONE);
                    holder.asrIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.asrIcon.setVisibility(View.GONE);
                    holder.recordIcon.setVisibility(View.VISIBLE);
                }
                String relatedReminder = data.getRelatedReminder();
                // The reminder icon needs a related reminder and geo reminders enabled at
                // construction; its image comes from the reminder's type.
                if (!TextUtils.isEmpty(relatedReminder) && geoReminderEnabled) {
                    holder.reminderIcon.setVisibility(View.VISIBLE);
                    Reminder reminder = reminderMap.get(relatedReminder);
                    if (reminder != null) {
                        if (reminder.getType() == Reminder.REMINDER_TYPE_LOCATION) {
                            holder.reminderIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_public_gps));
                        } else if (reminder.getType() == Reminder.REMINDER_TYPE_SMART) {
                            holder.reminderIcon.setImageDrawable(
                                    mContext.getDrawable(R.drawable.ic_notepad_smart_trip));
                        } else {
                            holder.reminderIcon.setImageDrawable(
                                    mContext.getDrawable(R.drawable.ic_notepad_time_reminder_grid));
                        }
                    }
                } else {
                    holder.reminderIcon.setVisibility(View.GONE);
                }
                if (data.isHasTodo()) {
                    holder.todoIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.todoIcon.setVisibility(View.GONE);
                }
            } else {
                holder.recordIcon.setVisibility(View.GONE);
                holder.asrIcon.setVisibility(View.GONE);
                holder.reminderIcon.setVisibility(View.GONE);
                holder.todoIcon.setVisibility(View.GONE);
            }
            holder.lockState = LockedNoteHelper.getLockState(mContext, data);
            boolean isLockExpired = LockedNoteHelper.isLockedDataV2(data.getLockedData());
            // No lock uuid means no icon; the open icon when lock is required, the note belongs to
            // this account and isLockedDataV2 is false; the closed icon otherwise.
            if (data.getLockedData().getDataUuid() == null) {
                holder.lockIcon.setVisibility(View.GONE);
            } else if (LockedNoteHelper.isLockRequired(data)
                    && LockedNoteHelper.isOwnedByCurrentAccount(data, mContext) && !isLockExpired) {
                holder.lockIcon.setBackgroundResource(R.drawable.ic_unlock_filled);
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setBackgroundResource(R.drawable.ic_lock_filled);
                holder.lockIcon.setVisibility(View.VISIBLE);
            }
            updateUnreadPoint(data, holder.unreadPoint);
            String tagId = data.getTagId();
            int tagColor = selectedTagColor;
            // selectedTagColor must be one of these fixed values, or -1, for the selected
            // background to apply to this row.
            boolean isKnownColor = tagColor == -382419 || tagColor == -42936 || tagColor == -35584
                    || tagColor == -16640 || tagColor == -151258 || tagColor == -12071865
                    || tagColor == -13708897 || tagColor == -16728119 || tagColor == -16733458
                    || tagColor == -12658433 || tagColor == -7722014 || tagColor == -12626198 || tagColor == -1;
            ArrayList<Integer> emptyColors = new ArrayList<>();
            TagData tagViewData = tagViewMap.get(tagId);
            // The tag id compared here, and any tag missing from tagViewMap, leave colors empty,
            // which setListItemBackground draws with the plain colours.
            ArrayList<Integer> colors = !"03141cec$4dc2$4fc7$b312$b7f83bf79db3".equals(tagId) && tagViewData != null
                    ? getTagColors(tagViewData.parseColorName(tagViewData.getColor())) : emptyColors;
            Context itemContext = mContext;
            long id = data.getId();
            setListItemBackground(itemContext, holder, ignoreSelection ? false : isKnownColor, id, colors);
            String title;
            if (data.getTitle() != null) {
                title = data.getTitle().toString().trim();
            } else {
                title = "";
            }
            // getFirstLine sets these as side effects, so they are cleared before this row's title
            // and content are chosen.
            titleIsTodo = false;
            contentIsTodo = false;
            if (TextUtils.isEmpty(title)) {
                setListTitle(holder, false, NotesUtils.getDefaultTitle(data, mContext));
            } else {
                Data5Entrty entrty = AsrUtils2.parseEntity(data.getData5());
                String displayTitle;
                if (entrty != null && !TextUtils.isEmpty(entrty.getData1())) {
                    if (!TextUtils.equals("auto", entrty.getData2())) {
                        displayTitle = entrty.getData1();
                    } else {
                        int indexOf = title.indexOf("\n");
                        if (indexOf != -1) {
                            String rest = title.substring(indexOf);
                            if (NotesUtils.isTodoMarker(data, rest)) {
                                displayTitle = entrty.getData1();
                            } else {
                                displayTitle = getFirstLine(data, rest, true);
                            }
                        } else {
                            displayTitle = entrty.getData1();
                        }
                    }
                } else if (!NotesUtils.isTodoMarker(data, title)) {
                    if (!title.startsWith("- ") && !title.startsWith("\u221a ")) {
                        displayTitle = NotesUtils.safeSubstring(title, 0, getFirstLineEnd(title)).trim();
                    } else {
                        displayTitle = "";
                    }
                    if (TextUtils.isEmpty(displayTitle)) {
                        displayTitle = getFirstLine(data, title, true);
                    }
                } else {
                    displayTitle = "";
                }
                // An empty choice falls back to the note's default title.
                String shownTitle = TextUtils.isEmpty(displayTitle)
                        ? NotesUtils.getDefaultTitle(data, mContext) : displayTitle;
                setListTitle(holder, titleIsTodo, shownTitle);
            }
            isAutoTitle(title.substring(0, getFirstLineEnd(title)), data.getData5());
            // The whole note text, trimmed; the content line is taken from after its first line.
            String content = (!TextUtils.isEmpty(data.getTitle()) ? data.getTitle().toString().trim() : "").trim();
            long noteTime = NotesUtils.getSortTime(data, mContext);
            Context timeContext = mContext;
            data.getDeleteFlag();
            String timeString = AnimationUtils.getTimeStampText(timeContext, noteTime);
            int firstLineEnd = getFirstLineEnd(content);
            // Locked notes show the locked text and the time instead of their content.
            if (isNoteLocked(data)) {
                setLockedContent(holder, timeString, 0);
            } else if (!NoteCompatUtil.isCompatibleVersion(data)) {
                holder.contentText.setText(mContext.getString(R.string.uncompatible_note_content));
            } else {
                // For example, "Plan\n\n  buy milk" has its first line end at 4, so content starts
                // at 5 and getFirstLine returns "buy milk".
                int length = content.length();
                int start = firstLineEnd + 1;
                if (length > start) {
                    String firstContentLine = getFirstLine(data, content.substring(start), false);
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    SpannableStringBuilder lineBuilder = new SpannableStringBuilder(firstContentLine);
                    if (!TextUtils.isEmpty(firstContentLine)) {
                        // contentIsTodo was set by getFirstLine just above; the bullet is ticked
                        // for "√ " and open for "- ".
                        if (contentIsTodo && firstContentLine.startsWith("\u221a ")) {
                            BulletSpanHelper.applyBulletSpan(mContext, lineBuilder, true);
                        } else if (contentIsTodo && firstContentLine.startsWith("- ")) {
                            BulletSpanHelper.applyBulletSpan(mContext, lineBuilder, false);
                        }
                        builder.append(lineBuilder);
                    }
                    holder.contentText.setText(builder);
                    // Runs after setText because, while a search is active, it replaces the text
                    // with the highlighted version.
                    highlightSearchText(holder.contentText, lineBuilder, null);
                } else {
                    holder.contentText.setText("");
                }
            }
            holder.titleView.setText(timeString);
            NoteListTextView contentText = holder.contentText;
            // In large-font layouts an empty content line is removed so it takes no space.
            if (NotepadUtils.isLargeFont(mContext)) {
                if (TextUtils.isEmpty(contentText.getText())) {
                    contentText.setVisibility(View.GONE);
                } else {
                    contentText.setVisibility(View.VISIBLE);
                }
            }
            if (data.isFavorite()) {
                holder.favoriteIcon.setVisibility(View.VISIBLE);
                holder.favoriteImage.setImageDrawable(mContext.getDrawable(R.drawable.ic_favorite_cancel_collect));
                holder.favoriteCover.setContentDescription(
                        mContext.getString(R.string.ToolBar_NoteDetail_Favorites_cancel));
                holder.favoriteWord.setText(R.string.ToolBar_NoteDetail_Favorites_cancel);
            } else {
                holder.favoriteIcon.setVisibility(View.GONE);
                holder.favoriteImage.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.ic_favorite_collect, mContext.getTheme()));
                holder.favoriteCover.setContentDescription(
                        mContext.getString(R.string.ToolBar_NoteDetail_Favorites_880));
                holder.favoriteWord.setText(R.string.ToolBar_NoteDetail_Favorites_880);
            }
            if (data.isFlagged()) {
                holder.pinTopCover.setContentDescription(mContext.getString(R.string.notepad_talkback_Unpin));
                holder.pinTopWord.setText(R.string.notepad_talkback_Unpin);
            } else {
                holder.pinTopCover.setContentDescription(mContext.getString(R.string.toolbar_pin_to_top));
                holder.pinTopWord.setText(R.string.list_swipe_pin);
            }
            updatePinTopIcon(holder.topIcon, holder.pinTopIcon, data);
            BaseMainListFragment listFragment = fragment;
            if (listFragment != null && mContext != null) {
                if (listFragment.isSelecting) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else if (listType == 3) {
                    holder.checkBox.setAlpha(1.0F);
                } else {
                    holder.checkBox.setAlpha(0.0F);
                }
            }
            // Final visibility is decided by list type alone: shown only in selection mode, list
            // type 3.
            holder.checkBox.setVisibility(listType == 3 ? View.VISIBLE : View.GONE);
            // The checkbox state comes from mSelectedIds, so recycled rows do not keep a stale check.
            holder.checkBox.setChecked(mSelectedIds.contains(data.getId()));
            if (marginEndEnabled) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.checkBox
                        .getLayoutParams();
                layoutParams.setMarginEnd(mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_12dp));
                holder.checkBox.setLayoutParams(layoutParams);
            }
            // The " | " divider between time and content shows only when no status icon is
            // visible, there is content, and the font is not large.
            if (holder.favoriteIcon.getVisibility() == View.GONE && holder.topIcon.getVisibility() == View.GONE
                    && holder.recordIcon.getVisibility() == View.GONE && holder.asrIcon.getVisibility() == View.GONE
                    && holder.reminderIcon.getVisibility() == View.GONE
                    && holder.todoIcon.getVisibility() == View.GONE && holder.lockIcon.getVisibility() == View.GONE
                    && !TextUtils.isEmpty(holder.contentText.getText())
                    && !NotepadUtils.isLargeFont(mContext)) {
                holder.splitLine.setVisibility(View.VISIBLE);
                holder.splitLine.setText(" | ");
            } else {
                holder.splitLine.setVisibility(View.GONE);
            }
            long dataId = data.getId();
            Long dataIdObj = dataId;
            boolean lockExpired = LockedNoteHelper.isLockedDataV2(data.getLockedData());
            // Same test as the open-lock icon; attachment and read-later images need it to hold.
            boolean isAccessible = LockedNoteHelper.isLockRequired(data)
                    && LockedNoteHelper.isOwnedByCurrentAccount(data, mContext) && !lockExpired;
            boolean showAttachment = data.isHasAttachment() && isAccessible;
            if (!NoteCompatUtil.isCompatibleVersion(data)) {
                holder.cardThumb.setVisibility(View.GONE);
            } else if (!showAttachment && !TextUtils.isEmpty(data.getData8()) && !"{}".equals(data.getData8())) {
                Data8Entrty entrty = GsonUtil.fromJson(data.getData8(), Data8Entrty.class);
                if (entrty == null) {
                    holder.thumbIcon.setVisibility(View.GONE);
                    holder.cardThumb.setVisibility(View.GONE);
                } else {
                    String data3 = entrty.getData3();
                    String data2 = entrty.getData2();
                    if (TextUtils.isEmpty(data2) && TextUtils.isEmpty(data3)) {
                        holder.cardThumb.setVisibility(View.GONE);
                    } else {
                        holder.thumbIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // INVISIBLE keeps the thumbnail's space while the image loads; the
                        // callback then shows it.
                        holder.cardThumb.setVisibility(View.INVISIBLE);
                        BitmapCallback callback = bitmap -> {
                            if (!isAccessible) {
                                return;
                            }
                            if (bitmap == null) {
                                holder.cardThumb.setVisibility(View.VISIBLE);
                                setDefaultThumbnail(holder.thumbIcon, false, false);
                            } else {
                                holder.thumbIcon.setImageBitmap(bitmap);
                                holder.thumbIcon.setVisibility(View.VISIBLE);
                                holder.cardThumb.setVisibility(View.VISIBLE);
                            }
                        };
                        // A local file is preferred, then the network image; a local path whose
                        // file is gone shows the failure image.
                        if (!TextUtils.isEmpty(data2) && AppUtils.isFileExists(data2)) {
                            AppUtils.displayLocalImage(data2, callback);
                        } else if (!TextUtils.isEmpty(data3)) {
                            AppUtils.displayNetImage(data3, callback);
                        } else if (!TextUtils.isEmpty(data2) && !AppUtils.isFileExists(data2)) {
                            holder.cardThumb.setVisibility(View.VISIBLE);
                            setDefaultThumbnail(holder.thumbIcon, false, false);
                        } else {
                            holder.cardThumb.setVisibility(View.GONE);
                        }
                        // Hides the thumbnail for locked notes even after a load was started; the
                        // load callback leaves it hidden.
                        if (!isAccessible) {
                            holder.cardThumb.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (showAttachment && !PresetNotesHelper.isPresetExtendFields(data.getExtendFields())) {
                // Attachment thumbnails come from thumbnailCache by note id; preset notes never
                // show one.
                HashMap<Long, String> cache = thumbnailCache;
                if (cache != null && cache.get(dataIdObj) != null) {
                    loadThumbnail(thumbnailCache.get(dataIdObj), holder.thumbIcon, holder.cardThumb,
                            holder.cameraLayout, null);
                } else {
                    holder.cardThumb.setVisibility(View.GONE);
                }
            } else {
                holder.cardThumb.setVisibility(View.GONE);
            }
            // In two-column mode only the focused row in list type 1 keeps a background, the
            // selected colour; every other row turns transparent and returns here, before the
            // talkback setup below.
            if (SplitColumnUtil.isTwoColumnMode(mContext)) {
                ArrayList<Integer> defaultColors = new ArrayList<>();
                if (listType != 1 || dataId != focusItemId) {
                    holder.itemView.setBackgroundColor(0);
                    return;
                }
                if (!"03141cec$4dc2$4fc7$b312$b7f83bf79db3".equals(tagId)) {
                    if (tagViewData != null) {
                        ArrayList<Integer> tagColors = getTagColors(tagViewData.parseColorName(tagViewData.getColor()));
                        setListItemBackground(mContext, holder, true, null, tagColors);
                    }
                } else {
                    setListItemBackground(mContext, holder, true, null, defaultColors);
                }
            }
            setTalkBackDescription(holder.titleView, data);
            setTalkBackItemClickDescription(holder.swipeItem);
        }
    }

    /**
     * Whether a note's first line is a title made from its text rather than one the user set:
     * data5 keeps a set title (data1) that is not marked "auto" (data2).
     */
    private static boolean isAutoTitle(String firstLine, String data5) {
        // For example, data5 with data1 "Plan" and data2 other than "auto" gives false for first
        // line " Plan " and true for "Other"; data5 that does not parse gives true.
        Data5Entrty entry = AsrUtils2.parseEntity(data5);
        if (entry == null || TextUtils.isEmpty(entry.getData1()) || "auto".equals(entry.getData2())) {
            return true;
        }
        return firstLine == null || !entry.getData1().trim().equals(firstLine.trim());
    }

    /**
     * Capped at 150 so long first lines stay bounded: "abc\ndef" gives 3, and 200 characters with
     * no break give 150.
     */
    private int getFirstLineEnd(String text) {
        int indexOf = text.indexOf('\n');
        if (indexOf == -1) {
            indexOf = text.length();
        }
        return indexOf > 150 ? 150 : indexOf;
    }

    /**
     * Reuses the cover's GradientDrawable when it has one, so recycling only changes the colour.
     * Without a colour pair the row is selected when isSelected holds and either noteId is null or
     * it equals selectedNoteId in list type 1; with a pair, index 0 is the selected colour and
     * index 1 the normal one, and a non-zero colorTheme overrides both.
     */
    private void setListItemBackground(Context context, ListHolder holder, boolean isSelected, Long noteId,
            ArrayList<Integer> colors) {
        if (context != null && holder != null && holder.listViewCover != null && colors != null) {
            if (context.getResources() == null) {
                return;
            }
            boolean isGradient = holder.listViewCover.getBackground() instanceof GradientDrawable;
            GradientDrawable background;
            if (isGradient) {
                background = (GradientDrawable) holder.listViewCover.getBackground();
            } else {
                background = new GradientDrawable();
                background.setShape(GradientDrawable.RECTANGLE);
                background.setCornerRadius(context.getResources().getDimension(R.dimen.defaultCornerRadiusL));
            }
            if (colors.size() != 2) {
                // && binds tighter than ||, so a null noteId counts as selected whatever the list
                // type.
                if (isSelected && (noteId == null || selectedNoteId == noteId.longValue() && listType == 1)) {
                    background.setColor(context.getResources().getColor(R.color.note_list_item_select_blue_10));
                } else {
                    background.setColor(context.getResources().getColor(AppUtils.getCardPanelBgColorId(context)));
                }
                holder.listViewCover.setBackground(background);
                return;
            }
            if (isSelected && (noteId == null || selectedNoteId == noteId.longValue())) {
                if (colorTheme != 0) {
                    background.setColor(context.getResources().getColor(R.color.note_list_item_select_blue_10));
                } else {
                    background.setColor(context.getResources().getColor(colors.get(0).intValue()));
                }
            } else if (colorTheme != 0) {
                background.setColor(context.getResources().getColor(AppUtils.getCardPanelBgColorId(context)));
            } else {
                background.setColor(context.getResources().getColor(colors.get(1).intValue()));
            }
            holder.listViewCover.setBackground(background);
        }
    }

    /**
     * Sets the regex and the plain text the view highlights, then loads the highlighted text from
     * HIGHLIGHT_CACHE. A leading "√ " or "- " is cut off first, so the shown text lacks the
     * marker; a blank search clears the custom text.
     */
    private void highlightSearchText(NoteListTextView view, SpannableStringBuilder builder, String text) {
        String searchText = mSearchText;
        if (searchText != null && !"".equals(searchText.trim())) {
            view.setRegex(mSearchText);
            if (!TextUtils.isEmpty(builder) && builder.toString().startsWith("\u221a ")) {
                builder = new SpannableStringBuilder(builder.subSequence(builder.toString().indexOf("\u221a ") + 2,
                        builder.toString().length()));
            } else if (!TextUtils.isEmpty(builder) && builder.toString().startsWith("- ")) {
                builder = new SpannableStringBuilder(builder.subSequence(builder.toString().indexOf("- ") + 2,
                        builder.toString().length()));
            }
            view.setCustomTextNoGenerate(builder.toString());
            view.setText(HIGHLIGHT_CACHE.get(view, 3, Integer.valueOf(view.getMaxWidth()), builder, mSearchText));
        } else {
            view.setCustomTextNoGenerate(null);
        }
    }

    /**
     * List rows put the locked text in the content line and the time in the time view; grid cards
     * show "time | locked" with the first line indented by leadingMargin.
     */
    private void setLockedContent(RecyclerView.ViewHolder holder, String time, int leadingMargin) {
        SpannableStringBuilder timeBuilder = new SpannableStringBuilder(time);
        SpannableStringBuilder lockedBuilder = new SpannableStringBuilder(mContext.getResources()
                .getString(R.string.notepad_has_locked));
        if (holder instanceof ListHolder) {
            ListHolder listHolder = (ListHolder) holder;
            listHolder.contentText.setText(lockedBuilder);
            listHolder.titleView.setText(timeBuilder);
        } else if (holder instanceof GridHolder) {
            timeBuilder.append(" | ").append(mContext.getResources().getString(R.string.notepad_has_locked));
            ((GridHolder) holder).contentText.setText(setLeadingMargin(timeBuilder, leadingMargin));
        } else {
            HwNotePadLog.debug(TAG, "invalid branch ");
        }
    }

    private void setListTitle(ListHolder holder, boolean isTodo, String title) {
        if (holder != null && !TextUtils.isEmpty(title)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(title);
            if (isTodo && title.startsWith("\u221a ")) {
                BulletSpanHelper.applyBulletSpan(mContext, builder, true);
            } else if (isTodo && title.startsWith("- ")) {
                BulletSpanHelper.applyBulletSpan(mContext, builder, false);
            }
            holder.titleText.setText(builder);
            long currentTimeMillis = System.currentTimeMillis();
            TextView titleText = holder.titleText;
            if (titleText != null) {
                // Text direction follows the app language rather than the title's own characters.
                if (AppUtils.isRtlLanguage()) {
                    titleText.setTextDirection(View.TEXT_DIRECTION_RTL);
                } else {
                    titleText.setTextDirection(View.TEXT_DIRECTION_LTR);
                }
            }
            holder.titleText.setTag(Long.valueOf(currentTimeMillis));
            highlightSearchText(holder.titleText, builder, null);
        }
    }

    /**
     * Closes the row whose menu was used and forgets it, so a second call does nothing.
     */
    private void closeOpenedSwipeItem() {
        SwipeLayout layout = openedSwipeItem;
        if (layout != null) {
            layout.close(true, true);
            openedSwipeItem = null;
        }
    }

    /**
     * Builds and shows the confirmation for one note. A locked note on a device without lock
     * support gets a toast instead. The text depends on recently-deleted mode, cloud sync and
     * whether the note's folder is locked; with cloud sync on outside a locked folder, a checkbox
     * must be ticked before deleting.
     */
    private void showDeleteDialog(NoteData note) {
        if (!TextUtils.isEmpty(note.getLockedData().getDataUuid())
                && !LockPreferences.isDeviceSupport(mContext)) {
            NotePadUtils.reportOnceEventCount(mContext, 538);
            Toast.makeText(mContext, R.string.notepad_lock_device_support, Toast.LENGTH_SHORT).show();
            closeOpenedSwipeItem();
            return;
        }
        HwNotePadLog.info(TAG, "show delete one note dialog");
        Context context = mContext;
        NotePadActivity noActivity = null;
        AlertDialog.Builder builder;
        if (context == null) {
            HwNotePadLog.info(TAG, "show delete one note dialog failed for mContext is null");
            builder = null;
        } else {
            View diaContent = LayoutInflater.from(context).inflate(R.layout.dialog_notepad_delete, null, false);
            TextView tvTitle = (TextView) diaContent.findViewById(R.id.confirm_delete);
            boolean cloudSwitchState = CloudSyncManager.getInstance(mContext.getApplicationContext())
                    .getSwitchState(mContext.getApplicationContext());
            String deleteString;
            if (NotepadUtils.isRecentlyDeletedMode(deletedViewMode)) {
                deleteString = mContext.getString(R.string.dialog_recently_deleted_note_single);
            } else {
                List<NoteData> noteList = notes;
                // openedPosition is checked against the list before it is used as an index.
                boolean valid = noteList != null && openedPosition >= 0 && openedPosition < noteList.size();
                if (valid && dataHelper != null) {
                    TagData folderTag = getTagData(notes.get(openedPosition).getFoldId());
                    inLockedFolder = folderTag != null && !TextUtils.isEmpty(folderTag.getExtendFields());
                }
                if (cloudSwitchState && !inLockedFolder) {
                    RelativeLayout diagScView = (RelativeLayout) diaContent
                            .findViewById(R.id.dialog_content_read_rl);
                    diagScView.setVisibility(View.VISIBLE);
                    mDeleteDialogCBContent = (CheckBox) diaContent.findViewById(R.id.dialog_content_read_cb);
                    diagScView.setOnClickListener(checkboxClickListener);
                    deleteString = mContext.getString(R.string.dialog_cloud_delete_note);
                } else {
                    deleteString = mContext.getString(R.string.dialog_delete_note);
                }
            }
            tvTitle.setText(deleteString);
            builder = new AlertDialog.Builder(mContext);
            String deleteButtonText = mContext.getString(R.string.Dialog_MultiSelect_Delete);
            builder.setView(diaContent);
            builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, negativeClickListener)
                    .setPositiveButton(deleteButtonText, positiveClickListener);
        }
        if (builder != null) {
            mDeleteDialog = builder.create();
            mDeleteDialog.setOnShowListener(dialogShowListener);
            Context dialogContext = mContext;
            NotePadActivity act = dialogContext instanceof NotePadActivity
                    ? (NotePadActivity) dialogContext : noActivity;
            // Shown only while the activity is active, since showing a dialog for a finishing
            // activity throws.
            if (!mDeleteDialog.isShowing() && ActivityUtils.isActivityActive(act)) {
                mDeleteDialog.show();
            }
            // The button exists only after show, so the error colour is applied only when the
            // dialog was shown.
            Button mPositiveButton = mDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (mPositiveButton != null) {
                mPositiveButton.setTextColor(NotepadUtils.getThemeColor(mContext, android.R.attr.colorError));
            }
        }
        // positiveClickListener reads this to decide whether authentication comes first.
        noteAccessible = !isNoteLocked(note);
    }

    /**
     * The small pin icon shows for pinned notes outside recently-deleted mode; the swipe button's
     * icon offers unpin for pinned notes and pin otherwise.
     */
    private void updatePinTopIcon(ImageView topIcon, ImageView pinTopIcon, NoteData data) {
        if (data.isFlagged() && !NotepadUtils.isRecentlyDeletedMode(deletedViewMode)) {
            topIcon.setVisibility(View.VISIBLE);
        } else {
            topIcon.setVisibility(View.GONE);
        }
        if (pinTopIcon != null) {
            if (data.isFlagged()) {
                pinTopIcon.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.ic_cancel_top_collect, mContext.getTheme()));
            } else {
                pinTopIcon.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.ic_pin_top_collect, mContext.getTheme()));
            }
        }
    }

    /**
     * Looks the folder up in the cached tag list first, then asks the presenter when the cache
     * lacks it or is empty.
     */
    private TagData getTagData(long foldId) {
        if (this.tagList == null) {
            this.tagList = dataHelper.getAllTags();
        }
        List<TagData> tags = this.tagList;
        TagData tagData;
        if (tags != null && tags.size() > 0) {
            List<TagData> list = this.tagList.stream().filter(tag -> tag.getId() == foldId)
                    .collect(Collectors.toList());
            tagData = list != null && list.size() > 0 ? list.get(0) : dataHelper.getTag(foldId);
        } else {
            tagData = dataHelper.getTag(foldId);
        }
        return tagData;
    }

    /**
     * Maps a tag colour value to a pair of colour resources, index 0 for the selected state and 1
     * for the normal state. Several values share each pair, and any value not listed gets the gray
     * pair.
     */
    private ArrayList<Integer> getTagColors(int color) {
        ArrayList<Integer> colors = new ArrayList<>();
        if (color != -382419 && color != -42936 && color != -52448) {
            if (color == -35584) {
                colors.add(0, Integer.valueOf(R.color.note_list_item_select_orange));
                colors.add(1, Integer.valueOf(R.color.note_list_item_orange));
            } else if (color != -16640 && color != -151258 && color != -17893) {
                if (color != -12071865 && color != -13708897 && color != -3934976) {
                    if (color == -16728119) {
                        colors.add(0, Integer.valueOf(R.color.note_list_item_select_navy_blue));
                        colors.add(1, Integer.valueOf(R.color.note_list_item_navy_blue));
                    } else if (color != -16733458 && color != -12658433) {
                        if (color != -7722014 && color != -56684) {
                            colors.add(0, Integer.valueOf(R.color.note_list_item_select_gray));
                            colors.add(1, Integer.valueOf(R.color.note_list_item_gray));
                        } else {
                            colors.add(0, Integer.valueOf(R.color.note_list_item_select_purple));
                            colors.add(1, Integer.valueOf(R.color.note_list_item_purple));
                        }
                    } else {
                        colors.add(0, Integer.valueOf(R.color.note_list_item_select_blue));
                        colors.add(1, Integer.valueOf(R.color.note_list_item_blue));
                    }
                } else {
                    colors.add(0, Integer.valueOf(R.color.note_list_item_select_green));
                    colors.add(1, Integer.valueOf(R.color.note_list_item_green));
                }
            } else {
                colors.add(0, Integer.valueOf(R.color.note_list_item_select_yellow));
                colors.add(1, Integer.valueOf(R.color.note_list_item_yellow));
            }
        } else {
            colors.add(0, Integer.valueOf(R.color.note_list_item_select_red));
            colors.add(1, Integer.valueOf(R.color.note_list_item_red));
        }
        return colors;
    }

    /**
     * Static helper called when a row starts to open, so only one row shows its menu.
     */
    static void closeOtherSwipeLayouts(NotesAdapter notesAdapter, SwipeLayout currentLayout) {
        for (SwipeLayout layout : notesAdapter.swipeItems) {
            if (layout != currentLayout && layout != null) {
                layout.close();
            }
        }
    }

    private String getFirstLine(NoteData data, String text, boolean isTitle) {
        boolean hasTodo = data.isHasTodo();
        int i = 0;
        String line = "";
        if (hasTodo) {
            if (!TextUtils.isEmpty(text) && !NotesUtils.isTodoMarker(data, text)) {
                String[] lines = text.split("\n");
                for (; i < lines.length; i++) {
                    if (!TextUtils.isEmpty(lines[i].trim()) && !NotesUtils.isTodoMarker(data, lines[i])) {
                        line = lines[i].trim();
                        break;
                    }
                }
                if (!line.startsWith("-") && !line.startsWith("\u221a")) {
                    return line;
                }
                if (isTitle) {
                    titleIsTodo = true;
                    return line;
                }
                contentIsTodo = true;
                return line;
            }
            return "";
        }
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String[] lines = text.split("\n");
        for (; i < lines.length; i++) {
            if (!TextUtils.isEmpty(lines[i].trim())) {
                line = lines[i].trim();
                break;
            }
        }
        return line;
    }

    /**
     * Registers prefListener on the cloud tips, quick note and password validity preferences, and
     * presetChangeListener on the common ones. The list refreshes when a tips card is switched off
     * or the validity period changes; a card switched on waits for the next refresh.
     */
    private void registerPreferenceChangeListener(Context context) {
        if (prefListener == null) {
            prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                    if (quickNoteOn != SettingsFragment.shouldShowQuickNoteTips(context)) {
                        quickNoteOn = SettingsFragment.shouldShowQuickNoteTips(context);
                        if (!quickNoteOn) {
                            refreshList();
                        }
                    }
                    if (cloudEnabled != SettingsFragment.shouldShowCloudSettingsTips(context)) {
                        cloudEnabled = SettingsFragment.shouldShowCloudSettingsTips(context);
                        if (!cloudEnabled) {
                            refreshList();
                        }
                    }
                    if ("pw_validity_period_value".equals(key)) {
                        refreshList();
                    }
                }
            };
        }
        if (presetChangeListener == null) {
            // The preset note is rewritten in the background; the stored "intr_version" moves on
            // once it is, and the list then shows the new text.
            presetChangeListener = (preferences, key) -> {
                if ("intr_version".equals(key)) {
                    refreshList();
                }
            };
        }
        SharedPreferences presetPreferences = presetPrefs;
        if (presetPreferences != null) {
            presetPreferences.registerOnSharedPreferenceChangeListener(presetChangeListener);
        }
        SharedPreferences cloudPreferences = cloudTipPrefs;
        if (cloudPreferences != null) {
            cloudPreferences.registerOnSharedPreferenceChangeListener(prefListener);
        }
        SharedPreferences quickNotePreferences = this.quickNotePrefs;
        if (quickNotePreferences != null) {
            quickNotePreferences.registerOnSharedPreferenceChangeListener(prefListener);
        }
        Optional<SharedPreferences> optional = PasswordAuthManager.getInstance().getValidityPreferences();
        if (optional.isPresent()) {
            optional.get().registerOnSharedPreferenceChangeListener(prefListener);
        }
    }

    /**
     * Indents only the first line by margin pixels, leaving room for the layout the caller
     * measured; a 120 px margin starts line one 120 px in.
     */
    private SpannableStringBuilder setLeadingMargin(CharSequence text, int margin) {
        int firstLineEnd = getFirstLineEnd(text.toString());
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new LeadingMarginSpan.Standard(margin, 0), 0, firstLineEnd,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Applies a GridTabSpan to the line around each offset getLineOffsets returns, working from
     * the end. When the last line has no break the span stops one character short of the end,
     * which is why buildGridContent adds a trailing "." or " " and cuts it off again.
     */
    private SpannableStringBuilder buildTodoSpans(Context context, String textString) {
        SpannableStringBuilder builder = new SpannableStringBuilder(textString);
        if (builder.length() < 1) {
            return builder;
        }
        Integer[] indexArray = TabSpanHelper.getLineOffsets(builder.toString(), 1, builder.length());
        // The last element returned by getLineOffsets is dropped and not styled. For example, [4,
        // 10, 20] yields spans at 4 and 10 only.
        Integer[] selectedIndexes = Arrays.copyOfRange(indexArray, 0, indexArray.length - 1);
        for (int i = selectedIndexes.length - 1; i >= 0; i--) {
            int selected = selectedIndexes[i];
            if (builder.length() < 1) {
                HwNotePadLog.warn("RTUtils", "create todospan context or text is null");
            } else if (selected >= 0 && selected <= builder.length()) {
                // The span runs from just after the previous break to the next break: for "ab\ncd"
                // and offset 3 it covers 3 to 4, one short of the end.
                int beforeN = builder.toString().lastIndexOf('\n', selected - 1);
                int afterN = builder.toString().indexOf('\n', selected);
                int start = beforeN + 1;
                if (afterN < 0) {
                    HwNotePadLog.info("RTUtils", "getIndexList afterN = " + afterN);
                    afterN = builder.length() - 1;
                }
                if (start <= afterN) {
                    builder.setSpan(new GridTabSpan(context), start, afterN, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else {
                HwNotePadLog.warn("RTUtils", "create todospan select is out of text");
            }
        }
        return builder;
    }

    /**
     * With talkback on, the view's description is its text plus the note's localized tag name;
     * with no known tag the description is left unchanged.
     */
    private void setTalkBackDescription(TextView view, NoteData data) {
        if (NotepadUtils.isTalkBackEnabled(mContext) && view != null) {
            CharSequence text = view.getText();
            if (tagViewMap != null && data.getTagId() != null) {
                TagData tagData = tagViewMap.get(data.getTagId());
                if (tagData != null) {
                    String tagName = tagData.getLocalizedName(mContext);
                    view.setContentDescription(text + ", " + tagName);
                }
            }
        }
    }

    /**
     * Selection mode and list-mode search advertise only click; elsewhere long click is advertised
     * too.
     */
    private void setTalkBackItemClickDescription(View view) {
        if (view == null) {
            HwNotePadLog.error(TAG, "setTalkBackItemClickDescription view is null");
            return;
        }
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (listType != 3 && (!isSearchMode() || viewMode != 0)) {
                    info.setClickable(true);
                    info.setLongClickable(true);
                } else {
                    info.setClickable(true);
                    info.setLongClickable(false);
                }
            }
        });
    }

    /**
     * Writes the swipe delete for swipedNoteId on the thread pool: recently-deleted mode deletes
     * the note for good and logs it, otherwise the note is marked deleted. Swipe state is reset on
     * the calling thread right away, and swipeOpenListener hears from the pool thread once the
     * write is done.
     */
    private void deleteSwipedNote() {
        if (mContext != null && swipedNoteId != -1L) {
            ThreadPoolManager2.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<Long> selectedList = new ArrayList<>();
                    selectedList.add(Long.valueOf(swipedNoteId));
                    clearFocusIfDeleted(NotesAdapter.this);
                    boolean cloudOn = CloudSyncManager.getInstance(mContext.getApplicationContext())
                            .getSwitchState(mContext.getApplicationContext());
                    deletePending = true;
                    if (NotepadUtils.isRecentlyDeletedMode(deletedViewMode)) {
                        EventReporter.reportRecentDeletedNotesSingleDelete(mContext);
                        if (cloudOn) {
                            EventReporter.reportRecentDeletedNotesCloudOn(mContext);
                        }
                        LogCollectHelper.getInstance(mContext)
                                .logDeleteNote(LogCollectHelper.DeleteNoteType.ON_SWIPE_DELETE, "");
                        NotesDataHelper.getInstance(mContext).deleteNotes(selectedList);
                    } else {
                        NotesDataHelper.getInstance(mContext).markDeleteNotes(selectedList, false);
                        if (cloudOn) {
                            NotesUtils.setKeyUserIfDeleteNoteValue(mContext);
                        }
                    }
                    if (swipeOpenListener != null) {
                        swipeOpenListener.onSwipeDeleteFinished();
                    }
                }
            });
        }
        swipeStarted = false;
        swiping = false;
        onSwipeClosed(openedSwipeItem);
    }

    private boolean isBlankLine(int line, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        boolean isEmpty = text.toString().replaceAll("\\s*", "").length() == 0;
        return (line == 0 && isEmpty);
    }

    /**
     * Positions never bound map to themselves.
     */
    private int mapViewToDataPosition(int position) {
        return positionMap.getOrDefault(position, position).intValue();
    }

    /**
     * False only when lock is required, the note belongs to the current account and isLockedDataV2
     * is false; every other case counts as locked.
     */
    private boolean isNoteLocked(NoteData data) {
        return !LockedNoteHelper.isLockRequired(data) || !LockedNoteHelper.isOwnedByCurrentAccount(data, mContext)
                || LockedNoteHelper.isLockedDataV2(data.getLockedData());
    }

    public boolean isSearchMode() {
        return searchMode == 1;
    }

    /**
     * Removes the quick-note switch listener if it is still registered.
     */
    public void unregisterQuickNoteListener() {
        HwNotePadLog.info(TAG, "unregisterQuickNoteSwitchChanged");
        Context context = mContext;
        if (context == null) {
            HwNotePadLog.error(TAG, "unregisterQuickNoteSwitchChanged: mContext == null");
            return;
        }
        if (quickNoteRegistered) {
            context.getSharedPreferences("quick_note", Context.MODE_PRIVATE)
                    .unregisterOnSharedPreferenceChangeListener(quickNoteSwitchListener);
            quickNoteRegistered = false;
        }
    }

    public boolean isLeftMoving() {
        return leftMoving;
    }

    /**
     * Adds the param's ids when not all are held yet, then gives param mSelectedIds as its
     * selection.
     */
    public void mergeSelectedNotesIds(Param param) {
        if (!mSelectedIds.containsAll(param.getSelectedNotesIds())) {
            mSelectedIds.addAll(param.getSelectedNotesIds());
        }
        param.setSelectedNotesIds(mSelectedIds);
    }

    /**
     * The quick-note tips card never shows during search.
     */
    public final boolean isShowQuickNoteTips() {
        return quickNoteOn && !isSearchMode();
    }

    /**
     * Turns click and long press back on after a pin swipe turned them off.
     */
    public void enableItemClick() {
        OnRecyclerItemClickListener listener = this.mItemClickListener;
        if (listener != null) {
            listener.setClickEnabled(true);
            this.mItemClickListener.setLongPressEnabled(true);
        }
    }

    /**
     * Result of a thumbnail load. A null result hides the thumbnail; a start time that no longer
     * matches the view's tag means the view was rebound, so it is hidden too. Code 1000 with a
     * bitmap shows it, caches it and starts cleanup of old thumbnail files; any other outcome
     * shows the failure image.
     */
    public void onThumbnailLoaded(ImageView thumbnail, CardView cardThumb, String thumbnailPath, boolean isGrid,
            RelativeLayout cameraLayout, ImageLoadTask.LoadResult result, long startTime) {
        if (result == null) {
            thumbnail.setVisibility(View.GONE);
            boolean isDebug = NotepadUtils.DEBUG;
            if (cardThumb != null) {
                cardThumb.setVisibility(View.GONE);
            }
        } else {
            Object tag = thumbnail.getTag();
            boolean isSuccess = true;
            if (tag != null && tag instanceof Long && startTime == ((Long) tag).longValue()) {
                int resultCode = result.getCode();
                Bitmap bitmap = result.getBitmap();
                HwNotePadLog.debug(TAG, "resultCode of loading listview thumbnail: " + resultCode
                        + ", bitmap is null? " + (bitmap == null));
                if (resultCode != 1000) {
                    HwNotePadLog.error(TAG, "loading image error code = " + resultCode + " isGrid = " + isGrid);
                    isSuccess = false;
                } else if (bitmap != null) {
                    setImageBitmap(thumbnail, bitmap, isGrid);
                    HwNotePadApplication.getThumbnailCache().put(thumbnailPath, bitmap);
                    ThreadPoolManager2.getInstance().execute(() -> FileUtils.deleteOutOfDateThumbsAndImages(mContext, thumbnailPath));
                } else {
                    isSuccess = false;
                }
                boolean isVideo = thumbnailPath.contains("video_");
                if (!isSuccess) {
                    setDefaultThumbnail(thumbnail, isGrid, isVideo);
                }
                thumbnail.setVisibility(View.VISIBLE);
                if (isVideo) {
                    cameraLayout.setVisibility(View.VISIBLE);
                }
                boolean isDebug = NotepadUtils.DEBUG;
                if (cardThumb != null) {
                    cardThumb.setVisibility(View.VISIBLE);
                }
            } else {
                HwNotePadLog.error(TAG, "loading task is out of date");
                thumbnail.setVisibility(View.GONE);
                boolean isDebug = NotepadUtils.DEBUG;
                if (cardThumb != null) {
                    cardThumb.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Starts moving the note to a tag; the listener gets the position, and leftMoving holds until
     * the swipe closes.
     */
    public void onLeftMoveClicked(long id, int position, View view) {
        swipedNoteId = id;
        SwipeOpenListener listener = swipeOpenListener;
        if (listener != null) {
            listener.onMoveToTagClicked(position);
        }
        leftMoving = true;
        EventReporter.reportNoteLeftMove(mContext);
    }

    /**
     * Reloads tags, then rebinds every row; does nothing while a card-close animation runs.
     */
    public void refreshList() {
        HwNotePadLog.info(TAG, "notes adapter notifydatasetchange ");
        if (cardCloseAniRunning) {
            HwNotePadLog.error(TAG, "notifyDatasetChanged isCardCloseAniRunning return");
            return;
        }
        NoteListPresenter presenter = this.dataHelper;
        if (presenter != null) {
            tagList = presenter.getAllTags();
        }
        notifyDataSetChanged();
    }

    public void clearOpenedSwipes() {
        ArrayList<SwipeLayout> list = openedList;
        if (list != null && list.size() > 0) {
            openedList.clear();
        }
    }

    public void setCardCloseAniRunning(boolean isRunning) {
        cardCloseAniRunning = isRunning;
    }

    public void setRecentDeletedMode(int mode) {
        deletedViewMode = mode;
    }

    public void setDeletePending(boolean isDeletePending) {
        deletePending = isDeletePending;
    }

    public void setThumbnailCache(HashMap<Long, String> cache) {
        this.thumbnailCache = cache;
    }

    public void setItemTouchHelper(HwItemTouchHelper helper) {
        itemTouchHelper = helper;
    }

    /**
     * Removes the swiped note by its data index and notifies at the view position, so a header row
     * keeps its place.
     */
    @Override
    public void onItemSwiped(int position) {
        int dataPosition = mapViewToDataPosition(position);
        if (dataPosition >= 0 && dataPosition < notes.size()) {
            notes.remove(dataPosition);
        }
        notifyItemRemoved(position);
    }

    public void setSwiping(boolean swiping) {
        this.swiping = swiping;
    }

    /**
     * Moves a note during a drag; both positions are mapped to data indexes and nothing happens if
     * either is outside the list. With a header, view 5 to 2 maps to data 4 to 1: the note is
     * taken from 4, inserted at 1, and rows 5 and 2 are notified.
     */
    @Override
    public void onItemMove(int fromViewPosition, int toViewPosition) {
        HwNotePadLog.debug(TAG, "onItemMove -> fromViewPosition:" + fromViewPosition
                + ", toViewPosition:" + toViewPosition);
        int fromPosition = mapViewToDataPosition(fromViewPosition);
        int toPosition = mapViewToDataPosition(toViewPosition);
        if (fromPosition >= 0 && fromPosition < notes.size() && toPosition >= 0 && toPosition < notes.size()) {
            NoteData data = notes.remove(fromPosition);
            if (fromPosition > toPosition) {
                notes.add(toPosition, data);
            } else if (toPosition <= 0) {
                notes.add(0, data);
            } else {
                notes.add(toPosition, data);
            }
            notifyItemMoved(fromViewPosition, toViewPosition);
        }
    }

    public void setSkipNextRefresh(boolean skip) {
        skipNextRefresh = skip;
    }

    /**
     * Clears every opened-swipe field and tells the listener; leftMoving is cleared only when a
     * listener is set.
     */
    public void onSwipeClosed(SwipeLayout layout) {
        swiping = false;
        swipeStarted = false;
        openedSwipeLayout = null;
        openedList.remove(layout);
        SwipeOpenListener listener = swipeOpenListener;
        if (listener != null) {
            listener.onSwipeLayoutClosed();
            leftMoving = false;
        }
    }

    /**
     * Marks a row checked or unchecked by position after the delete-animation helper maps it; with
     * a tips card the position first moves one on. An unchanged state or an unmapped position does
     * nothing, keeping selectedCount equal to the true entries.
     */
    public void updateSelectedItem(int position, boolean isSelected) {
        HwListDeleteAnimationHelper helper = deleteAnimHelper;
        if (helper == null) {
            return;
        }
        helper.updateItemCount(getItemCount());
        int mappedPosition;
        if (!isShowCloudTips() && !isShowAsrTips() && !isShowQuickNoteTips()) {
            mappedPosition = deleteAnimHelper.updateItemPosition(position, 1);
        } else {
            position++;
            mappedPosition = deleteAnimHelper.updateItemPosition(position, 1);
        }
        if (mappedPosition == INVALID_POSITION) {
            return;
        }
        if (isItemChecked(position) == isSelected) {
            return;
        }
        if (isSelected) {
            selectedPositions.put(mappedPosition, true);
            selectedCount++;
        } else {
            selectedPositions.delete(mappedPosition);
            selectedCount--;
        }
    }

    public void clearPositionMap() {
        Map<Integer, Integer> map = this.positionMap;
        if (map != null) {
            map.clear();
        }
    }

    public void clearSelection() {
        SparseBooleanArray positions = selectedPositions;
        if (positions == null) {
            return;
        }
        positions.clear();
        selectedCount = 0;
    }

    /**
     * Ignores positions outside notes; otherwise records the id, the ignore flag, and the colour
     * of the note's tag when that tag is known.
     */
    public void setSelectedItem(long id, int position, boolean ignore) {
        List<NoteData> noteList = notes;
        if (noteList != null && position < noteList.size() && position >= 0) {
            selectedNoteId = id;
            ignoreSelection = ignore;
            String tagId = notes.get(position).getTagId();
            TagData tagData = tagViewMap.get(tagId);
            if (tagData != null) {
                selectedTagColor = tagData.parseColorName(tagData.getColor());
            }
        }
    }

    /**
     * Closes open rows without animation; only direct children that are SwipeLayouts are checked.
     */
    public void closeOpenedItemsInList() {
        ViewGroup group = mRvl;
        if (group == null) {
            return;
        }
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mRvl.getChildAt(i);
            if (childAt instanceof SwipeLayout) {
                SwipeLayout layout = (SwipeLayout) childAt;
                if (layout.getOpenStatus() == SwipeLayout.Status.Open) {
                    layout.close(false);
                }
            }
        }
    }

    /**
     * Rebuilds the tag map keyed by uuid and rebinds; a later entry with the same uuid replaces an
     * earlier one.
     */
    public void setTagViewData(ArrayList<TagViewData> list) {
        tagViewMap.clear();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            tagViewMap.put(list.get(i).getUuid(), list.get(i));
        }
        refreshList();
    }

    /**
     * Re-reads the cloud tips flag on every call. Grid mode with no tips card returns the note
     * count; otherwise a header adds one when there are notes, and the count goes through the
     * delete-animation helper. For example, ten notes in list-mode search give 11, and no notes
     * give 0 before the helper.
     */
    @Override
    public int getItemCount() {
        cloudEnabled = SettingsFragment.shouldShowCloudSettingsTips(mContext);
        if (notes != null) {
            if (!isShowQuickNoteTips() && !isShowCloudTips() && !isShowAsrTips()) {
                if (viewMode == 1) {
                    return notes.size();
                }
                int count = isSearchMode() && notes.size() > 0 ? notes.size() + 1 : notes.size();
                return deleteAnimHelper.updateItemCount(count);
            }
            int count = notes.size() > 0 ? notes.size() + 1 : notes.size();
            return deleteAnimHelper.updateItemCount(count);
        }
        return 0;
    }

    /**
     * The stable id is the note's hashCode. The position is mapped first by the delete-animation
     * helper and then, with a header, through positionMap; out-of-range positions fall back to the
     * default id.
     */
    @Override
    public long getItemId(int position) {
        HwListDeleteAnimationHelper helper = deleteAnimHelper;
        if (helper == null) {
            HwNotePadLog.error(TAG, "getItemId param null");
            return super.getItemId(position);
        }
        int mappedPosition = helper.updateItemPosition(position, 1);
        if (hasHeader()) {
            mappedPosition = mapViewToDataPosition(mappedPosition);
        }
        List<NoteData> noteList = notes;
        if (noteList != null && mappedPosition < noteList.size() && mappedPosition != INVALID_POSITION) {
            return notes.get(mappedPosition).hashCode();
        }
        return super.getItemId(mappedPosition);
    }

    /**
     * Header types come first in this order, each using one position: search title 2 (list mode),
     * cloud tips 8, speech-to-text tips 10, quick note tips 6. Notes get pictureViewType with a
     * read-later image or a cached thumbnail, else 3, 5 or 7 by title length, or 0 for an empty
     * title. With only cloud tips, position 0 is 8 and position 1 is note 0.
     */
    @Override
    public int getItemViewType(int position) {
        List<NoteData> noteList = notes;
        int viewType = 0;
        if (noteList == null) {
            return 0;
        }
        if (!noteList.isEmpty()) {
            if (isSearchMode() && viewMode == 0) {
                if (position == 0) {
                    return 2;
                }
                position--;
            }
            if (isShowCloudTips()) {
                Context context = mContext;
                if (context != null) {
                    // The display is reported on each call, and the RecyclerView may ask for types
                    // many times.
                    SettingsFragment.reportCloudTipsDisplay(context);
                    if (--position < 0) {
                        return 8;
                    }
                }
            }
            if (isShowAsrTips() && mContext != null && --position < 0) {
                return 10;
            }
            if (isShowQuickNoteTips()) {
                SettingsFragment.reportQuickNoteTipsDisplay(mContext);
                if (--position < 0) {
                    return 6;
                }
            }
        }
        if (position < notes.size() && position >= 0) {
            NoteData data = notes.get(position);
            boolean hasPicture;
            if (data != null && NoteCompatUtil.isCompatibleVersion(data)) {
                boolean hasReadLaterImage;
                if (!TextUtils.isEmpty(data.getData8()) && !Objects.equals(data.getData8(), "{}")) {
                    Data8Entrty entrty = GsonUtil.fromJson(data.getData8(), Data8Entrty.class);
                    if (entrty != null) {
                        String data3 = entrty.getData3();
                        String data2 = entrty.getData2();
                        if (!TextUtils.isEmpty(data3) || !TextUtils.isEmpty(data2)) {
                            hasReadLaterImage = true;
                        } else {
                            hasReadLaterImage = false;
                        }
                    } else {
                        hasReadLaterImage = false;
                    }
                } else {
                    hasReadLaterImage = false;
                }
                if (!hasReadLaterImage) {
                    if (PresetNotesHelper.isPresetNote(data)) {
                        hasPicture = false;
                    } else {
                        HashMap<Long, String> cache = this.thumbnailCache;
                        if (cache == null || cache.get(data.getId()) == null) {
                            hasPicture = false;
                        } else {
                            hasPicture = true;
                        }
                    }
                } else {
                    hasPicture = true;
                }
            } else {
                hasPicture = false;
            }
            if (hasPicture) {
                return pictureViewType;
            }
            String language = Locale.getDefault().getLanguage();
            boolean isLongWordLanguage = "my".equals(language) || "ka".equals(language);
            Context context = mContext;
            boolean isTablet = context != null && DeviceUtil.isTablet(context);
            // The smaller limits stay in the fields after this, for every later note.
            if (isLongWordLanguage && mContext != null && isTablet) {
                shortTitleLength = 12;
                longTitleLength = 24;
            }
            if (notes.get(position) != null && !TextUtils.isEmpty(notes.get(position).getTitle())) {
                if (notes.get(position).getTitle().length() <= shortTitleLength) {
                    viewType = titleShortType;
                } else if (notes.get(position).getTitle().length() <= longTitleLength
                        && notes.get(position).getTitle().length() > shortTitleLength) {
                    viewType = titleMediumType;
                } else if (notes.get(position).getTitle().length() > longTitleLength) {
                    viewType = titleLongType;
                }
            }
        }
        return viewType;
    }

    /**
     * Closes every row recorded as open, then forgets them.
     */
    public void closeSwipeLayouts(boolean animate) {
        ArrayList<SwipeLayout> list = openedList;
        if (list != null && list.size() > 0) {
            int size = openedList.size();
            for (int i = 0; i < size; i++) {
                openedList.get(i).close(animate);
            }
            openedList.clear();
        }
    }

    public void closeSwipeItems() {
        for (SwipeLayout swipeLayout : swipeItems) {
            if (swipeLayout != null) {
                swipeLayout.close();
            }
        }
    }

    public void setMarginEndEnabled(boolean marginEnd) {
        this.marginEndEnabled = marginEnd;
    }

    /**
     * Deletes without animation when the fragment declines to run it; nothing happens without a
     * fragment.
     */
    public void deleteNoteWithAnimation() {
        NotePadNewFragment noteFragment = fragment;
        if (noteFragment != null && !noteFragment.startDeleteAnimation(deleteAnimatorCallback)) {
            deleteSwipedNote();
        }
    }

    public void setOverScrollLayout(HwOverScrollLayout overScrollLayout) {
        this.overScrollLayout = overScrollLayout;
    }

    public void setRecycler(NoteRecyclerListView newRvl) {
        mRvl = newRvl;
    }

    public List getNotes() {
        return notes;
    }

    /**
     * Null stays null; other text is trimmed.
     */
    public void setSearchText(String searchText) {
        HwNotePadLog.verbose(TAG, "setSearchText() searchText is " + searchText);
        if (Objects.nonNull(searchText)) {
            mSearchText = searchText.trim();
        } else {
            mSearchText = null;
        }
    }

    public boolean hasOpenedSwipe() {
        ArrayList<SwipeLayout> list = openedList;
        return list != null && list.size() > 0;
    }

    public void setSearchMode(int mode) {
        searchMode = mode;
    }

    /**
     * Binds one row. Note rows get their translation reset and their data index recorded in
     * positionMap; grid cards, list rows and each header type are then filled in turn. The
     * labelled grid block is left early with break when a read-later entry fails to parse.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        boolean isTitleHolder = holder instanceof TitleHolder;
        boolean isFocusItem = true;
        boolean isNoteHolder;
        if (!isTitleHolder && !(holder instanceof QuickNoteTipsHolder) && !(holder instanceof CloudTipsHolder)
                && !(holder instanceof AsrViewHolder)) {
            isNoteHolder = true;
        } else {
            isNoteHolder = false;
        }
        // Spring and move animations may leave a translation on a recycled view.
        if (isNoteHolder) {
            View itemView = holder.itemView;
            if (itemView != null) {
                itemView.setTranslationY(0.0F);
                holder.itemView.setFocusable(true);
            }
        }
        int dataPosition;
        // Any header takes position 0, so note positions shift down by one: position 3 becomes
        // data index 2.
        if (hasHeader() && position > 0) {
            dataPosition = position - 1;
        } else {
            dataPosition = position;
        }
        if (isNoteHolder) {
            positionMap.put(position, dataPosition);
        } else {
            positionMap.put(position, -1);
        }
        gridBinding: {
            if (holder instanceof GridHolder) {
                GridHolder gridHolder = (GridHolder) holder;
                List<NoteData> noteList = notes;
                if (noteList != null && dataPosition < noteList.size() && dataPosition >= 0) {
                    gridHolder.itemView.setFocusable(true);
                    NoteData data = notes.get(dataPosition);
                    gridHolder.pressedCover.setBackground(mContext.getResources()
                            .getDrawable(R.drawable.grid_pressed_bg));
                    boolean empty = TextUtils.isEmpty(data.getTitle());
                    String emptyString = "";
                    String title;
                    if (!empty) {
                        title = data.getTitle().toString();
                    } else {
                        title = "";
                    }
                    boolean isCompatible = NoteCompatUtil.isCompatibleVersion(data);
                    if (isCompatible && data.getData2() != null) {
                        if (Optional.ofNullable(data.getData5()).map(AsrUtils2::parseEntity)
                                .map(Data5Entrty::getData7).map(data7 -> !TextUtils.isEmpty(data7))
                                .orElse(Boolean.FALSE)) {
                            gridHolder.recordIcon.setVisibility(View.GONE);
                            gridHolder.asrIcon.setVisibility(View.VISIBLE);
                        } else {
                            gridHolder.asrIcon.setVisibility(View.GONE);
                            gridHolder.recordIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        gridHolder.recordIcon.setVisibility(View.GONE);
                        gridHolder.asrIcon.setVisibility(View.GONE);
                    }
                    // Card spacing follows the system font scale; topMargin is half the gap
                    // between the content text size and 12sp, in dp, so 16sp gives 2dp.
                    float fontScale = mContext.getApplicationContext().getResources().getConfiguration().fontScale;
                    int textSizeSp = AppUtils.pxToSp(mContext, gridHolder.contentText.getTextSize());
                    int topMargin = AppUtils.dpToPx(mContext, (textSizeSp - 12) / 2.0F);
                    if (gridHolder.readLaterLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                            && gridHolder.dateIconLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        // Below 1.0 the layout gets a fixed 45 px height; below 1.15 no margin;
                        // below 1.45 the top margin; above that the date row loses its margin too.
                        if (fontScale < smallLineSpacing) {
                            if (gridHolder.readLaterLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridHolder
                                        .readLaterLayout.getLayoutParams();
                                layoutParams.height = 45;
                                gridHolder.readLaterLayout.setLayoutParams(layoutParams);
                            }
                        } else if (fontScale < midLineSpacing) {
                            ((ViewGroup.MarginLayoutParams) gridHolder.readLaterLayout.getLayoutParams())
                                    .setMargins(0, 0, 0, 0);
                        } else if (fontScale < largeLineSpacing) {
                            ((ViewGroup.MarginLayoutParams) gridHolder.readLaterLayout.getLayoutParams())
                                    .setMargins(0, topMargin, 0, 0);
                        } else if (fontScale < 1.45F) {
                            ((ViewGroup.MarginLayoutParams) gridHolder.readLaterLayout.getLayoutParams())
                                    .setMargins(0, topMargin, 0, 0);
                        } else {
                            ((ViewGroup.MarginLayoutParams) gridHolder.dateIconLayout.getLayoutParams())
                                    .setMargins(0, 0, 0, 0);
                            ((ViewGroup.MarginLayoutParams) gridHolder.readLaterLayout.getLayoutParams())
                                    .setMargins(0, topMargin, 0, 0);
                        }
                    }
                    // A first line that is not the set title is dropped so the card shows from the
                    // second line, unless the rest is only a marker or whitespace;
                    // "Shopping\nmilk\neggs" without a set title shows "milk\neggs".
                    if (!TextUtils.isEmpty(title)) {
                        try {
                            int firstLineEnd = getFirstLineEnd(title);
                            boolean isAutoTitle = isAutoTitle(title.substring(0, firstLineEnd),
                                    data.getData5());
                            if (!isAutoTitle) {
                                isCustomTitle = true;
                            } else {
                                isCustomTitle = false;
                            }
                            if (isAutoTitle) {
                                int length = title.length();
                                int start = firstLineEnd + 1;
                                if (length > start) {
                                    String rest = title.substring(start, title.length()).trim();
                                    if (!TextUtils.isEmpty(rest) && !"\u221a".equals(rest) && !"-".equals(rest)
                                            && !TextUtils.isEmpty(rest.replaceAll("\\s*", ""))) {
                                        title = rest;
                                    }
                                }
                            }
                        } catch (IndexOutOfBoundsException e) {
                            HwNotePadLog.error(TAG, "Get note grid title occur index out of bounds.");
                        }
                        // The text is cut to 200 characters before lines are counted.
                        if (title.length() > 200) {
                            title = title.substring(0, 200);
                        }
                    }
                    // Only the focused note in list type 1 gets the focus colour.
                    if (listType != 1 || data.getId() != focusItemId) {
                        isFocusItem = false;
                    }
                    String tagId = data.getTagId();
                    TagData tagData = tagViewMap.get(tagId);
                    ArrayList<Integer> colors = new ArrayList<>();
                    if (!"03141cec$4dc2$4fc7$b312$b7f83bf79db3".equals(tagId) && tagData != null) {
                        colors = getTagColors(tagData.parseColorName(tagData.getColor()));
                    }
                    Context context = mContext;
                    if (context != null) {
                        View cardView = gridHolder.cardView;
                        if (cardView != null) {
                            if (ignoreSelection) {
                                isFocusItem = false;
                            }
                            GradientDrawable background;
                            if (cardView.getBackground() instanceof GradientDrawable) {
                                background = (GradientDrawable) gridHolder.cardView.getBackground();
                            } else {
                                background = new GradientDrawable();
                                background.setShape(GradientDrawable.RECTANGLE);
                                background.setCornerRadius(context.getResources()
                                        .getDimension(R.dimen.defaultCornerRadiusL));
                            }
                            // Same colour rules as setListItemBackground; the colour also goes to
                            // the shadow card so its shadow matches.
                            if (colors.size() != 2) {
                                int color;
                                if (isFocusItem) {
                                    color = context.getResources().getColor(R.color.note_list_item_select_blue_10);
                                } else {
                                    color = context.getResources().getColor(AppUtils.getCardPanelBgColorId(context));
                                }
                                background.setColor(color);
                                gridHolder.cardBackground.setShadowViewCardColor(color);
                                gridHolder.cardView.setBackground(background);
                            } else {
                                int color;
                                if (isFocusItem) {
                                    if (colorTheme != 0) {
                                        color = context.getResources()
                                                .getColor(R.color.note_list_item_select_blue_10);
                                    } else {
                                        color = context.getResources().getColor(colors.get(0).intValue());
                                    }
                                } else if (colorTheme != 0) {
                                    color = context.getResources().getColor(AppUtils.getCardPanelBgColorId(context));
                                } else {
                                    color = context.getResources().getColor(colors.get(1).intValue());
                                }
                                background.setColor(color);
                                gridHolder.cardBackground.setShadowViewCardColor(color);
                                gridHolder.cardView.setBackground(background);
                            }
                        }
                    }
                    SpringAnimationManager animationManager = this.swipeHelper;
                    if (animationManager != null) {
                        animationManager.attachSpring(gridHolder.itemView);
                    }
                    // Locked cards hide their image and show locked text as content.
                    boolean isLocked = isNoteLocked(data);
                    if (!isCompatible) {
                        gridHolder.readLaterIcon.setVisibility(View.GONE);
                    } else if (!data.isHasAttachment() && !TextUtils.isEmpty(data.getData8())
                            && !"{}".equals(data.getData8())) {
                        Data8Entrty entrty = GsonUtil.fromJson(data.getData8(), Data8Entrty.class);
                        if (entrty == null) {
                            gridHolder.readLaterIcon.setVisibility(View.GONE);
                            break gridBinding;
                        }
                        boolean isAccessible = !isLocked;
                        String data3 = entrty.getData3();
                        String data2 = entrty.getData2();
                        if (TextUtils.isEmpty(data3) && TextUtils.isEmpty(data2)) {
                            gridHolder.readLaterIcon.setVisibility(View.GONE);
                            setGridMaxLines(gridHolder, false);
                        } else {
                            gridHolder.readLaterIcon.setVisibility(View.INVISIBLE);
                            setGridMaxLines(gridHolder, true);
                            if (!TextUtils.isEmpty(data2) && AppUtils.isFileExists(data2)) {
                                AppUtils.displayLocalImage(data2, bitmap -> {
                                    if (bitmap != null) {
                                        gridHolder.readLaterIcon.setImageBitmap(bitmap);
                                        gridHolder.readLaterIcon.setVisibility(View.VISIBLE);
                                    } else {
                                        gridHolder.readLaterIcon.setVisibility(View.VISIBLE);
                                        setDefaultThumbnail(gridHolder.readLaterIcon, true, false);
                                    }
                                });
                            } else if (!TextUtils.isEmpty(data3)) {
                                AppUtils.displayNetImage(data3, bitmap -> {
                                    if (bitmap != null) {
                                        gridHolder.readLaterIcon.setImageBitmap(bitmap);
                                        gridHolder.readLaterIcon.setVisibility(View.VISIBLE);
                                    } else {
                                        gridHolder.readLaterIcon.setVisibility(View.VISIBLE);
                                        setDefaultThumbnail(gridHolder.readLaterIcon, true, false);
                                    }
                                });
                            } else if (!TextUtils.isEmpty(data2) && !AppUtils.isFileExists(data2)) {
                                gridHolder.readLaterIcon.setVisibility(View.VISIBLE);
                                setDefaultThumbnail(gridHolder.readLaterIcon, true, false);
                            } else {
                                gridHolder.readLaterIcon.setVisibility(View.GONE);
                            }
                            if (!isAccessible) {
                                gridHolder.readLaterIcon.setVisibility(View.GONE);
                                setGridMaxLines(gridHolder, false);
                            }
                        }
                    } else if (data.isHasAttachment()) {
                        HashMap<Long, String> cache = this.thumbnailCache;
                        if (cache != null && cache.get(data.getId()) != null && !PresetNotesHelper.isPresetNote(data)
                                && !isLocked) {
                            String thumbnailPath = this.thumbnailCache.get(data.getId());
                            gridHolder.readLaterIcon.setVisibility(View.INVISIBLE);
                            loadThumbnail(thumbnailPath, gridHolder.readLaterIcon, null, gridHolder.readLaterCamera,
                                    gridHolder);
                            title = title.trim();
                        } else {
                            gridHolder.readLaterIcon.setVisibility(View.GONE);
                            setGridMaxLines(gridHolder, false);
                        }
                    } else {
                        gridHolder.readLaterIcon.setVisibility(View.INVISIBLE);
                        setGridMaxLines(gridHolder, false);
                    }
                    updateUnreadPoint(data, gridHolder.unreadPoint);
                    SpannableStringBuilder builder;
                    if (data.isHasTodo()) {
                        builder = buildGridContent(String.valueOf(data.getTitle()), mContext, data,
                                gridHolder.titleText.getMaxLines());
                        gridHolder.titleText.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                        gridHolder.titleText.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                        if (TextUtils.isEmpty(builder)) {
                            builder = new SpannableStringBuilder(NotepadUtils.getDefaultTodoTitle(data));
                        }
                        long currentTimeMillis = System.currentTimeMillis();
                        gridHolder.titleText.setTag(Long.valueOf(currentTimeMillis));
                    } else {
                        // Keeps at most maxLines lines, ending at the last break the loop reaches.
                        // With maxLines 6, "a\nb" becomes "a\nb\n", breaks at 1 and 3 are counted,
                        // and end 3 gives "a\nb".
                        if (!TextUtils.isEmpty(title) && !title.endsWith(System.lineSeparator())) {
                            title = title + System.lineSeparator();
                        }
                        int maxLines = gridHolder.titleText.getMaxLines();
                        int end;
                        if (title != null && maxLines >= 0) {
                            end = -1;
                            int line = 0;
                            while (line < maxLines) {
                                int indexOf = title.indexOf('\n', end + 1);
                                if (indexOf == -1 && line == 0) {
                                    end = title.length();
                                    break;
                                }
                                if (indexOf == -1) {
                                    break;
                                }
                                line++;
                                end = indexOf;
                            }
                            if (end == -1) {
                                end = title.length();
                            }
                            if (end > 150) {
                                end = 150;
                            }
                        } else {
                            end = 0;
                        }
                        gridHolder.titleText.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                        // An empty visible title on a note with data2 set shows the default voice
                        // note title.
                        if (TextUtils.isEmpty(title.subSequence(0, end)) && !TextUtils.isEmpty(data.getData2())) {
                            builder = new SpannableStringBuilder(mContext.getString(R.string.text_title_default_voice));
                        } else {
                            builder = new SpannableStringBuilder(title.subSequence(0, end));
                        }
                    }
                    if (isCompatible && data.isHasTodo()) {
                        gridHolder.todoIcon.setVisibility(View.VISIBLE);
                    } else {
                        gridHolder.todoIcon.setVisibility(View.GONE);
                    }
                    float gridFontScale = mContext.getApplicationContext().getResources().getConfiguration().fontScale;
                    // Line spacing multiplier is 1.1 below 1.15 and from 1.3 up, and 1.0 in
                    // between.
                    if (gridFontScale < midLineSpacing) {
                        TextView titleText = gridHolder.titleText;
                        titleText.setLineSpacing(titleText.getLineSpacingExtra(), 1.1F);
                        gridHolder.contentText.setLineSpacing(gridHolder.titleText.getLineSpacingExtra(), 1.1F);
                    } else if (gridFontScale < largeLineSpacing) {
                        TextView titleText = gridHolder.titleText;
                        titleText.setLineSpacing(titleText.getLineSpacingExtra(), 1.0F);
                        gridHolder.contentText.setLineSpacing(gridHolder.titleText.getLineSpacingExtra(), 1.0F);
                    } else {
                        TextView titleText = gridHolder.titleText;
                        titleText.setLineSpacing(titleText.getLineSpacingExtra(), 1.1F);
                        gridHolder.contentText.setLineSpacing(gridHolder.titleText.getLineSpacingExtra(), 1.1F);
                    }
                    // Same outcome as the list row's lock icon, worked out through isNoteLocked.
                    if (data.getLockedData().getDataUuid() == null) {
                        gridHolder.lockIcon.setVisibility(View.GONE);
                    } else if (isLocked) {
                        gridHolder.lockIcon.setBackgroundResource(R.drawable.ic_lock_filled);
                        gridHolder.lockIcon.setVisibility(View.VISIBLE);
                    } else {
                        gridHolder.lockIcon.setBackgroundResource(R.drawable.ic_unlock_filled);
                        gridHolder.lockIcon.setVisibility(View.VISIBLE);
                    }
                    if (data.isFavorite()) {
                        gridHolder.favoriteIcon.setVisibility(View.VISIBLE);
                    } else {
                        gridHolder.favoriteIcon.setVisibility(View.GONE);
                    }
                    updatePinTopIcon(gridHolder.pinTopIcon, null, data);
                    // Selection mode shows the checkbox and its shadow background, and the
                    // selected cover follows the checkbox through ViewVisibilityListener; the
                    // checked state comes from mSelectedIds.
                    if (listType == 3) {
                        gridHolder.checkBox.setVisibility(View.VISIBLE);
                        gridHolder.cardBackground.setVisibility(View.VISIBLE);
                        gridHolder.checkBox.setOnCheckedChangeListener(
                                new ViewVisibilityListener(gridHolder.selectedCover));
                        gridHolder.checkBox.setChecked(mSelectedIds.contains(data.getId()));
                    } else {
                        gridHolder.checkBox.setChecked(false);
                        gridHolder.checkBox.setVisibility(View.GONE);
                        gridHolder.cardBackground.setVisibility(View.GONE);
                        gridHolder.selectedCover.setVisibility(View.GONE);
                    }
                    // Cards hide reminder icons in selection mode.
                    if (isCompatible && !TextUtils.isEmpty(data.getRelatedReminder()) && geoReminderEnabled
                            && listType != 3) {
                        gridHolder.reminderIcon.setVisibility(View.VISIBLE);
                        Reminder reminder = reminderMap.get(data.getRelatedReminder());
                        if (reminder != null) {
                            if (reminder.getType() == Reminder.REMINDER_TYPE_LOCATION) {
                                gridHolder.reminderIcon.setImageDrawable(
                                        mContext.getDrawable(R.drawable.ic_public_gps));
                            } else if (reminder.getType() == Reminder.REMINDER_TYPE_SMART) {
                                gridHolder.reminderIcon.setImageDrawable(
                                        mContext.getDrawable(R.drawable.ic_notepad_smart_trip));
                            } else {
                                gridHolder.reminderIcon.setImageDrawable(
                                        mContext.getDrawable(R.drawable.ic_notepad_time_reminder_grid));
                            }
                        }
                    } else {
                        gridHolder.reminderIcon.setVisibility(View.GONE);
                    }
                    // Without a set title the whole cut text is the title, minus one trailing
                    // break; with one, only its first line. Either way the theme title size is
                    // applied when positive.
                    if (!isCustomTitle) {
                        if (builder.length() > 0
                                && builder.toString().substring(builder.length() - 1).equals("\n")) {
                            builder = new SpannableStringBuilder(builder.subSequence(0, builder.length() - 1));
                        }
                        int textSize = NotepadUtils.getDimensionPixelSize(mContext, 33620196);
                        if (textSize > 0) {
                            // A theme without this size leaves the title the size its layout gives.
                            builder.setSpan(new AbsoluteSizeSpan(textSize, false), 0, builder.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        gridHolder.titleText.setText(builder);
                    } else {
                        int firstLineEnd = getFirstLineEnd(builder.toString());
                        SpannableStringBuilder firstLine = new SpannableStringBuilder(
                                builder.subSequence(0, firstLineEnd));
                        int textSize = NotepadUtils.getDimensionPixelSize(mContext, 33620196);
                        if (textSize > 0) {
                            firstLine.setSpan(new AbsoluteSizeSpan(textSize, false), 0, firstLine.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        gridHolder.titleText.setText(firstLine);
                    }
                    // The title view is held to one line once its text is set.
                    gridHolder.titleText.setMaxLines(1);
                    boolean customTitle = isCustomTitle;
                    String content = (!TextUtils.isEmpty(data.getTitle())
                            ? data.getTitle().toString() : emptyString).trim();
                    long noteTime = NotesUtils.getSortTime(data, mContext);
                    Context timeContext = mContext;
                    data.getDeleteFlag();
                    String timeString = AnimationUtils.getTimeStampText(timeContext, noteTime);
                    SpannableStringBuilder contentBuilder = new SpannableStringBuilder(timeString);
                    // Content starts with the time; a set title adds " | " and the body after the
                    // first line, less the trailing break buildGridContent adds.
                    if (!NoteCompatUtil.isCompatibleVersion(data)) {
                        contentBuilder.append(" | ").append(mContext.getString(R.string.uncompatible_note_content));
                    } else if (!customTitle) {
                        HwNotePadLog.info(TAG, "setGridContentText -> isCustomTitle is false");
                    } else {
                        int firstLineEnd = getFirstLineEnd(content);
                        int length = content.length();
                        int start = firstLineEnd + 1;
                        if (length > start) {
                            SpannableStringBuilder body = buildGridContent(content.substring(start), mContext, data,
                                    gridHolder.contentText.getMaxLines());
                            if (body.length() != 0 && !isNoteLocked(data)) {
                                contentBuilder.append(" | ").append(body.subSequence(0, body.length() - 1));
                            } else {
                                HwNotePadLog.warn(TAG, "setGridContentText -> contentString.length() == 0");
                            }
                        }
                    }
                    // Leading-margin spans copied in with the body are removed, so only
                    // setLeadingMargin's indent applies.
                    Object[] spans = contentBuilder.getSpans(0, contentBuilder.length(), LeadingMarginSpan.class);
                    for (Object span : spans) {
                        contentBuilder.removeSpan(span);
                    }
                    // Measuring with 0, 0, that is unspecified, gives the layout's natural width,
                    // used as the first-line indent.
                    gridHolder.readLaterLayout.measure(0, 0);
                    int measuredWidth = gridHolder.readLaterLayout.getMeasuredWidth();
                    if (isNoteLocked(data)) {
                        setLockedContent(gridHolder, timeString, measuredWidth);
                    } else {
                        gridHolder.contentText.setText(setLeadingMargin(contentBuilder, measuredWidth));
                    }
                    gridHolder.contentText.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                    gridHolder.contentText.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                    setTalkBackDescription(gridHolder.contentText, data);
                    setTalkBackItemClickDescription(gridHolder.swipeItem);
                }
            }
        }
        if (holder instanceof ListHolder) {
            // The id tag lets getPositionByView find this row by note id.
            holder.itemView.setTag(Long.valueOf(getItemId(dataPosition)));
            HwListDeleteAnimationHelper helper = deleteAnimHelper;
            if (helper != null && fragment != null) {
                // When the delete helper maps the position, the mapped value is bound; in search
                // mode with a delete pending, a row whose data index is one less than
                // openedPosition binds one further on.
                int updatedPosition = helper.updateItemPosition(dataPosition, 1);
                if (updatedPosition == INVALID_POSITION) {
                    bindListHolder((ListHolder) holder, dataPosition, position);
                } else {
                    int bindPosition = isSearchMode() && deletePending && openedPosition == dataPosition + 1
                            ? updatedPosition + 1 : updatedPosition;
                    bindListHolder((ListHolder) holder, bindPosition, position);
                }
            } else {
                bindListHolder((ListHolder) holder, dataPosition, position);
            }
        }
        // The search title shows the result count in the plural form for that count.
        if (isTitleHolder) {
            ((TitleHolder) holder).titleView.setText(String.format(mContext.getResources()
                    .getQuantityString(R.plurals.subtitle_search_results_note, notes.size()),
                    Integer.valueOf(notes.size())));
        }
        if (holder instanceof QuickNoteTipsHolder) {
            QuickNoteTipsHolder tipsHolder = (QuickNoteTipsHolder) holder;
            View view = tipsHolder.view;
            SpringAnimationManager animationManager = this.swipeHelper;
            if (animationManager != null) {
                animationManager.attachSpring(view);
            }
            Context context = mContext;
            if (context != null && context.getResources() != null && view != null) {
                Resources resources = mContext.getResources();
                int dimensionPixelOffset = resources.getDimensionPixelOffset(R.dimen.dimen_4dp);
                // Grid mode uses only vertical padding; list mode adds start and end padding.
                if (viewMode == 1) {
                    view.setPadding(0, dimensionPixelOffset, 0, dimensionPixelOffset);
                } else {
                    // The platform's start and end padding attributes, through the helper that
                    // reads a theme attribute as a dimension.
                    view.setPadding(NotepadUtils.getDimensionPixelSize(mContext, 33620168), dimensionPixelOffset,
                            NotepadUtils.getDimensionPixelSize(mContext, 33620170), dimensionPixelOffset);
                }
            }
            // Hiding the tips switches off long press, refreshes at once and again after 500 ms.
            tipsHolder.ignoreButton.setOnClickListener(ignoreView -> {
                Context viewContext = ignoreView.getContext();
                if (viewContext != null) {
                    OnRecyclerItemClickListener listener = this.mItemClickListener;
                    if (listener != null) {
                        listener.setLongPressEnabled(false);
                    }
                    EventReporter.reportClickTipsIgnore(viewContext);
                    SettingsFragment.hideQuickNoteSettingsTips(viewContext);
                    quickNoteOn = SettingsFragment.shouldShowQuickNoteTips(viewContext);
                    refreshList();
                    new Handler().postDelayed(new QuickNoteTipsRefreshRunnable(this), 500L);
                }
            });
            tipsHolder.forwardButton.setOnClickListener(new QuickNoteTipClickListener(this));
        }
        if (holder instanceof CloudTipsHolder) {
            CloudTipsHolder tipsHolder = (CloudTipsHolder) holder;
            View view = tipsHolder.view;
            SpringAnimationManager animationManager = this.swipeHelper;
            if (animationManager != null) {
                animationManager.attachSpring(view);
            }
            Context context = mContext;
            if (context != null && context.getResources() != null && view != null) {
                Resources resources = mContext.getResources();
                int dimensionPixelOffset = resources.getDimensionPixelOffset(R.dimen.dimen_6dp);
                if (viewMode == 1) {
                    view.setPadding(0, 0, 0, 0);
                } else {
                    // The platform's start and end padding attributes, through the helper that
                    // reads a theme attribute as a dimension.
                    view.setPadding(NotepadUtils.getDimensionPixelSize(mContext, 33620167), dimensionPixelOffset,
                            NotepadUtils.getDimensionPixelSize(mContext, 33620169), dimensionPixelOffset);
                }
                RelativeLayout.LayoutParams ignoreParams;
                if (tipsHolder.ignoreButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    ignoreParams = (RelativeLayout.LayoutParams) tipsHolder.ignoreButton.getLayoutParams();
                } else {
                    ignoreParams = null;
                }
                RelativeLayout.LayoutParams forwardParams;
                if (tipsHolder.forwardButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    forwardParams = (RelativeLayout.LayoutParams) tipsHolder.forwardButton.getLayoutParams();
                } else {
                    forwardParams = null;
                }
                boolean isLargeFont = NotepadUtils.isLargeFont(mContext);
                // Large fonts stack the buttons on the left, forward below ignore; otherwise
                // forward sits at the right with ignore beside it.
                if (ignoreParams != null && forwardParams != null) {
                    if (isLargeFont) {
                        ignoreParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        forwardParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        forwardParams.addRule(RelativeLayout.BELOW, R.id.tips_cloud_ignore);
                    } else {
                        forwardParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        ignoreParams.addRule(RelativeLayout.LEFT_OF, R.id.tips_cloud_forward_settings);
                    }
                    tipsHolder.forwardButton.setLayoutParams(forwardParams);
                    tipsHolder.ignoreButton.setLayoutParams(ignoreParams);
                }
            }
            if (tipsHolder.ignoreButton != null) {
                tipsHolder.ignoreButton.setOnClickListener(new CloudTipCloseClickListener(this));
            }
            if (tipsHolder.forwardButton != null) {
                tipsHolder.forwardButton.setOnClickListener(new CloudTipClickListener(this));
            }
        }
        if (holder instanceof AsrViewHolder) {
            AsrViewHolder asrHolder = (AsrViewHolder) holder;
            SpringAnimationManager animationManager = this.swipeHelper;
            if (animationManager != null) {
                animationManager.attachSpring(null);
            }
            // The speech-to-text service binds its own card and reports back through
            // AsrTipsCallback.
            boolean isGridMode = viewMode == 1;
            AsrTipsCallback callback = new AsrTipsCallback(this);
            AsrTaskServiceStubImpl.getInstance(mContext).bindAsrViewHolder(mContext, asrHolder, isGridMode, callback);
        }
    }

    /**
     * Types 6, 8 and 10 are the tips cards; otherwise grid mode picks the card with or without an
     * image, and list mode picks the search title for 2 or the normal or large-font row. Any other
     * view mode returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        if (viewType == 6) {
            return new QuickNoteTipsHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.notepad_item_quicknote_tips, null));
        }
        if (viewType == 8) {
            if (NotepadUtils.isLargeScreenMode()) {
                return new CloudTipsHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.notepad_cloud_tips, group, false));
            }
            return new CloudTipsHolder(LayoutInflater.from(mContext).inflate(R.layout.notepad_cloud_tips, null));
        }
        if (viewType == 10) {
            return AsrTaskServiceStubImpl.getInstance(mContext).getAsrTipsViewHolder(mContext, group);
        }
        int mode = this.viewMode;
        if (mode == 1) {
            if (viewType == pictureViewType) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.notepad_grid_item, null);
                return new GridHolder(view);
            }
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.notepad_grid_item_nonpic_and_lines_three, null);
            return new GridHolder(view);
        }
        if (mode == 0) {
            if (viewType == 2) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.subheader_title_grid, null);
                return view != null ? new TitleHolder(view) : null;
            }
            View view = NotepadUtils.isLargeFont(mContext)
                    ? LayoutInflater.from(mContext).inflate(R.layout.notepad_list_item_large, null)
                    : LayoutInflater.from(mContext).inflate(R.layout.notepad_list_item, null);
            return new ListHolder(view);
        }
        return null;
    }

    /**
     * Tips cards span every column in a staggered grid; the padding is set again to its current
     * values.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof QuickNoteTipsHolder || holder instanceof CloudTipsHolder
                || holder instanceof AsrViewHolder) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                View itemView = holder.itemView;
                itemView.setPaddingRelative(itemView.getPaddingStart(), holder.itemView.getPaddingTop(),
                        holder.itemView.getPaddingEnd(), holder.itemView.getPaddingBottom());
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    public boolean isSwiping() {
        return swiping;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * Closes open swipe rows unless a move to tag is under way; skipNextRefresh skips this once.
     */
    public void setViewMode(int mode) {
        this.viewMode = mode;
        if (skipNextRefresh) {
            skipNextRefresh = false;
            return;
        }
        if (hasOpenedSwipe() && !leftMoving) {
            closeSwipeItems();
            clearOpenedSwipes();
        }
    }

    public void setDeleting(boolean deleting) {
        isDeleting = deleting;
    }

    public void setColorTheme(int theme) {
        colorTheme = theme;
        refreshList();
    }

    public void setFocusItem(long itemId) {
        this.focusItemId = itemId;
    }

    public void setHelper(HwListDeleteAnimationHelper helper) {
        deleteAnimHelper = helper;
    }

    public void setId(long id) {
        selectedNoteId = id;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnSwipeLayoutOpenedListener(SwipeOpenListener listener) {
        swipeOpenListener = listener;
    }

    public int getDragIndex() {
        return selectedIndex;
    }

    /**
     * Changes the focused and selected note and rebinds, only when the id differs.
     */
    public void updateListFocusItem(long id) {
        if (id != focusItemId) {
            selectedNoteId = id;
            setFocusItem(id);
            refreshList();
        }
    }

    /**
     * The cloud tips card takes priority, so these two never show together.
     */
    public final boolean isShowAsrTips() {
        return asrTipShown && !cloudEnabled && !isSearchMode();
    }

    public void setSwipeIndex(int index) {
        selectedIndex = index;
    }

    public final boolean isShowCloudTips() {
        return cloudEnabled && !isSearchMode();
    }

    public SpannableStringBuilder buildGridContent(String text, Context context, NoteData data, int maxLines) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (context != null) {
            TagData tagData = tagViewMap.get(data.getTagId());
            if (tagData != null) {
                int color;
                try {
                    color = tagData.parseColorName(tagData.getColor());
                } catch (IllegalArgumentException e) {
                    HwNotePadLog.warn("TagData", "getHomeColorDrawable parse color fail");
                    color = -1;
                }
                if (color != -1) {
                    context.getDrawable(R.drawable.ic_notepad_tag_grid).mutate().setTint(color);
                }
            }
            NoteContentHandler contentHandler = new NoteContentHandler();
            String content = text == null ? "" : text;
            data.isHasAttachment();
            NoteElement[] elements = contentHandler.parseElements(content, data.getData5());
            if (elements == null) {
                return builder;
            }
            int length = elements.length;
            int line = 0;
            for (int i = 0; i < length && line < maxLines; i++) {
                if (elements[i] != null) {
                    String elementText = elements[i].getTextString();
                    if (elements[i].getType() == NoteElement.Type.Text) {
                        if (isBlankLine(line, elementText)) {
                            continue;
                        }
                        SpannableStringBuilder lineBuilder;
                        // The "." keeps trailing spaces through trim, and the last character is
                        // cut after the spans: "  hi " becomes "  hi .", then "hi .", then "hi ".
                        // Later lines get " " instead, so they keep their leading space.
                        if (line == 0) {
                            lineBuilder = buildTodoSpans(context, (elementText.toString() + ".").trim());
                        } else {
                            lineBuilder = buildTodoSpans(context, elementText.toString() + " ");
                        }
                        builder = builder.append(lineBuilder.subSequence(0, lineBuilder.length() - 1)).append("\n");
                    } else {
                        if (elements[i].getType() != NoteElement.Type.Bullet || isBlankLine(line, elementText)
                                || "\u221a".equals(elementText.toString().trim()) || "-".equals(elementText.trim())) {
                            continue;
                        }
                        SpannableStringBuilder lineBuilder = new SpannableStringBuilder(elementText);
                        if (lineBuilder.length() >= 1) {
                            String firstLine = elementText.substring(0, getFirstLineEnd(elementText));
                            if (!"\u221a ".equals(firstLine)) {
                                "- ".equals(firstLine);
                            }
                            String prefix = elementText.substring(0, 1);
                            if ("\u221a".equalsIgnoreCase(prefix)) {
                                BulletSpanHelper.applyBulletSpan(context, lineBuilder, true);
                            } else if ("-".equalsIgnoreCase(prefix)) {
                                BulletSpanHelper.applyBulletSpan(context, lineBuilder, false);
                            }
                        }
                        builder = builder.append(lineBuilder.subSequence(0, lineBuilder.length())).append("\n");
                    }
                    line++;
                }
            }
        }
        return builder;
    }

    /**
     * Reads the checked state after the same helper mapping as updateSelectedItem, without the
     * tips shift; unmapped positions count as unchecked.
     */
    public boolean isItemChecked(int position) {
        HwListDeleteAnimationHelper helper = deleteAnimHelper;
        if (helper != null && selectedPositions != null) {
            helper.updateItemCount(getItemCount());
            int mappedPosition = deleteAnimHelper.updateItemPosition(position, 1);
            if (mappedPosition == INVALID_POSITION) {
                return false;
            }
            return selectedPositions.get(mappedPosition);
        }
        return false;
    }

    /**
     * Removes both preference listeners and nulls them, so a later registration builds fresh ones.
     */
    public void unregisterPreferenceChangeListener() {
        SharedPreferences.OnSharedPreferenceChangeListener listener = prefListener;
        if (listener == null) {
            HwNotePadLog.warn(TAG, "unregisterPreferenceChangeListener: mOnPreferenceChangeListener == null");
            return;
        }
        SharedPreferences cloudPreferences = cloudTipPrefs;
        if (cloudPreferences != null) {
            cloudPreferences.unregisterOnSharedPreferenceChangeListener(listener);
        }
        SharedPreferences quickNotePreferences = this.quickNotePrefs;
        if (quickNotePreferences != null) {
            quickNotePreferences.unregisterOnSharedPreferenceChangeListener(prefListener);
        }
        Optional<SharedPreferences> optional = PasswordAuthManager.getInstance().getValidityPreferences();
        if (optional.isPresent()) {
            optional.get().unregisterOnSharedPreferenceChangeListener(prefListener);
        }
        prefListener = null;
        SharedPreferences.OnSharedPreferenceChangeListener presetListener = presetChangeListener;
        if (presetListener == null) {
            HwNotePadLog.warn(TAG, "unregisterPresetPreferenceChangeListener:mPresetChangeListener == null");
        } else {
            SharedPreferences presetPreferences = presetPrefs;
            if (presetPreferences != null) {
                presetPreferences.unregisterOnSharedPreferenceChangeListener(presetListener);
            }
            presetChangeListener = null;
        }
    }

    /**
     * Holds the adapter weakly so the preferences do not keep it alive. Once
     * key_quick_note_switch_opened_before is true, it updates the adapter's flag and removes
     * itself.
     */
    static final class QuickNoteSwitchListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final WeakReference<NotesAdapter> adapterRef;

        public QuickNoteSwitchListener(NotesAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if (prefs == null) {
                return;
            }
            if (prefs.getBoolean("key_quick_note_switch_opened_before", false)) {
                NotesAdapter adapter = adapterRef.get();
                if (adapter != null) {
                    adapter.quickNoteOn = SettingsFragment.shouldShowQuickNoteTips(adapter.mContext);
                    prefs.unregisterOnSharedPreferenceChangeListener(this);
                    adapter.quickNoteRegistered = false;
                }
            }
        }
    }

    /**
     * Shows the given view while the checkbox is checked and hides it otherwise.
     */
    static class ViewVisibilityListener implements CompoundButton.OnCheckedChangeListener {
        private View view;

        public ViewVisibilityListener(View view) {
            this.view = view;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            View target = view;
            if (target == null) {
                return;
            }
            if (isChecked) {
                target.setVisibility(View.VISIBLE);
            } else {
                target.setVisibility(View.GONE);
            }
        }
    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title_left);
        }
    }

    /**
     * Grid card views; on tablets and foldables the image is center-cropped.
     */
    public class GridHolder extends BaseHolder {
        public RelativeLayout readLaterLayout;
        public ImageView reminderIcon;
        public ImageView recordIcon;
        public ImageView asrIcon;
        public ImageView unreadPoint;
        public ImageView todoIcon;
        public ImageView favoriteIcon;
        public ImageView pinTopIcon;
        public View selectedCover;
        public ImageView readLaterIcon;
        public RelativeLayout readLaterCamera;
        public ImageView lockIcon;
        public View pressedCover;
        public NoteListTextView titleText;
        public NoteListTextView contentText;
        public RelativeLayout dateIconLayout;
        public ShadowViewCard cardBackground;
        public NoteSwipeItem swipeItem;

        public GridHolder(View itemView) {
            super(itemView);
            readLaterLayout = (RelativeLayout) itemView.findViewById(R.id.item_whole);
            reminderIcon = (ImageView) itemView.findViewById(R.id.item_icon_reminder);
            recordIcon = (ImageView) itemView.findViewById(R.id.item_icon_record);
            asrIcon = (ImageView) itemView.findViewById(R.id.item_icon_asr);
            unreadPoint = (ImageView) itemView.findViewById(R.id.unread_point);
            todoIcon = (ImageView) itemView.findViewById(R.id.item_icon_todo);
            favoriteIcon = (ImageView) itemView.findViewById(R.id.item_icon_favourite);
            pinTopIcon = (ImageView) itemView.findViewById(R.id.item_icon_top);
            selectedCover = itemView.findViewById(R.id.grid_view_selected_cover);
            readLaterIcon = (ImageView) itemView.findViewById(R.id.image_thumb);
            readLaterCamera = (RelativeLayout) itemView.findViewById(R.id.image_camera);
            if (DeviceUtil.isTablet(mContext) || DeviceUtil.isFoldableDevice()) {
                readLaterIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            lockIcon = (ImageView) itemView.findViewById(R.id.item_icon_lock);
            pressedCover = itemView.findViewById(R.id.grid_view_pressed_cover);
            titleText = (NoteListTextView) itemView.findViewById(R.id.item_title);
            contentText = (NoteListTextView) itemView.findViewById(R.id.item_content);
            dateIconLayout = (RelativeLayout) itemView.findViewById(R.id.item_date_icon);
            checkBox = (HwCheckBox) itemView.findViewById(R.id.checkbox_delete_item);
            cardBackground = (ShadowViewCard) itemView.findViewById(R.id.check_box_background);
            swipeItem = (NoteSwipeItem) itemView.findViewById(R.id.swipelayout);
        }
    }

    /**
     * Checkbox, lock state and card view shared by list rows and grid cards; the subclasses find
     * the checkbox.
     */
    public class BaseHolder extends RecyclerView.ViewHolder {
        public HwCheckBox checkBox;
        public Constants.LockState lockState;
        public View cardView;

        public BaseHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }

    /**
     * Cloud tips card with its ignore and forward buttons.
     */
    public class CloudTipsHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final TipsButton ignoreButton;
        private final TipsButton forwardButton;

        public CloudTipsHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            ignoreButton = (TipsButton) itemView.findViewById(R.id.tips_cloud_ignore);
            forwardButton = (TipsButton) itemView.findViewById(R.id.tips_cloud_forward_settings);
        }
    }

    /**
     * Quick-note tips card with its ignore and forward buttons.
     */
    public class QuickNoteTipsHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final TipsButton ignoreButton;
        private final TipsButton forwardButton;

        public QuickNoteTipsHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            TextView titleView = (TextView) itemView.findViewById(R.id.tips_title);
            TextView descriptionView = (TextView) itemView.findViewById(R.id.tips_description);
            ignoreButton = (TipsButton) itemView.findViewById(R.id.tips_ignore);
            forwardButton = (TipsButton) itemView.findViewById(R.id.tips_forward_settings);
        }
    }

    /**
     * List row views. The constructor attaches the spring animation, chooses the swipe mode, and,
     * unless the fragment is in edit mode, places the menu behind the right edge, or the left in
     * right-to-left layouts.
     */
    public class ListHolder extends BaseHolder {
        public int position;
        public LinearLayout swipeBottom;
        public ImageView reminderIcon;
        public ImageView recordIcon;
        public ImageView asrIcon;
        public ImageView thumbIcon;
        public RelativeLayout cameraLayout;
        public CardView cardThumb;
        public NoteSwipeItem swipeItem;
        public View pinTopContainer;
        public ImageView pinTopIcon;
        public ImageView pinTopCover;
        public ImageView unreadPoint;
        public InstallDialog swipeActionController;
        public ImageView favoriteImage;
        public ImageView tagCover;
        public ImageView favoriteCover;
        public TextView favoriteWord;
        public TextView pinTopWord;
        public ImageView deleteCover;
        public View tagContainer;
        public View favContainer;
        public NoteListTextView titleText;
        public NoteListTextView contentText;
        public TextView titleView;
        public ImageView todoIcon;
        public ImageView favoriteIcon;
        public ImageView topIcon;
        public ImageView lockIcon;
        public RelativeLayout listViewCover;
        public TextView splitLine;

        public ListHolder(View itemView) {
            super(itemView);
            swipeHelper.attachSpringWithListener(itemView, cardView, animationListener);
            swipeBottom = (LinearLayout) itemView.findViewById(R.id.swip_bottom);
            reminderIcon = (ImageView) itemView.findViewById(R.id.item_icon_reminder);
            recordIcon = (ImageView) itemView.findViewById(R.id.item_icon_record);
            asrIcon = (ImageView) itemView.findViewById(R.id.item_icon_asr);
            thumbIcon = (ImageView) itemView.findViewById(R.id.image_thumb);
            cameraLayout = (RelativeLayout) itemView.findViewById(R.id.image_camera);
            cardThumb = (CardView) itemView.findViewById(R.id.card_thumb);
            swipeItem = (NoteSwipeItem) itemView.findViewById(R.id.swipelayout);
            pinTopContainer = itemView.findViewById(R.id.img_pin_top_container);
            pinTopIcon = (ImageView) itemView.findViewById(R.id.img_pin_top);
            pinTopCover = (ImageView) itemView.findViewById(R.id.img_pin_top_cover);
            unreadPoint = (ImageView) itemView.findViewById(R.id.unread_point);
            // Swipe show mode and action mode are each chosen through AppUtils; the action
            // controller exists only in action mode.
            if (AppUtils.isDoubleSwipeSupported("ShowMode")) {
                swipeItem.setShowMode(SwipeLayout.ShowMode.PullOut);
            }
            if (AppUtils.isDoubleSwipeSupported("SwipeMode")) {
                swipeItem.setSwipeMode(SwipeLayout.SwipeMode.ACTION);
                swipeActionController = new InstallDialog(mContext, swipeItem);
            }
            if (fragment != null && !fragment.isInEditMode()) {
                if (rtl) {
                    swipeItem.addDrag(SwipeLayout.DragEdge.Left, swipeBottom);
                    InstallDialog controller = swipeActionController;
                    if (controller != null) {
                        controller.setDragEdge(SwipeLayout.DragEdge.Left);
                    }
                } else {
                    swipeItem.addDrag(SwipeLayout.DragEdge.Right, swipeBottom);
                    InstallDialog controller = swipeActionController;
                    if (controller != null) {
                        controller.setDragEdge(SwipeLayout.DragEdge.Right);
                    }
                }
                swipeItem.addRevealListener(R.id.swip_bottom, new SwipeRevealListener(this));
            }
            swipeItem.setClickToClose(true);
            favoriteImage = (ImageView) itemView.findViewById(R.id.img_favorite);
            tagCover = (ImageView) itemView.findViewById(R.id.img_tag_cover);
            favoriteCover = (ImageView) itemView.findViewById(R.id.img_favorite_cover);
            favoriteWord = (TextView) itemView.findViewById(R.id.img_favorite_word);
            pinTopWord = (TextView) itemView.findViewById(R.id.img_pin_top_word);
            deleteCover = (ImageView) itemView.findViewById(R.id.img_delete_cover);
            tagContainer = itemView.findViewById(R.id.img_tag_container);
            favContainer = itemView.findViewById(R.id.img_fav_container);
            titleText = (NoteListTextView) itemView.findViewById(R.id.item_title);
            contentText = (NoteListTextView) itemView.findViewById(R.id.item_content);
            titleView = (TextView) itemView.findViewById(R.id.item_create_time);
            todoIcon = (ImageView) itemView.findViewById(R.id.item_icon_todo);
            favoriteIcon = (ImageView) itemView.findViewById(R.id.item_icon_favourite);
            topIcon = (ImageView) itemView.findViewById(R.id.item_icon_top);
            lockIcon = (ImageView) itemView.findViewById(R.id.item_icon_lock);
            checkBox = (HwCheckBox) itemView.findViewById(R.id.checkbox_delete_item);
            listViewCover = (RelativeLayout) itemView.findViewById(R.id.list_view_cover);
            // In split-screen mode the cover's width is stored in position after each layout.
            listViewCover.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom,
                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (NotePadNewFragment.isSplitScreenMode()) {
                        position = listViewCover.getWidth();
                    }
                }
            });
            splitLine = (TextView) itemView.findViewById(R.id.item_split_line);
        }
    }

    public interface SwipeOpenListener {
        void onSwipeDeleteFinished();

        void onMoveToTagClicked(int position);

        void onSwipeLayoutClosed();

        void onSwipeLayoutStartOpen();
    }

    /**
     * Writes the pin state for one note in the background; an id of -1 or no context writes
     * nothing.
     */
    class PinTopTask extends AsyncTask<Void, Void, Void> {
        long noteId;
        boolean isTop;

        public PinTopTask(long noteId, boolean isTop) {
            this.noteId = noteId;
            this.isTop = isTop;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (noteId != -1L) {
                ArrayList<Long> list = new ArrayList<>();
                list.add(Long.valueOf(noteId));
                if (mContext != null) {
                    NotesDataHelper.getInstance(mContext).markTopNotes(list, isTop);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The list is reloaded as after a swipe delete, so the pinned row moves to its place.
            if (swipeOpenListener != null) {
                swipeOpenListener.onSwipeDeleteFinished();
            }
        }
    }

    /**
     * Writes the favourite state for one note in the background; an id of -1 or no context writes
     * nothing.
     */
    private class FavoriteTask extends AsyncTask<Void, Void, Void> {
        long noteId;
        boolean isFavorite;

        public FavoriteTask(long noteId, boolean isFavorite) {
            this.noteId = noteId;
            this.isFavorite = isFavorite;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (noteId != -1L && mContext != null) {
                NotesDataHelper.getInstance(mContext).favoriteNote(noteId, isFavorite);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The list is reloaded as after a swipe delete, so the row shows the stored favourite.
            if (swipeOpenListener != null) {
                swipeOpenListener.onSwipeDeleteFinished();
            }
        }
    }

    /**
     * Per-row swipe listener, added once per ListHolder.
     */
    class SwipeCallback implements SwipeLayout.SwipeListener {
        ListHolder holder;

        public SwipeCallback(ListHolder holder) {
            this.holder = holder;
        }

        /**
         * Restores parent touch interception, unchecks the row and closes the action controller,
         * then carries out a pending favourite or pin; the new state is the opposite of what the
         * row's icons show.
         */
        @Override
        public void onClose(SwipeLayout layout) {
            if (overScrollLayout != null) {
                overScrollLayout.setDisallowInterceptTouchEvent(false);
            }
            if (deleteAnimatorCallback != null) {
                int positionByView = deleteAnimatorCallback.getPositionByView(layout);
                updateSelectedItem(positionByView, false);
            }
            InstallDialog controller = holder.swipeActionController;
            if (controller != null) {
                controller.close();
            }
            if (favoriteClicked) {
                favoriteClicked = false;
                // A visible favourite icon means already favourite, so the new state is false.
                boolean isFavorite = holder.favoriteIcon.getVisibility() != View.VISIBLE;
                new FavoriteTask(swipedNoteId, isFavorite).execute();
                swipedNoteId = -1L;
            }
            if (pinClicked) {
                ListHolder listHolder = holder;
                if (listHolder.topIcon != null && listHolder != null && listHolder.todoIcon != null) {
                    pinClicked = false;
                    boolean isPinTop;
                    if (holder.topIcon.getVisibility() != View.VISIBLE) {
                        isPinTop = true;
                    } else {
                        isPinTop = false;
                    }
                    Context context = mContext;
                    if (context == null) {
                        HwNotePadLog.warn("NotePadReporter", "reportNoteSelectDelete error");
                    } else {
                        NotePadUtils.reportHiEvent(context, 350, "{value:" + (isPinTop ? "1" : "0") + "}");
                    }
                    // Clicks stay off until enableItemClick.
                    if (mItemClickListener != null) {
                        mItemClickListener.setClickEnabled(false);
                        mItemClickListener.setLongPressEnabled(false);
                    }
                    // The row moves now and the pin is written 1050 ms later by PinTopRunnable.
                    // With viewPosition 5, data index 4 and insert index 0, toPosition is 1,
                    // keeping the header offset.
                    if (itemTouchHelper != null) {
                        int dataPosition = mapViewToDataPosition(viewPosition);
                        int insertPosition;
                        int fromViewPosition;
                        if (isPinTop) {
                            insertPosition = findTopInsertPosition(NotesAdapter.this, dataPosition);
                            fromViewPosition = viewPosition;
                        } else {
                            insertPosition = findBottomInsertPosition(NotesAdapter.this, dataPosition);
                            fromViewPosition = viewPosition;
                        }
                        int toPosition = insertPosition + fromViewPosition - dataPosition;
                        HwNotePadLog.info(TAG, "startMoveItem -> note from viewPosition:" + viewPosition
                                + ", dataPosition:" + dataPosition + ", to position:" + toPosition);
                        itemTouchHelper.startMoveItem(viewPosition, toPosition);
                    }
                    long noteId = swipedNoteId;
                    new Handler().postDelayed(new PinTopRunnable(NotesAdapter.this, noteId, isPinTop), 1050L);
                    swipedNoteId = -1L;
                }
            }
            if (fragment != null) {
                fragment.setRefreshEnabled(true);
            }
            onSwipeClosed(layout);
        }

        /**
         * Closes other rows, blocks parent interception, ignores repeated opens and opens during a
         * delete, then records this row as the only open one and its position.
         */
        @Override
        public void onOpen(SwipeLayout layout) {
            closeOtherSwipeLayouts(NotesAdapter.this, layout);
            if (overScrollLayout != null) {
                overScrollLayout.setDisallowInterceptTouchEvent(true);
            }
            if (openedSwipeLayout == layout) {
                return;
            }
            if (isDeleting) {
                return;
            }
            if (deleteAnimatorCallback != null) {
                int positionByView = deleteAnimatorCallback.getPositionByView(layout);
                openedPosition = positionByView;
            }
            // In search mode earlier open rows are closed with animation.
            if (hasOpenedSwipe() && isSearchMode()) {
                closeSwipeLayouts(true);
            }
            swiping = true;
            openedList.clear();
            openedList.add(layout);
            openedSwipeLayout = layout;
            EventReporter.reportSlideShortcutMenu(mContext);
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
            if (overScrollLayout != null) {
                overScrollLayout.setDisallowInterceptTouchEvent(true);
            }
        }

        /**
         * Disables the fragment's refresh while a row is opening; onClose enables it again.
         */
        @Override
        public void onStartOpen(SwipeLayout layout) {
            closeOtherSwipeLayouts(NotesAdapter.this, layout);
            if (fragment != null) {
                fragment.setRefreshEnabled(false);
            }
            if (overScrollLayout != null) {
                overScrollLayout.setDisallowInterceptTouchEvent(true);
            }
            if (isDeleting) {
                return;
            }
            swipeStarted = true;
            if (swipeOpenListener != null) {
                swipeOpenListener.onSwipeLayoutStartOpen();
            }
        }

        @Override
        public void onDragThenClose(SwipeLayout layout, float dragPercent) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }
    }
}
