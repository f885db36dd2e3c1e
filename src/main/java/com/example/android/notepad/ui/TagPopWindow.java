/*
 * Builds and drives the folder drawer shown as a popup in either notes mode or to-do mode, chosen
 * once by the constructor's isTodo flag. The constructor fills parallel lists of drawer icons,
 * highlighted icons and labels, and inflates the list, headers and scroll bar. rebuildNoteAdapter
 * or rebuildTaskAdapter then puts the fixed drawer rows, a header and the folder tree into a
 * TagAdapter, with per-row counts read from content providers. Item taps come back through the
 * static handleIconClick and handleItemClick, which expand folders, store the selection and report
 * the choice to the registered OnPopupWindowClickListener. Folder expansion state and the current
 * selection are kept in the "notepad_sp" or "task_sp" preferences.
 */
package com.example.android.notepad.ui;

import app.common.util.AppUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.common.util2.CommonUtils;
import app.config.NotePadUtils;


import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.TagAdapter;
import com.example.android.notepad.notch.NotchUtils;
import com.example.android.notepad.data.Constants;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.quicknote.task.TaskProviderContract;
import com.example.android.notepad.rollback.DecisionHelper;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.hicloud.sync.logic.GenCloudSync;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.hinote.cloud.manager.HiNoteCloudManager;
import com.huawei.android.notepad.hinote.cloud.prefs.SpUtils;
import com.huawei.android.notepad.hinote.data.HiNoteDataHelper;
import com.huawei.android.notepad.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.locked.databases.LockedDataBaseManager;
import com.huawei.android.notepad.locked.mask.LockedNoteHelper;
import com.huawei.android.notepad.share.ShareSelectNoteActivity;
import com.huawei.android.notepad.tree.TreeNodeController;
import com.huawei.android.notepad.utils.NoteCompatUtil;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.haf.common.utils.network.NetworkUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.settings.ActivityStyleHelper;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.log.HwNotePadLog;
/**
 * Tag Popup Window
 *
 */
public class TagPopWindow extends PopupWindow implements View.OnClickListener, Constants {
    private final static String TAG = "TagPopWindow";

    private Context mContext;
    private String mUserId;
    /**
     * Right-side margin passed to the constructor; it is added to the end padding of both headers
     * and handed to each adapter as its extra indent.
     */
    private int mExtraPaddingEnd = 0;

    private HwRecyclerView mRecyclerView;
    private TagAdapter mNoteAdapter, mTaskAdapter;
    private String mSearchKeyword;

    private OnPopupWindowClickListener mClickListener;
    /**
     * The icon, highlighted-icon and label lists are filled in the same order by the constructor,
     * so index i in each describes the same drawer row; handleIconClick relies on the row position
     * matching this index.
     */
    private ArrayList<Integer> mNoteIcons = new ArrayList<>();
    private ArrayList<Integer> mNoteLightIcons = new ArrayList<>();
    private ArrayList<Integer> mTaskIcons = new ArrayList<>();
    private ArrayList<Integer> mTaskLightIcons = new ArrayList<>();
    private ArrayList<String> mNoteStrings = new ArrayList<>();
    private ArrayList<String> mTaskStrings = new ArrayList<>();
    /**
     * Counts are rebuilt from the providers on every adapter rebuild and passed by reference to
     * the adapter, so they are cleared and refilled rather than replaced.
     */
    private ArrayList<Integer> mTaskCounts = new ArrayList<>();
    private ArrayList<Integer> mNoteCounts = new ArrayList<>();
    /**
     * Note folder tree last given to rebuildNoteAdapter; it follows the drawer rows and header in
     * the note adapter's root list.
     */
    private List<TagViewData> mTagList = new ArrayList<>();
    private DecisionHelper mDecisionHelper;

    /**
     * Add/edit folder menu currently showing, or null; dismissMenu closes it and clears it so each
     * showAddMenu starts with a fresh menu.
     */
    private PopupMenu mAddMenu = null;

    private List<TagViewData> mTaskTagList = new ArrayList<>();
    private boolean mIsTodo;
    /**
     * Count of recycled locked items, read once in the constructor; it decides whether a locked
     * row exists and is not re-read on later rebuilds.
     */
    private int mLockedCount;
    private ContentResolver mContentResolver;

    private View mTagFrameLayout;
    private View mNoteHeaderView;
    private View mOtherHeaderView;
    /**
     * Filled from NotePadActivity.getCurvedInsetRight only when the context is that activity,
     * otherwise it stays 0; it is added to the header end padding together with mExtraPaddingEnd.
     */
    private int mActivityPaddingStart = 0;
    /**
     * Left-side margin from the constructor; it widens the header start padding and, on notched
     * phones, the frame padding on the notch side.
     */
    private int mHorizontalInset = 0;
    /**
     * Area outside the card; onClick dismisses the popup when it is tapped.
     */
    private View mTransparentView;

    /**
     * LocationType
     */
    public enum LocationType {
        SET(0),
        UPDATE(1);
        private final int mType;

        LocationType(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }
    }

    /**
     * QueryType
     *
     */
    public enum QueryType {
        /**
         * These integer values are what countNotesByType compares its argument against to pick a
         * selection.
         */
        ALL(0),
        UNCLASSIFIED(1),
        FAVOURITES(2);

        private final int mType;

        QueryType(int type) {
            mType = type;
        }

        /**
         * Package-level accessor so callers pass plain ints, e.g. QueryType.FAVOURITES gives 2.
         */
        static int getTypeValue(QueryType type) {
            return type.mType;
        }
    }

    /**
     * OnPopupWindowClickListener
     *
     */

    public interface OnPopupWindowClickListener {
        /**
         * onEditFolders
         */
        void onEditFolders();

        /**
         * onCreateFolder
         */
        void onCreateFolder();

        /**
         * onDrawerTypeClick
         *
         * @param type           drawer type
         * @param tagViewData tag view data
         */
        void onDrawerTypeClick(int type, TagViewData tagViewData);

        /**
         * onNoteTagSelected
         *
         * @param tagViewData note tag view data
         */
        void onNoteTagSelected(TagViewData tagViewData);

        /**
         * onTaskTagSelected
         *
         * @param tagViewData todo view data
         */
        void onTaskTagSelected(TagViewData tagViewData);
    }

    /**
     * Constructor function
     *
     * @param context context
     */
    public TagPopWindow(Context context, boolean isTodo, String loginUserId, int marginStart, int marginEnd) {
        // A null context leaves every field at its default and sets no content view; later methods
        // that guard on mContext then do nothing.
        if (context == null) {
            return;
        }

        mHorizontalInset = marginStart;
        mExtraPaddingEnd = marginEnd;
        mUserId = loginUserId;
        mContext = context;
        if (mContext instanceof NotePadActivity) {
            mActivityPaddingStart = ((NotePadActivity) mContext).getCurvedInsetRight();
        }
        mIsTodo = isTodo;
        // The locked count must be known before the lists are built, because it adds a locked row
        // in notes mode.
        LockedDataBaseManager manager = LockedDataBaseManager.getInstance(context);
        mLockedCount = manager.countRecycledData(false);

        if (mContext != null) {
            // To-do mode always gets three rows in the order all, unclassified, recently deleted.
            if (mIsTodo) {
                if (mTaskIcons != null && mTaskLightIcons != null) {
                    mTaskIcons.add(R.drawable.ic_notepad_notes_0_item);
                    mTaskIcons.add(R.drawable.ic_unclassified_item);
                    mTaskIcons.add(R.drawable.ic_delete_drawer);
                    mTaskLightIcons.add(R.drawable.ic_notepad_notes_0_item_light);
                    mTaskLightIcons.add(R.drawable.ic_unclassified_item_light);
                    mTaskLightIcons.add(R.drawable.ic_delete_drawer_light);
                }
                if (mTaskStrings != null) {
                    CommonUtils.addStringResource(mContext, R.string.list_drawer_all_todos, mTaskStrings);
                    CommonUtils.addStringResource(mContext, R.string.text_to_dos_unclassified, mTaskStrings);
                    CommonUtils.addStringResource(mContext, R.string.appbar_notepad_recently_deleted, mTaskStrings);
                }
            } else {
                // Notes mode starts with all, unclassified and favourites, then adds locked only
                // when mLockedCount > 0, then recently deleted; both extra rows are left out
                // inside ShareSelectNoteActivity, so that screen gets three rows.
                if (mNoteIcons != null && mNoteLightIcons != null) {
                    mNoteIcons.add(R.drawable.ic_notepad_notes_0_item);
                    mNoteIcons.add(R.drawable.ic_unclassified_item);
                    mNoteIcons.add(R.drawable.ic_favourites_item);
                    mNoteLightIcons.add(R.drawable.ic_notepad_notes_0_item_light);
                    mNoteLightIcons.add(R.drawable.ic_unclassified_item_light);
                    mNoteLightIcons.add(R.drawable.ic_favourites_item_light);
                    if (mLockedCount > 0 && !(mContext instanceof ShareSelectNoteActivity)) {
                        mNoteIcons.add(R.drawable.ic_menu_lock_tag);
                        mNoteLightIcons.add(R.drawable.ic_menu_lock_light);
                    }
                    if (!(mContext instanceof ShareSelectNoteActivity)) {
                        mNoteIcons.add(R.drawable.ic_delete_drawer);
                        mNoteLightIcons.add(R.drawable.ic_delete_drawer_light);
                    }
                }
                // Labels follow the same conditions as the icons so that index i of each list
                // stays on the same row.
                if (mNoteStrings != null) {
                    CommonUtils.addStringResource(mContext, R.string.list_drawer_all_note, mNoteStrings);
                    CommonUtils.addStringResource(mContext, R.string.text_to_dos_unclassified, mNoteStrings);
                    CommonUtils.addStringResource(mContext, R.string.drawer_item_favorite, mNoteStrings);
                    if (mLockedCount > 0 && !(mContext instanceof ShareSelectNoteActivity)) {
                        CommonUtils.addStringResource(mContext, R.string.notepad_locked_title, mNoteStrings);
                    }
                    if (!(mContext instanceof ShareSelectNoteActivity)) {
                        CommonUtils.addStringResource(mContext, R.string.appbar_notepad_recently_deleted, mNoteStrings);
                    }
                }
            }
        }
        // Read here so the count queries in the rebuild methods can use it.
        mContentResolver = mContext.getContentResolver();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because the result becomes the popup's content view through
        // setContentView at the end.
        View contentView = inflater.inflate(R.layout.layout_tagspiner_popwindow, null);
        mTagFrameLayout = contentView.findViewById(R.id.tag_frame_layout);

        // TagFrameLayout控件需要设置底边距48dp
        if (mContext.getResources() != null && DeviceUtil.isTabletLandscape(mContext)) {
            // On a tablet in landscape the frame gets a 48dp bottom margin, set only when its
            // parent uses LinearLayout parameters.
            ViewGroup.LayoutParams params = mTagFrameLayout.getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) params).setMargins(0, 0, 0,
                        (int) mContext.getResources().getDimension(R.dimen.dimen_48dp));
            }
            mTagFrameLayout.setLayoutParams(params);
        }

        // A linear layout manager stacks drawer rows, headers and folders in one vertical list.
        mRecyclerView = (HwRecyclerView) contentView.findViewById(R.id.tag_listview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mScrollBarView = (HwScrollbarView) contentView.findViewById(R.id.tag_scroll_bar);
        // Ties the custom scroll bar to the list so it tracks the list's scroll position.
        HwScrollbarHelper.bindRecyclerView(mRecyclerView, mScrollBarView, false);

        // Headers are inflated with the list as parent only for layout parameters, not attached;
        // the adapter later places them at the "header" and "header_other" rows.
        mNoteHeaderView = inflater.inflate(R.layout.drawer_tag_header, mRecyclerView, false);
        View headerLayout = mNoteHeaderView.findViewById(R.id.tag_header_layout);
        // Start padding grows by the left inset and end padding by the curved and right-side
        // insets, so header text lines up with the insets of the screen.
        headerLayout.setPaddingRelative(headerLayout.getPaddingStart() + mHorizontalInset,
                headerLayout.getPaddingTop(),
                headerLayout.getPaddingEnd() + mActivityPaddingStart + mExtraPaddingEnd,
                headerLayout.getPaddingBottom());
        TextView headerTextView = (TextView) mNoteHeaderView.findViewById(R.id.tag_header);
        // The header text is set through NotepadUtils.setTextOrDefault with "FOLDERS" and a string
        // resource.
        NotepadUtils.setTextOrDefault(headerTextView, "FOLDERS", R.string.notepad_folder_folders);

        mOtherHeaderView = inflater.inflate(R.layout.drawer_tag_other_header, mRecyclerView, false);
        // The null check keeps the constructor going if this header did not inflate.
        if (mOtherHeaderView != null) {
            View otherHeaderLayout = mOtherHeaderView.findViewById(R.id.tag_other_header_layout);
            otherHeaderLayout.setPaddingRelative(otherHeaderLayout.getPaddingStart() + mHorizontalInset,
                    otherHeaderLayout.getPaddingTop(),
                    otherHeaderLayout.getPaddingEnd() + mActivityPaddingStart + mExtraPaddingEnd,
                    otherHeaderLayout.getPaddingBottom());
            NotepadUtils.setTextOrDefault((TextView) mOtherHeaderView.findViewById(R.id.tag_other_header),
                    "OTHERS", R.string.notepad_other_application);
        }
        // Touches on list items are picked up by TagPopWindowHolder, which is given this window
        // and the list.
        mRecyclerView.addOnItemTouchListener(new TagPopWindowHolder(this, mRecyclerView));

        // 给选项卡添加圆角
        NotepadUtils.setCardListStyle(contentView.findViewById(R.id.tag_linear_layout),
                mContext.getResources().getDimensionPixelOffset(R.dimen.card_radius),
                mContext.getResources().getDimensionPixelOffset(R.dimen.card_margin_start));

        // Side padding comes first so the notch adjustment below adds to it instead of being
        // overwritten.
        ActivityStyleHelper.applySidePadding(mTagFrameLayout, true);
        if (!DeviceUtil.isTabletLandscape(mContext)) {
            // Notch padding applies only off tablet landscape, with a non-zero left inset on a
            // notched device.
            if (mTagFrameLayout != null && mHorizontalInset != 0 && NotchUtils.hasNotch()) {
                int padleft = mTagFrameLayout.getPaddingStart();
                int padRight = mTagFrameLayout.getPaddingEnd();
                int padTop = mTagFrameLayout.getPaddingTop();
                int padBottom = mTagFrameLayout.getPaddingBottom();

                // Rotation 1 adds the inset on the start side; rotation 3 adds it on the end side
                // unless the notch is hidden; any other case sets the same padding back.
                int notchSide = NotchUtils.getRotation(mContext);
                boolean notchHide = NotchUtils.isNotchHidden(mContext);

                if (notchSide == 1) {
                    mTagFrameLayout.setPaddingRelative(padleft + mHorizontalInset, padTop, padRight, padBottom);
                } else if (notchSide == 3 && !notchHide) {
                    mTagFrameLayout.setPaddingRelative(padleft, padTop, padRight + mHorizontalInset, padBottom);
                } else {
                    mTagFrameLayout.setPaddingRelative(padleft, padTop, padRight, padBottom);
                }
            }
        }

        // 横屏手机端不需要添加圆角
        boolean toApplyRoundCorners = mContext.getResources() != null
                && (!DeviceUtil.isLandscapePhone(mContext) || DeviceUtil.isFoldScreenExpanded());
        // Rounded corners are skipped on a phone in landscape unless a foldable screen is
        // expanded.
        if (toApplyRoundCorners) {
            // 给tag_view和tag_frame_layout添加24dp的圆角
            int radius = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_24dp);
            // The tag view and the frame both get the 24dp radius so their corners match.
            View tagView = contentView.findViewById(R.id.tag_view);
            NotepadUtils.applyRoundedPadding(tagView, radius, 0, true, false);
            NotepadUtils.applyRoundedPadding(mTagFrameLayout, radius, 0, true, false);
        }

        mTransparentView = contentView.findViewById(R.id.transparent_view);
        // Taps on the area outside the card are routed to onClick, which dismisses the popup.
        mTransparentView.setOnClickListener(this);
        // Clipping is turned off so the popup may extend past the screen edges, and making it
        // focusable lets it take key input such as back while it is shown.
        setClippingEnabled(false);
        setFocusable(true);
        setContentView(contentView);
    }

    /**
     * Puts the note drawer list together in the fixed row order the adapter expects: drawer rows,
     * "header", folders, "header_other", then the other-application entry; it also refreshes
     * counts and installs a new adapter.
     */
    private void rebuildNoteTagAdapter() {
        if (mContext == null) {
            return;
        }

        List<TagViewData> noteRoots = new ArrayList<>();

        // drawer entries at the top
        int tagDrawerCount = 4;
        // The row count starts from four; with locked data and the share screen, 4 + 1 - 1 - 1 = 3
        // rows remain, matching the three icons the constructor built there.
        if (mLockedCount > 0) {
            tagDrawerCount++;
        }
        if (mContext instanceof ShareSelectNoteActivity) {
            --tagDrawerCount; // 去掉最近删除项
            if (mLockedCount > 0) {
                --tagDrawerCount; // 去掉隐私空间项
            }
        }
        // Drawer rows carry only the "drawer_note" label; their icon, text and count come from the
        // parallel lists by position.
        for (int i = 0; i < tagDrawerCount; i++) {
            TagViewData tag = new TagViewData();
            tag.setLabel("drawer_note");
            noteRoots.add(tag);
        }
        // folder header
        TagViewData noteHeaderData = new TagViewData();
        noteHeaderData.setLabel("header");
        noteRoots.add(noteHeaderData);

        // folders
        noteRoots.addAll(mTagList);

        // The other-application header and entry start hidden and are shown by the checks below or
        // later by onHiNoteCloudData.
        TagViewData noteOtherHeaderData = new TagViewData();
        noteOtherHeaderData.setLabel("header_other");
        noteOtherHeaderData.setVisible(false);
        noteRoots.add(noteOtherHeaderData);

        TagViewData hiNoteData = new TagViewData();
        hiNoteData.setLabel("other_application_note");
        hiNoteData.setVisible(false);
        noteRoots.add(hiNoteData);

        // show the HiNote entries when HiNote data is available
        List<CategoryEntity> categoryEntityList = CategoryDaoImpl.getInstance().getCategoryList();
        // The checks run in order: if the "com.huawei.hinote" package is enabled both rows show;
        // if there is no account login, local data is deleted in the background and the rows stay
        // hidden; if local categories exist both rows show; otherwise a cloud count query may run.
        if (BaseApplication.isAppEnabled(mContext, "com.huawei.hinote")) {
            HwNotePadLog.info(TAG, "addHiNoteNodes hinote app is installed");
            noteOtherHeaderData.setVisible(true);
            hiNoteData.setVisible(true);
        } else if (!LockedNoteHelper.hasHuaweiAccountLogin(mContext)) {
            HwNotePadLog.info(TAG, "addHiNoteNodes asyncDeleteAllLocalHiNoteData");
            HiNoteDataHelper.getInstance().asyncDeleteAllLocalData(mContext, null);
        } else if (categoryEntityList != null && categoryEntityList.size() > 0) {
            HwNotePadLog.info(TAG, "addHiNoteNodes hinote database has data");
            noteOtherHeaderData.setVisible(true);
            hiNoteData.setVisible(true);
        } else if (HiNoteCloudManager.getInstance(mContext).canSync(mContext)) {
            // The cloud count is queried only on Wi-Fi, or on cellular when the sync switch is on;
            // the result arrives later through TagCountCallback and may reveal the rows.
            if (NetworkUtil.isWifi(mContext) || (NetworkUtil.isCellular(mContext)
                    && SpUtils.getSyncSwitchValue(mContext))) {
                HwNotePadLog.info(TAG, "addHiNoteNodes query cloud data");
                boolean isParameterLegal = new GenCloudSync(mContext, "hinote",
                        new TagCountCallback(this, noteOtherHeaderData, hiNoteData))
                        .getStructDataNum(mContext, "hinote", Stream.of("memonote", "memocategory")
                        .collect(Collectors.toList()), 106);

                HwNotePadLog.info(TAG, "getHiNoteCloudData isParameterLegal = " + isParameterLegal);
            }
        } else {
            HwNotePadLog.info(TAG, "addHiNoteNodes tagViewData no need to show");
        }
        // Counts are appended in the order all, unclassified, favourites, locked when mLockedCount
        // > 0, then deleted.
        if (mContentResolver != null && mNoteCounts != null) {
            mNoteCounts.clear();
            mNoteCounts.add(countNotesByType(QueryType.getTypeValue(QueryType.ALL)));
            mNoteCounts.add(countNotesByType(QueryType.getTypeValue(QueryType.UNCLASSIFIED)));
            mNoteCounts.add(countNotesByType(QueryType.getTypeValue(QueryType.FAVOURITES)));
            if (mLockedCount > 0) {
                mNoteCounts.add(mLockedCount);
            }
            int deletedCount = queryNotesDeleted();
            mNoteCounts.add(deletedCount);
        }

        // The expanded-folder set is computed before the adapter is built so its constructor opens
        // the right folders.
        Set<String> set = getExpandedFolderSet(true, mTagList);
        // Setting the search keyword, drawer texts, counts and icons before setAdapter means the
        // first bind already has every piece.
        mNoteAdapter = new TagAdapter(mContext, noteRoots, 0, set, mUserId);
        mNoteAdapter.setFilterName(mSearchKeyword);
        mNoteAdapter.setPopWindow(this);
        mNoteAdapter.setViewMode(1);
        mNoteAdapter.setTodoMode(false);
        mNoteAdapter.setExtraIndent(mExtraPaddingEnd);
        mNoteAdapter.setDrawerTexts(mNoteStrings);
        mNoteAdapter.setCounts(mNoteCounts);
        mNoteAdapter.setDrawerIcons(mNoteIcons);
        mNoteAdapter.setSelectedIcons(mNoteLightIcons);
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(mNoteAdapter);
            mNoteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the to-do drawer list: three drawer rows, one header, then the folder tree taken from
     * FolderManager. The parameters are only checked for null; the tree itself is read from
     * FolderManager, not from tagList.
     */
    private void rebuildTaskTagAdapter(ArrayList<Integer> titleList, ArrayList<TagData> tagList,
        ArrayList<Integer> icons) {
        if ((tagList == null) || (titleList == null) || (icons == null)) {
            return;
        }
        HwNotePadLog.info(TAG, "start updateTodoTag");
        // Replaces the to-do folder tree with the one FolderManager returns for this call.
        mTaskTagList = FolderManager.getInstance(mContext).getFolderTagTree(false, 1);
        TaskDataHelper instance = TaskDataHelper.getInstance(mContext);

        // Counts go in the order all, unclassified, recently deleted; unclassified is the sum of
        // the category 0 and category 1 counts, e.g. 2 + 3 gives 5.
        if (mTaskCounts != null) {
            mTaskCounts.clear();
            // todoes
            mTaskCounts.add(getTaskCounts());
            int addByOfficialCount = instance.getCountByCategoryId(0L);
            int addedCount = instance.getCountByCategoryId(1L);
            mTaskCounts.add(addByOfficialCount + addedCount);
            // 最近删除
            mTaskCounts.add(getTaskDeletedCounts());
        }

        List<TagViewData> taskRoots = new ArrayList<>();
        // drawer entries
        for (int i = 0; i < 3; i++) {
            TagViewData eachTag = new TagViewData();
            eachTag.setLabel("drawer_note");
            taskRoots.add(eachTag);
        }

        // header
        TagViewData taskHeaderData = new TagViewData();
        taskHeaderData.setLabel("header");
        taskRoots.add(taskHeaderData);

        // folders
        taskRoots.addAll(mTaskTagList);
        // Expansion state for to-dos comes from "task_sp".
        Set<String> set = getExpandedFolderSet(false, mTaskTagList);

        // Same setup as the note adapter, except to-do mode is on and the to-do lists are used.
        mTaskAdapter = new TagAdapter(mContext, taskRoots, 0, set, mUserId);
        mTaskAdapter.setFilterName(mSearchKeyword);
        mTaskAdapter.setPopWindow(this);
        mTaskAdapter.setViewMode(1);
        mTaskAdapter.setTodoMode(true);
        mTaskAdapter.setExtraIndent(mExtraPaddingEnd);
        mTaskAdapter.setDrawerTexts(mTaskStrings);
        mTaskAdapter.setCounts(mTaskCounts);
        mTaskAdapter.setDrawerIcons(mTaskIcons);
        mTaskAdapter.setSelectedIcons(mTaskLightIcons);

        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(mTaskAdapter);
            mTaskAdapter.notifyDataSetChanged();
        }
        HwNotePadLog.info(TAG, "end updateTodoTag");
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(mTaskAdapter);
            mTaskAdapter.notifyDataSetChanged();
        }
        HwNotePadLog.info(TAG, "end updateTodoTag");
    }

    /**
     * Works out which root folders open expanded. It reads the saved UUID set under
     * "folderMainExpandStatus" and keeps those of the given list's "folder" entries found in it.
     * If none match and the default-folder flag is on, it opens the first entry when that entry is
     * a folder. Example: saved {A} with list [folder A, folder B] gives {A}; saved {} with no
     * match gives {first folder's UUID}.
     */
    private Set<String> getExpandedFolderSet(boolean isNote, java.util.List<TagViewData> tagList) {
        Set<String> defaultSet;
        String sp;
        Set<String> rootFolderUuidSet = new HashSet<>();
        defaultSet = new HashSet<>();
        // With no context an empty set is returned, so every folder starts collapsed.
        if (mContext == null) {
            HwNotePadLog.error(TAG, "getFolderExpandSet mContext is null.");
            return defaultSet;
        }
        // Notes and to-dos keep their state in separate preference files.
        if (isNote) {
            sp = "notepad_sp";
        } else {
            sp = "task_sp";
        }
        // A fixed default UUID per mode is added when nothing is saved and the default-folder flag
        // (true when unset) is on, so that folder counts as expanded if it is in the list.
        String defValue;
        if (isNote) {
            defValue = "5546611e$451b$4836$9100$171972052566";
        } else {
            defValue = "5546611e$451b$4836$9100$171972052567";
        }
        SharedPreferences sharedPreferences = NotepadUtils.getAppContext(mContext).getSharedPreferences(sp, Context.MODE_PRIVATE);
        Set<String> rootFolderDataSet = sharedPreferences.getStringSet("folderMainExpandStatus", defaultSet);
        boolean isOpenDefaultFolder = sharedPreferences.getBoolean("openDefaultFolder", true);
        HwNotePadLog.info(TAG, "open default folder: " + isOpenDefaultFolder);
        if (rootFolderDataSet.size() == 0 && isOpenDefaultFolder) {
            rootFolderDataSet.add(defValue);
        }
        // Only entries labelled "folder" count; tags and other rows in the list are skipped even
        // when their UUID is in the saved set.
        if (!rootFolderDataSet.isEmpty()) {
            for (TagData tagData : tagList) {
                if (tagData == null) {
                    continue;
                }
                String rootItemUuid = tagData.getUuid();
                if ("folder".equals(tagData.getLabel()) && rootFolderDataSet.contains(rootItemUuid)) {
                    rootFolderUuidSet.add(rootItemUuid);
                }
            }
        }
        // A match from the saved state wins over the fall-back to the first folder.
        if (rootFolderUuidSet.size() > 0) {
            return rootFolderUuidSet;
        } else {
            if ((tagList != null) && (tagList.size() > 0) && isOpenDefaultFolder
                && tagList.get(0).getLabel().equals("folder")) {
                HwNotePadLog.info(TAG, "open first folder");
                rootFolderUuidSet.add(tagList.get(0).getUuid());
            }
            return rootFolderUuidSet;
        }
    }

    /**
     * counttags query todo count
     *
     * @return noteCount count
     */
    private int getTaskCounts() {
        // Non-deleted to-do count read from a count(*) projection; it stays 0 when the resolver is
        // null, the cursor is empty or the query throws SQLException.
        int counts = 0;
        Cursor cursor = null;
        try {
            if (mContentResolver != null) {
                cursor = mContentResolver.query(TaskProviderContract.taskCountUri, new String[]{"count(*)"},
                        "delete_flag = 0", null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            counts = cursor.getInt(0);
                            HwNotePadLog.info(TAG, "getTaskCounts = " + counts);
                        }
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "SQLException in getTaskCounts");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return counts;
    }

    // 最近删除查询
    private int getTaskDeletedCounts() {
        // Same count(*) query as getTaskCounts but with delete_flag != 0, giving the
        // recently-deleted to-do count.
        int counts = 0;
        Cursor cursor = null;
        try {
            if (mContentResolver != null) {
                cursor = mContentResolver.query(TaskProviderContract.taskCountUri, new String[]{"count(*)"},
                    "delete_flag != 0", null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    counts = cursor.getInt(0);
                    HwNotePadLog.info(TAG, "getTaskDeletedCounts = " + counts);
                }
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "SQLException in getTaskDeletedCounts ");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return counts;
    }

    /**
     * 初始化Decision Service
     */
    public void initDecisionService() {
        // The decision service is bound only while the "isUsed" flag in "hwNotePadUsed" is false;
        // unbindDecisionService releases it.
        if (mContext == null) {
            return;
        }
        SharedPreferences share = mContext.getSharedPreferences("hwNotePadUsed", Context.MODE_PRIVATE);
        boolean isUsed = share.getBoolean("isUsed", false);
        if (!isUsed) {
            // The application context is used so the binding is not tied to an activity's
            // lifetime.
            mDecisionHelper = new DecisionHelper(mContext.getApplicationContext());
            mDecisionHelper.bindDecisionService(mContext.getApplicationContext());
        }
    }

    public TagAdapter getNoteAdapter() {
        return mNoteAdapter;
    }

    public TagAdapter getTaskAdapter() {
        return mTaskAdapter;
    }

    /**
     * dismissMenu
     */
    public void dismissMenu() {
        // Clearing the field marks that no menu is showing.
        if (mAddMenu != null) {
            mAddMenu.dismiss();
            mAddMenu = null;
        }
    }

    /**
     * getTagFrameLayout
     *
     * @return view
     */
    public View getTagFrameLayout() {
        return mTagFrameLayout;
    }

    /**
     * rebuildNoteAdapter
     * @param tagList folder list
     */
    public void rebuildNoteAdapter(java.util.List<TagViewData> tagList) {
        // The new list replaces mTagList before the rebuild, which reads it.
        if (mContext == null) {
            return;
        }
        mTagList = tagList;
        rebuildNoteTagAdapter();
    }

    /**
     * rebuildTaskAdapter
     * @param titleList titleList
     * @param tagList tagList
     * @param icons icons
     */
    public void rebuildTaskAdapter(ArrayList<Integer> titleList, ArrayList<TagData> tagList,
        ArrayList<Integer> icons) {
        // The same null checks are repeated inside rebuildTaskTagAdapter.
        if ((tagList == null) || (titleList == null) || (icons == null)) {
            return;
        }
        rebuildTaskTagAdapter(titleList, tagList, icons);
    }

    /**
     * onMenuItemClick
     *
     * @param item item
     * @return boolean点击的结果，默认返回false
     */
    public boolean onMenuItemClick(MenuItem item) {
        // Item ids 1 and 2 are the ones showAddMenu gives to "new folder" and "edit folders".
        switch (item.getItemId()) {
            case 1: {
                if (mClickListener != null) {
                    mClickListener.onCreateFolder();
                    NotePadUtils.reportHiEvent(mContext, 439,
                            "{NEW_FOLD:1," + "CLICK_FROM:" + (!mIsTodo ? "NOTES" : "TODO") + "}");
                }
                break;
            }
            case 2: {
                if (mClickListener != null) {
                    NotePadUtils.reportHiEvent(mContext, 440,
                            "{CLICK_FROM:" + (!mIsTodo ? "NOTES" : "TODO") + "}");
                    mClickListener.onEditFolders();
                }
                break;
            }
            default:
                break;
        }
        // The menu is dismissed after any item, including unknown ids, and false is always
        // returned.
        dismissMenu();
        return false;
    }

    /**
     * showAddMenu
     *
     * @param view view
     */
    public void showAddMenu(View view) {
        // The add-button tap is reported before the listener check, so it is logged even when no
        // menu opens.
        NotePadUtils.reportHiEvent(mContext, 438,
                "{CLICK_FROM:" + (mIsTodo ? "TODO" : "NOTES")  + "}");
        // The menu is built only when a listener is set, since its items call the listener.
        if (mClickListener != null) {
            // Any earlier menu is closed first so only one shows at a time.
            dismissMenu();
            EventReporter.reportAddReminderSubscription(mContext);
            mAddMenu = new PopupMenu(mContext, view);
            mAddMenu.setGravity(Gravity.TOP);
            Menu showMenu = mAddMenu.getMenu();
            // Any items in group NONE are removed before adding so they are not listed twice.
            showMenu.removeGroup(Menu.NONE);
            showMenu.add(Menu.NONE, 1, Menu.NONE, R.string.notepad_folder_new_folder);
            // Only "new folder" is offered inside ShareSelectNoteActivity.
            if (!(mContext instanceof ShareSelectNoteActivity)) {
                showMenu.add(Menu.NONE, 2, Menu.NONE, R.string.notepad_folded_edit);
            }
            mAddMenu.setOnMenuItemClickListener(new TagMenuItemClickListener(this));
            mAddMenu.show();
        }
    }

    /**
     * updateNoteTagData
     * @param list list
     * @param message message
     */
    public void updateNoteTagData(java.util.List<TagViewData> list, String message) {
        // Does nothing until a note adapter exists, i.e. until rebuildNoteAdapter has run.
        if (mNoteAdapter == null) {
            HwNotePadLog.error(TAG,"updateTagAdapterData invalid params.");
            return;
        }
        final boolean isNote = true;
        int mGroup = 0;
        // The new folder list is handed to the adapter with group 0 and the message.
        mNoteAdapter.addNewFolder(isNote, list, mGroup, message);
    }

    /**
     * updateTaskTagData
     * @param list list
     * @param message message
     */
    public void updateTaskTagData(java.util.List<TagViewData> list, String message) {
        // Does nothing until a to-do adapter exists, i.e. until rebuildTaskAdapter has run.
        if (mTaskAdapter == null) {
            HwNotePadLog.error(TAG,"updateTagAdapterData invalid params.");
            return;
        }
        final boolean isNote = false;
        int mGroup = 0;
        mTaskAdapter.addNewFolder(isNote, list, mGroup, message);
    }

    /**
     * scrollToBottom
     * @param handler handler
     */
    public void scrollToBottom(Handler handler) {
        if ((mRecyclerView == null) || (handler == null)) {
            return;
        }
        // Posted to the handler so it runs after the handler's earlier queued work; the adapter
        // and its item count are read only when it runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ((mRecyclerView != null) && (mRecyclerView.getAdapter() != null)) {
                    int count = mRecyclerView.getAdapter().getItemCount();
                    // Guarding count >= 1 avoids scrolling to -1 on an empty list; with 12 items
                    // it scrolls to 11.
                    if (count >= 1) {
                        mRecyclerView.scrollToPosition(count - 1);
                    }
                }
            }
        });
    }

    /**
     * onClick
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        // Only the transparent outside area is registered with this listener in the constructor.
        if (view.getId() == R.id.transparent_view) {
            dismiss();
        }
    }

    /**
     * Scroll bar bound to the list in the constructor.
     */
    private HwScrollbarView mScrollBarView = null;

    /**
     * handleIconClick
     *
     * @param window window
     * @param position position
     */
    static void handleIconClick(TagPopWindow window, int position) {
        // The position is used as an index into the icon list, as drawer rows are the first list
        // rows; a position past the list leaves drawId at -1 and nothing is reported.
        int drawId = -1;
        if (!window.mIsTodo) {
            if ((window.mNoteIcons != null) && (position < window.mNoteIcons.size())) {
                drawId = window.mNoteIcons.get(position);
            }
            if (drawId >= 0 && window.mClickListener != null) {
                // Notes pass no tag data; the drawable id is turned into a drawer type by
                // convertToType.
                window.mClickListener.onDrawerTypeClick(convertToType(drawId), null);
            }
        } else {
            if ((window.mTaskIcons != null) && (position < window.mTaskIcons.size())) {
                drawId = window.mTaskIcons.get(position);
            }
            if (drawId >= 0 && window.mClickListener != null) {
                // For to-dos the adapter node one position earlier is passed along with the type
                // from convertToTypeTodoes.
                TagViewData data = window.mTaskAdapter.getNodeAt(position - 1);
                window.mClickListener.onDrawerTypeClick(convertToTypeTodoes(drawId), data);
            }
        }
    }

    /**
     * handleItemClick
     *
     * @param window window
     * @param position position
     */
    static void handleItemClick(TagPopWindow window, int position) {
        // Returns early when the adapter for the current mode has not been built yet.
        if ((window.mIsTodo && (window.getTaskAdapter() == null))
                || (!window.mIsTodo && (window.getNoteAdapter() == null))) {
            return;
        }
        TagViewData tagViewData = null;
        if (!window.mIsTodo) {
            tagViewData = window.mNoteAdapter.getNodeAt(position);
        } else {
            tagViewData = window.mTaskAdapter.getNodeAt(position);
        }
        if (tagViewData == null) {
            return;
        }
        String type = tagViewData.getLabel();
        // The node's label decides the action: "folder" toggles expansion, "tag" selects, "newTag"
        // creates, and any other label is only logged.
        if ("folder".equals(type)) {
            List<TagViewData> tagList = null;
            List<TagViewData> tags = null;
            if (!window.mIsTodo) {
                tagList = window.mNoteAdapter.getAllNodes();
                tags = window.mNoteAdapter.getVisibleNodes();
            } else {
                tagList = window.mTaskAdapter.getAllNodes();
                tags = window.mTaskAdapter.getVisibleNodes();
            }
            // The position is checked against the visible nodes, since getNodeAt above indexes
            // into what is shown.
            if ((tags == null) || (position < 0) || (position >= tags.size())) {
                return;
            }
            TagViewData tagData = tags.get(position);
            // Leaf folders have nothing to expand, so the tap is ignored.
            if ((tagData == null) || tagData.isLeaf()) {
                return;
            }
            // The checked flag holds expansion; after flipping it the visible list is rebuilt from
            // the roots of all nodes so children appear or disappear.
            tagData.setChecked(!tagData.isChecked());
            List<TagViewData> root = TreeNodeController.collectRoots(tagList);
            String sp = null;
            if (!window.mIsTodo) {
                window.mNoteAdapter.setVisibleNodes(root);
                window.mNoteAdapter.notifyDataSetChanged();
                sp = "notepad_sp";
            } else {
                window.mTaskAdapter.setVisibleNodes(root);
                window.mTaskAdapter.notifyDataSetChanged();
                sp = "task_sp";
            }
            // The new state goes to the same preference key that getExpandedFolderSet reads, so
            // the next rebuild keeps it.
            NotesUtils.saveFolderStatusToSp(window.mContext, sp, "folderMainExpandStatus", tagData, true);
        } else if ("tag".equals(type)) {
            if (window.mClickListener != null) {
                // The selected UUID is stored before the listener is called, with the flag telling
                // notes from to-dos.
                NotepadUtils.saveSelectedTagUuid(window.mContext, tagViewData.getUuid(), !window.mIsTodo);
                if (!window.mIsTodo) {
                    window.mClickListener.onNoteTagSelected(tagViewData);
                } else {
                    window.mClickListener.onTaskTagSelected(tagViewData);
                }
            }
        } else if ("newTag".equals(type)) {
            // The context is cast to NotePadActivity, so this branch needs the popup to be shown
            // by that activity.
            if (!window.mIsTodo) {
                ((NotePadActivity) window.mContext).getNoteFragment().createNewTag(tagViewData.getRemoteId());
            } else {
                ((NotePadActivity) window.mContext).getNoteTodoFragment()
                        .createNewTodoTag(tagViewData.getRemoteId());
            }
        } else {
            HwNotePadLog.error(TAG, "error type: "+type);
        }
    }

    /**
     * 设置搜索关键字
     *
     * @param keyword 搜索关键字
     */
    public void setSearchKeyword(String keyword) {
        mSearchKeyword = keyword;
    }

    /**
     * 解绑Decision Service
     */
    public void unbindDecisionService() {
        // Clearing the helper afterwards means a second call does nothing.
        if (mDecisionHelper != null && mContext != null) {
            mDecisionHelper.unbindDecisionService(mContext.getApplicationContext());
            mDecisionHelper = null;
        }
    }

    /**
     * Callback for the cloud count query started in rebuildNoteTagAdapter; when the "hinote"
     * module reports a "memocategory" count above 0, it shows the two hidden rows and recomputes
     * the note adapter's visible nodes. A missing key counts as 0, so nothing changes.
     */
    static void onHiNoteCloudData(TagPopWindow pop, String module, Map params, TagViewData viewData,
            TagViewData otherData) {
        if (module.equals("hinote")
            && ((Integer) params.getOrDefault("memocategory", 0)) > 0) {
            viewData.setVisible(true);
            otherData.setVisible(true);

            // 记事本更新HiNote文件夹列表
            if (pop.mNoteAdapter != null) {
                // Visibility lives on the nodes, so the visible list is recomputed from all nodes
                // before notifying.
                pop.mNoteAdapter.setVisibleNodes(
                    TreeNodeController.collectRoots(pop.mNoteAdapter.getAllNodes()));
                pop.mNoteAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * setOnPopupWindowClickLister
     * @param listener listener
     */
    public void setOnPopupWindowClickLister(OnPopupWindowClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Counts notes matching one QueryType by counting cursor rows. Favourites match favorite =
     * "1", unclassified match a fixed tag_id, and all matches delete_flag = 0. An unknown type
     * logs an error and leaves the selection empty. The result is 0 without a context or resolver,
     * on an empty cursor or on SQLException.
     */
    private int countNotesByType(int type) {
        if (mContext == null) {
            HwNotePadLog.warn(TAG, "queryTypesNotesCount context = null");
            return 0;
        }
        Cursor cursor = null;
        int count = 0;
        StringBuffer selections = new StringBuffer();
        String[] selectionArgs = null;
        if (QueryType.getTypeValue(QueryType.FAVOURITES) == type) {
            selections.append("favorite").append(" = ? and ").append(
                "delete_flag").append(" = ").append(0);
            selectionArgs = new String[]{"1"};
        } else if (QueryType.getTypeValue(QueryType.UNCLASSIFIED) == type) {
            selections.append("tag_id").append(" = ? and ").append(
                "delete_flag").append(" = ").append(0);
            selectionArgs = new String[]{"03141cec$4dc2$4fc7$b312$b7f83bf79db3"};
        } else if (QueryType.getTypeValue(QueryType.ALL) == type) {
            selections.append("delete_flag").append(" = ").append(0);
        } else {
            HwNotePadLog.error(TAG, "queryTypesNotesCount type error.");
        }

        try {
            if (mContentResolver != null) {
                // The cursor is wrapped by NoteCompatUtil before its rows are counted.
                cursor = NoteCompatUtil.wrapCursor(mContentResolver.query(TaskProviderContract.noteCountUri,
                        new String[] {"modified", "data5"}, selections.toString(),
                    selectionArgs, null));
                if (cursor != null && cursor.moveToFirst()) {
                    // getCount gives the number of matching rows; moveToFirst only confirms there
                    // is at least one.
                    count = cursor.getCount();
                    HwNotePadLog.info(TAG, "count = " + count);
                }
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "SQLException in queryTypesNotesCount");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * Counts notes with a non-zero delete flag the same way countNotesByType counts rows.
     */
    private int queryNotesDeleted() {
        if (mContext == null) {
            HwNotePadLog.warn(TAG, "queryNotesDeleted context = null");
            return 0;
        }
        Cursor cursor = null;
        int count = 0;
        try {
            if (mContentResolver != null) {
                cursor = NoteCompatUtil.wrapCursor(mContentResolver.query(TaskProviderContract.noteCountUri,
                        new String[] {"modified", "data5"}, "delete_flag != 0",
                        null, null));
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getCount();
                    HwNotePadLog.info(TAG, "count = " + count);
                }
            }
        } catch (SQLException e) {
            HwNotePadLog.error(TAG, "SQLException in queryNotesDeleted");
        } finally {
            AppUtils.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * Turns a note drawer icon into the drawer type sent to the listener: all 1, unclassified 13,
     * favourites 4, deleted 12, locked 15; an unknown id logs a warning and falls back to 1.
     */
    private static int convertToType(int drawableId) {
        int type = 1;
        if (drawableId == R.drawable.ic_notepad_notes_0_item) {
            type = 1;
        } else if (drawableId == R.drawable.ic_unclassified_item) {
            type = 13;
        } else if (drawableId == R.drawable.ic_favourites_item) {
            type = 4;
        } else if (drawableId == R.drawable.ic_delete_drawer) {
            type = 12;
        } else if (drawableId == R.drawable.ic_menu_lock_tag) {
            type = 15;
        } else {
            HwNotePadLog.warn(TAG, "convertToType invalid id");
        }
        return type;
    }

    /**
     * To-do version: deleted 11, all 3, unclassified 14; an unknown id logs a warning and falls
     * back to 3.
     */
    private static int convertToTypeTodoes(int drawableId) {
        int type = 3;
        if (drawableId == R.drawable.ic_delete_drawer) {
            type = 11;
        } else if (drawableId == R.drawable.ic_notepad_notes_0_item) {
            type = 3;
        } else if (drawableId == R.drawable.ic_unclassified_item) {
            type = 14;
        } else {
            HwNotePadLog.warn(TAG, "convertToTypeTodoes invalid id");
        }
        return type;
    }

    /**
     * 滚动到选中的tag位置
     *
     * @param isNote 是否为记事本
     */
    public void scrollToSelectedTag(boolean isNote) {
        // Each flag is true only for its own mode, so a missing adapter in the other mode does not
        // stop the scroll.
        boolean noteListEmpty = isNote && (mNoteAdapter == null || mNoteAdapter.getVisibleNodes() == null);
        boolean todoListEmpty = !isNote && (mTaskAdapter == null || mTaskAdapter.getVisibleNodes() == null);
        if (noteListEmpty || todoListEmpty || mRecyclerView == null) {
            HwNotePadLog.error(TAG, "parameters are null.");
            return;
        }
        Context context = NotepadUtils.getAppContext(mContext);
        if (context == null) {
            HwNotePadLog.error(TAG, "context is null.");
            return;
        }
        SharedPreferences shared;
        if (isNote) {
            shared = context.getSharedPreferences("notepad_sp", Context.MODE_PRIVATE);
        } else {
            shared = context.getSharedPreferences("task_sp", Context.MODE_PRIVATE);
        }
        // The stored content type (1 when unset) and title tell whether a folder is selected; a
        // title equal to the unclassified label stops the scroll.
        int mGroupType = shared.getInt("currentContentType", 1);
        String title = shared.getString("title", "");
        boolean isslectTag;
        if (!TextUtils.isEmpty(title) && title.equals(mContext.getResources().getString(R.string.text_to_dos_unclassified))) {
            HwNotePadLog.info(TAG, "select unclassified return.");
            isslectTag = false;
        } else {
            if (isNote) {
                // A folder selection is stored as type 5 for notes and 6 for to-dos; any other
                // value means no scroll.
                isslectTag = mGroupType == 5;
                if (!isslectTag) {
                    HwNotePadLog.info(TAG, "note not select notebook return.");
                }
            } else {
                isslectTag = mGroupType == 6;
                if (!isslectTag) {
                    HwNotePadLog.info(TAG, "todo not select notebook return.");
                }
            }
        }
        if (!isslectTag) {
            HwNotePadLog.info(TAG, "not select notebook return.");
            return;
        }
        // The stored tag UUID is looked up through FolderManager; if nothing is found there is no
        // scroll.
        String selectTagUuid = shared.getString("tagUuid", "");
        FolderManager manager = FolderManager.getInstance(mContext);
        Optional<TagViewData> optional = manager.queryTagViewDataByUuid(selectTagUuid);
        if (optional.isPresent()) {
            TagViewData tagViewData = optional.get();
            int i;
            if (isNote) {
                i = mNoteAdapter.getVisibleNodes().indexOf(tagViewData);
            } else {
                i = mTaskAdapter.getVisibleNodes().indexOf(tagViewData);
            }
            // One is added to the index; if the node is not visible, indexOf gives -1 and the list
            // scrolls to position 0.
            mRecyclerView.smoothScrollToPosition(i + 1);
        }
    }
}
