/*
 * Drives the to-do tab on top of the shared list-fragment base. The base runs the query:
 * prepareQuery builds the selection, then either the empty or the non-empty result handler runs,
 * and afterLoadFinished runs last; a non-empty cursor goes to TaskDataUtil, which is built with
 * this fragment. The selection lives in param's note-id list, which the adapter, the batch toolbar
 * and refreshMenu all read, and setBatchMode switches the view mode, toolbar and title together.
 * Deletes, restores and moves run on the thread pool, then post onBatchActionDone, which leaves
 * batch mode and queues a reload. The batch flag is static and so shared.
 */
package com.example.android.notepad;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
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

import app.common.util.AppUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.WrappingCursorLoader.QueryLoaderCallbacks;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.task.TaskDataHelper;
import com.example.android.notepad.settings.SettingsActivity;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.TaskDataUtil;
import com.huawei.android.notepad.ThreadPoolManager2;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.folder.ui.EditTagPopupWindow;
import com.huawei.android.notepad.todoexpandable.ToDoExpandableAdapter;
import com.huawei.android.notepad.todoexpandable.ToDoExpandableRecyclerView;
import com.huawei.android.notepad.utils.SplitColumnUtil;
import com.huawei.android.notepad.views.TodoCreateActivity;
import com.huawei.notepad.R;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.huawei.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.huawei.uikit.hwrecyclerview.widget.HwPositionPair;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 * The to-do tab of the main screen: to-dos grouped by date (expired, today, tomorrow, later, no
 * date, completed), checked off in the list, filtered by tag, swiped away or selected in a batch
 * to delete, share, move or restore; it also shows the recently deleted to-dos.
 */
public class NotePadTodoFragment extends BaseMainListFragment {
    /** The list is in batch selection (one list is shown at a time). */
    static boolean batchMode;

    private static final String TAG = "NotePadTodoFragment";
    /** All to-dos that are not deleted. */
    private static final int CONTENT_TYPE_ALL = 1;
    /** Recently deleted to-dos. */
    private static final int CONTENT_TYPE_DELETED = 11;
    /** Folder type of the query for the deleted table. */
    private static final int FOLDER_TYPE_DELETED = 11;
    /** View mode of the list outside and inside batch selection. */
    private static final int VIEW_MODE_NORMAL = 1;
    private static final int VIEW_MODE_BATCH = 3;
    /**
     * Ids of the more-menu items, starting at Menu.FIRST. handleMenuItem switches on these values.
     */
    private static final int MENU_SELECT = Menu.FIRST;
    private static final int MENU_SHOW_COMPLETED = Menu.FIRST + 1;
    private static final int MENU_RECENTLY_DELETED = Menu.FIRST + 2;
    private static final int MENU_SETTINGS = Menu.FIRST + 3;
    /**
     * Request code checked in onActivityResult. Any result for this request reloads the list.
     */
    private static final int REQUEST_TODO_DETAIL = 17;
    /**
     * Result code for edited tags. It reloads both the tags and the list whatever the request code
     * was.
     */
    private static final int RESULT_TAG_EDITED = 7;
    /** Preferences file and key of the "show completed to-dos" flag (1 shows, 0 hides). */
    private static final String TODO_PREFERENCES = "com.android.notepad";
    /**
     * Read with a default of 1, so an unset flag counts as shown. handleMenuItem flips the value
     * between 0 and 1.
     */
    private static final String KEY_SHOW_COMPLETED = "hide_completed_todo";
    /**
     * Length of the fade from 0.6 to full opacity when batch selection starts.
     */
    private static final long ENTER_BATCH_ANIMATION_MS = 200L;

    /**
     * Set in onViewCreated, so it is null before the view exists; most methods check it first.
     */
    ToDoListAdapter todoAdapter;
    ToDoExpandableRecyclerView todoListView;
    ToDoListAdapter.TodoItemViewHolder swipeViewHolder;
    /** The rows shown, header rows included; the adapter lists this same object. */
    final List<TaskNoteData> todoList = new ArrayList<>();
    /** Adapter position of the row tapped last. */
    int searchCount;
    /** Bottom padding of the list, the height of the batch toolbar while it shows. */
    int contentBottomPadding;
    /**
     * Which list is loaded. loadNoteList switches it, and it also picks the query's folder type,
     * the title and which batch actions show.
     */
    int mCurrentContentType = CONTENT_TYPE_ALL;
    /** Kind of the rows (0: to-dos, never recordings). */
    int itemType;
    PopupMenu moreMenu;
    BatchToolbar batchToolbar;
    /**
     * Set just before the enter-batch fade starts.
     */
    boolean animating;
    /**
     * setBatchMode keeps this equal to batchMode. refreshAfterBatch treats either flag as batch
     * selection.
     */
    boolean isEditMode;
    /** A refresh was put off while a row animated; the adapter runs it afterwards. */
    boolean needRefresh;
    View listContainer;
    /** " | " and the name of the tag the list is filtered by, or empty. */
    String tagSuffix = "";

    /** The to-dos without header rows. */
    private final List<TaskNoteData> allTodos = new ArrayList<>();
    /**
     * Tracks the item count and removed rows for the list's delete animation. It is reset to zero
     * whenever a load comes back empty.
     */
    private HwListDeleteAnimationHelper deleteAnimationHelper;
    private TaskDataUtil taskDataUtil;
    private TextView emptyView;
    private TextView titleTextView;
    private View backButton;
    /**
     * Registered on the to-do preferences in onViewCreated and unregistered in onDestroyView, so
     * it lives only as long as the view.
     */
    private TodoPreferenceChangeListener preferenceListener;
    private EditTagPopupWindow movePopup;
    /**
     * Cleared on an empty load. Otherwise it changes only through setHasCompletedTodos.
     */
    private boolean hasCompletedTodos;
    /**
     * Set when a launched screen reports edited tags, and cleared only through clearTagEdited.
     */
    private boolean tagEdited;
    private boolean itemLongClick;
    /**
     * Makes the report task run only once per fragment instance, after its first finished load.
     */
    private boolean reported;
    /** Focused to-do of the split view: -1 none yet, -2 the list is empty. */
    private long currentFocusTodoItemId = -1L;

    /**
     * Reads the tags off the main thread, gives them to the adapter and shows the name of the tag
     * the list is filtered by.
     */
    static final class LoadTagsTask implements Runnable {
        final NotePadTodoFragment fragment;

        LoadTagsTask(NotePadTodoFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Runs on a pool thread. A null context means the fragment is no longer attached, so
            // there is nothing to load into.
            Context context = fragment.context;
            if (context == null) {
                return;
            }
            ArrayList<TagData> tags = NotesDataHelper.getInstance(context).queryAllTag();
            String filterName = null;
            TagViewData filter = fragment.currentFilter;
            // Finds the filter tag's name by matching uuids. A filter without a uuid, or a uuid
            // not found, leaves the name null.
            if (filter != null && tags != null && !TextUtils.isEmpty(filter.getUuid())) {
                for (TagData tag : tags) {
                    if (tag != null && TextUtils.equals(tag.getUuid(), filter.getUuid())) {
                        filterName = tag.getName();
                        break;
                    }
                }
            }
            // The suffix is cleared here, and TagSuffixConsumer only runs when a name was found,
            // so a missing tag leaves the title without a suffix.
            fragment.tagSuffix = "";
            Optional.ofNullable(filterName).ifPresent(new TagSuffixConsumer(fragment));
            // Adapter tags are set on the main thread. Both posts go to the same handler and run
            // in order, so the refresh posted next sees the new tags.
            MAIN_HANDLER.post(() -> {
                if (fragment.todoAdapter != null) {
                    fragment.todoAdapter.setTags(tags);
                }
            });
            MAIN_HANDLER.post(new TodoRefreshRunnable(this));
        }
    }

    /**
     * Bar of batch actions shown at the bottom while to-dos are selected; dismissing it ends the
     * selection.
     */
    static final class BatchToolbar extends PopupWindow {
        private final TextView deleteView;
        private final TextView restoreView;
        private final TextView shareView;
        private final TextView tagView;
        private final TextView selectAllView;

        /**
         * Builds one horizontal row of five text actions. All five share the one click listener
         * and carry fixed view ids.
         */
        BatchToolbar(Context context, View.OnClickListener listener) {
            super(context);
            LinearLayout bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setGravity(Gravity.CENTER);
            deleteView = addAction(bar, R.id.app_bar_delete_icon, R.string.Dialog_MultiSelect_Delete, listener);
            restoreView = addAction(bar, R.id.app_bar_restore_icon, R.string.restore_deleted, listener);
            shareView = addAction(bar, R.id.app_bar_share_icon_enable, R.string.ToolBar_NoteDetail_Share_535, listener);
            tagView = addAction(bar, R.id.app_bar_tag_icon, R.string.notepad_todo_classification, listener);
            selectAllView = addAction(bar, R.id.app_bar_select_all, R.string.ToolBar_MultiSetect_SelectAll, listener);
            setContentView(bar);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Neither focusable nor closed by outside touches, so the list beneath keeps taking
            // taps and scrolls while the bar shows.
            setFocusable(false);
            setOutsideTouchable(false);
        }

        private static TextView addAction(LinearLayout bar, int id, int textId, View.OnClickListener listener) {
            TextView action = new TextView(bar.getContext());
            action.setId(id);
            action.setText(textId);
            action.setGravity(Gravity.CENTER);
            action.setOnClickListener(listener);
            // A width of 0 with weight 1 splits the bar evenly among the actions.
            bar.addView(action, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            return action;
        }

        /**
         * Shows the actions that fit the list and the number of selected to-dos.
         */
        void update(int selected, int total, boolean deletedList) {
            // Restore shows only in the deleted list, while share and tag show only outside it;
            // delete shows in both. Every action is disabled when nothing is selected.
            boolean any = selected > 0;
            deleteView.setEnabled(any);
            restoreView.setVisibility(deletedList ? View.VISIBLE : View.GONE);
            restoreView.setEnabled(any);
            shareView.setVisibility(deletedList ? View.GONE : View.VISIBLE);
            shareView.setEnabled(any);
            tagView.setVisibility(deletedList ? View.GONE : View.VISIBLE);
            tagView.setEnabled(any);
            // Example: with 3 of 3 selected the label reads deselect all. With a total of 0 it
            // stays select all, even though 0 >= 0.
            selectAllView.setText(total > 0 && selected >= total ? R.string.ToolBar_MultiSetect_DeselectAll
                    : R.string.ToolBar_MultiSetect_SelectAll);
        }

        /**
         * Back to the state with nothing selected.
         */
        void reset() {
            // A total of 1 keeps the label on select all, and the false flag brings back the
            // normal set of actions.
            update(0, 1, false);
        }
    }

    /**
     * Static, so it reports whatever the last fragment set. onDestroyView clears it.
     */
    static boolean isBatchMode() {
        return batchMode;
    }

    /**
     * Closes an open swiped row.
     *
     * @return true when a row was open (the touch is used up by closing it)
     */
    static boolean tryCloseSwipe(NotePadTodoFragment fragment) {
        ToDoListAdapter adapter = fragment.todoAdapter;
        if (adapter == null || !adapter.hasOpenedSwipe()) {
            return false;
        }
        // Closes the open rows, then clears the adapter's record of them.
        adapter.closeAllItems();
        adapter.clearOpenedSwipes();
        return true;
    }

    /**
     * A long press on a row: batch selection starts with that row selected.
     */
    static void enterBatchOnLongClick(NotePadTodoFragment fragment, int position) {
        // Marks the long press; setBatchMode(false) clears the mark again. Batch mode starts
        // before the row is selected.
        fragment.itemLongClick = true;
        fragment.setBatchMode(true);
        fragment.setSelected(position, true);
    }

    /**
     * Keeps the last rows clear of the batch toolbar while it shows.
     */
    static void updateScrollBarInsets(NotePadTodoFragment fragment) {
        BatchToolbar toolbar = fragment.batchToolbar;
        // Stays 0 when the toolbar is hidden or has no content view. A layout is requested only on
        // a change; for example, a bar 56 pixels high that hides takes the padding from 56 to 0.
        int bottom = 0;
        if (toolbar != null && toolbar.isShowing() && toolbar.getContentView() != null) {
            bottom = toolbar.getContentView().getHeight();
        }
        if (bottom != fragment.contentBottomPadding) {
            fragment.contentBottomPadding = bottom;
            HwRecyclerView recyclerView = fragment.getRecyclerView();
            if (recyclerView != null) {
                recyclerView.requestLayout();
            }
        }
    }

    /**
     * An item of the "more" menu was chosen.
     */
    static void handleMenuItem(NotePadTodoFragment fragment, MenuItem item) {
        if (item == null || fragment.context == null) {
            return;
        }
        switch (item.getItemId()) {
            case MENU_SELECT:
                // selectAll toggles, so right after entering batch mode it selects every to-do
                // unless all are already selected.
                fragment.setBatchMode(true);
                fragment.selectAll();
                break;
            case MENU_SHOW_COMPLETED:
                SharedPreferences preferences = fragment.context.getSharedPreferences(TODO_PREFERENCES, Context.MODE_PRIVATE);
                // A missing value reads as 1, so the first tap hides completed to-dos. apply
                // writes the change without blocking.
                int shown = preferences.getInt(KEY_SHOW_COMPLETED, 1);
                preferences.edit().putInt(KEY_SHOW_COMPLETED, shown == 0 ? 1 : 0).apply();
                break;
            case MENU_RECENTLY_DELETED:
                // The same item switches between the deleted list and all to-dos, clears the
                // search and scrolls to the top.
                int type = fragment.mCurrentContentType == CONTENT_TYPE_DELETED ? CONTENT_TYPE_ALL : CONTENT_TYPE_DELETED;
                fragment.loadNoteList("", type, true);
                break;
            case MENU_SETTINGS:
                EventReporter.reportDrawerToDoSettings(fragment.context);
                fragment.startActivity(new Intent(fragment.context, SettingsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // Created when the fragment attaches, before any load can hand it a cursor.
        taskDataUtil = new TaskDataUtil(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.notepad_todo_list, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appBarLayout = view.findViewById(R.id.toolbar);
        titleTextView = (TextView) view.findViewById(R.id.title);
        titleView = titleTextView;
        anchorView = titleTextView;
        backButton = view.findViewById(R.id.button_back);
        listContainer = view.findViewById(R.id.todo_content_area);
        overScrollLayout = (HwOverScrollLayout) view.findViewById(R.id.hw_scroll);
        todoListView = (ToDoExpandableRecyclerView) view.findViewById(R.id.todos_list);
        emptyView = (TextView) view.findViewById(R.id.no_todos);
        appBarLayout.setOnClickListener(new TodoClickListener(this));
        titleTextView.setOnClickListener(v -> handleViewClick());
        backButton.setOnClickListener(new TodoBackClickListener(this));
        view.findViewById(R.id.text_todo).setOnClickListener(v -> startEditor(false, false, null));
        View moreButton = view.findViewById(R.id.more_todo_btn);
        moreButton.setOnClickListener(v -> showMoreMenu(v));

        todoAdapter = new ToDoListAdapter(activity, todoList);
        todoAdapter.setTodoFragment(this);
        deleteAnimationHelper = new HwListDeleteAnimationHelper();
        todoAdapter.setHelper(deleteAnimationHelper);
        // Starts empty; the real rows arrive with the first load.
        todoAdapter.setItemList(new ArrayList<>());
        todoAdapter.setOverScrollLayout(overScrollLayout);
        todoAdapter.setOnSwipeLayoutOpenedListener(new SwipeOpenCallback(this));
        // Copies any selection already held in param into the adapter before the first bind.
        todoAdapter.applySelectionState(param);
        HwRecyclerView recyclerView = todoListView.getRecyclerView();
        recyclerView.setLayoutManager(new TodoLayoutManager(this, activity));
        todoListView.setAdapter(todoAdapter);
        // One object both intercepts touches on the list and receives the adapter's row events.
        NotePadTodoFragmentItemCallback itemCallback = new NotePadTodoFragmentItemCallback(this, recyclerView);
        recyclerView.addOnItemTouchListener(itemCallback);
        recyclerView.setOnTouchListener(new TodoOverScrollTouchListener(this));
        todoAdapter.setListener(itemCallback);

        // Built now but shown only when batch selection starts.
        batchToolbar = new BatchToolbar(activity, new BaseMainListClickListener(this));
        batchToolbar.setOnDismissListener(new TodoPopupDismissListener(this));
        preferenceListener = new TodoPreferenceChangeListener(this);
        activity.getSharedPreferences(TODO_PREFERENCES, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(preferenceListener);
        refreshMenu();
        // The first load uses the current content type, which is all to-dos unless changed
        // earlier. Tags load in parallel on the pool.
        loadNoteList("", mCurrentContentType, false);
        ThreadPoolManager2.getInstance().execute(new LoadTagsTask(this));
    }

    @Override
    public void onDestroyView() {
        if (preferenceListener != null && activity != null) {
            activity.getSharedPreferences(TODO_PREFERENCES, Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(preferenceListener);
            preferenceListener = null;
        }
        dismissMoreMenu();
        if (movePopup != null) {
            movePopup.dismiss();
            movePopup = null;
        }
        if (batchToolbar != null) {
            // The dismiss listener is removed first, so dismissing the bar here does not run its
            // end-of-selection handling on a view being torn down.
            batchToolbar.setOnDismissListener(null);
            batchToolbar.dismiss();
        }
        // batchMode is static and would otherwise outlive this view.
        batchMode = false;
        if (todoAdapter != null) {
            todoAdapter.removeCallbacks();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_TAG_EDITED) {
            tagEdited = true;
            ThreadPoolManager2.getInstance().execute(new LoadTagsTask(this));
        }
        // Edited tags reload both the tags and the list even under another request code. A to-do
        // detail result reloads only the list.
        if (requestCode == REQUEST_TODO_DETAIL || resultCode == RESULT_TAG_EDITED) {
            refreshOnStart();
        }
    }

    /**
     * The main screen got a new intent: the list may have changed behind it.
     */
    public void onNewIntent(Intent intent) {
        HwNotePadLog.info(TAG, "onNewIntent");
        if (isAdded()) {
            refreshOnStart();
        }
    }

    @Override
    protected boolean isTodoList() {
        return true;
    }

    /**
     * Starts (again) the query of the list.
     *
     * @param query text searched in the to-dos, empty for none
     * @param contentType {@link #CONTENT_TYPE_ALL} or the recently deleted to-dos (11)
     * @param scrollToTop show the first row once loaded
     */
    public void loadNoteList(String query, int contentType, boolean scrollToTop) {
        // A fragment that is not added has no views to refresh, so the call is dropped,
        // content-type change included.
        if (!isAdded()) {
            return;
        }
        mCurrentContentType = contentType;
        if (param != null) {
            // A null query is stored as empty; refreshList still receives the raw value.
            param.setSearchKey(query == null ? "" : query);
        }
        refreshList(query, contentType, true);
        if (scrollToTop && getRecyclerView() != null) {
            getRecyclerView().scrollToPosition(0);
        }
        // The title and toolbar follow the new content type at once, before the load finishes.
        refreshMenu();
    }

    /**
     * Reloads with this search text; may be called off the main thread.
     */
    public void applySearchQuery(String query) {
        // Reads mCurrentContentType when the post runs, not when it was queued.
        MAIN_HANDLER.post(() -> loadNoteList(query, mCurrentContentType, false));
    }

    @Override
    protected void prepareQuery(QueryLoaderCallbacks callbacks, String query) {
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<>();
        TagViewData filter = currentFilter;
        // The tag filter is ignored in the deleted list. The label unTag selects rows whose tag
        // uuid is null or empty.
        if (filter != null && mCurrentContentType != CONTENT_TYPE_DELETED) {
            if ("unTag".equals(filter.getLabel())) {
                selection.append("ifnull(tag_uuid, '') = ''");
            } else if (!TextUtils.isEmpty(filter.getUuid())) {
                selection.append("tag_uuid = ?");
                args.add(filter.getUuid());
            } else {
                HwNotePadLog.debug(TAG, "prepareQuery: all to-dos");
            }
        }
        if (!TextUtils.isEmpty(query)) {
            if (selection.length() > 0) {
                selection.append(" and ");
            }
            // Example: the query 50%_a\ becomes the argument %50\%\_a\\% so that like treats the
            // percent, underscore and backslash as plain characters. The backslash is escaped
            // first so the later escapes are not doubled.
            selection.append("body like ? escape '\\'");
            args.add("%" + query.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%");
        }
        // Empty parts become null, so with no filter and no search the loader queries with no
        // where clause and no arguments.
        callbacks.setSelection(selection.length() == 0 ? null : selection.toString(),
                args.isEmpty() ? null : args.toArray(new String[0]));
        callbacks.setFolderType(mCurrentContentType == CONTENT_TYPE_DELETED ? FOLDER_TYPE_DELETED : -1);
    }

    @Override
    public void handleEmptyLoadedResult(Function<Cursor, Cursor> resultFunction, QueryLoaderCallbacks callbacks) {
        // Clears both lists, the flag and the group map so no stale rows or headers stay. The
        // animation helper's count goes to 0 to match the empty adapter.
        allTodos.clear();
        todoList.clear();
        hasCompletedTodos = false;
        if (todoAdapter != null) {
            todoAdapter.setItemList(new ArrayList<>());
            deleteAnimationHelper.updateItemCount(0);
            deleteAnimationHelper.clearRemovedItemsRecord();
            todoAdapter.setGroupMap(new ToDoExpandableAdapter.InventoryGroupMap());
        }
        if (todoListView != null) {
            todoListView.updateHeaderView();
        }
        // -2 tells the split view the list is empty. The next non-empty load turns it back into
        // -1.
        currentFocusTodoItemId = -2L;
    }

    @Override
    public void handleNonEmptyLoadedResult(Cursor cursor, Loader<Cursor> loader, Function<Cursor, Cursor> resultFunction) {
        // The cursor goes to TaskDataUtil. A -2 left by an earlier empty load becomes -1, so
        // afterLoadFinished falls back to the first to-do.
        taskDataUtil.setRecyclerList(cursor);
        if (currentFocusTodoItemId == -2L) {
            currentFocusTodoItemId = -1L;
        }
    }

    @Override
    public void afterLoadFinished(Cursor cursor, Loader<Cursor> loader) {
        if (emptyView != null) {
            // The empty text shows only when this load produced no to-dos.
            emptyView.setVisibility(allTodos.isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (batchMode) {
            // Keeps only selected ids that are still listed, so a to-do removed elsewhere is no
            // longer counted in the title.
            dropVanishedSelection();
        }
        refreshMenu();
        if (activity instanceof NotePadActivity) {
            long focus = currentFocusTodoItemId;
            // Example: focus -1 with to-dos 12 then 30 reports 12. Focus -2 with an empty list
            // reports 0 through Math.max.
            if (focus <= 0 && !allTodos.isEmpty()) {
                focus = allTodos.get(0).getId();
            }
            ((NotePadActivity) activity).onTodoFocusChanged(allTodos.size(), Math.max(focus, 0L));
        }
        // The report runs on the pool once per fragment instance, after the first load.
        if (!reported) {
            reported = true;
            ThreadPoolManager2.getInstance().execute(new TodoReportRunnable(this));
        }
    }

    /**
     * Opens the page that creates a to-do.
     *
     * @param isHandwriting unused, to-dos have no handwriting
     * @param isFromShortcut started from a shortcut, a key or a note turned into a to-do
     * @param extras extras for the page (a note turned into a to-do brings its text and time)
     */
    @Override
    public void startEditor(boolean isHandwriting, boolean isFromShortcut, Bundle extras) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        HwNotePadLog.info(TAG, "startEditor fromShortcut " + isFromShortcut);
        Intent intent = new Intent(activity, TodoCreateActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        TagViewData filter = currentFilter;
        // Inside a tag filter the new to-do gets that tag's id, unless the caller's extras already
        // carry one. An id of 0 or less is not passed.
        if (filter != null && filter.getId() > 0 && !intent.hasExtra("todo_category_id")) {
            intent.putExtra("todo_category_id", filter.getId());
        }
        NotepadUtils.startActivitySafely(activity, intent);
    }

    /**
     * Opens the screen that creates a to-do tag in the folder whose remote id is given (the
     * "new tag" row of the folder popup).
     *
     * @param parentRemoteId remote id of the folder the tag goes into
     */
    public void createNewTodoTag(String parentRemoteId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, com.huawei.android.notepad.folder.ui.TagCreateActivity.class);
        intent.putExtra("folder_type", false);
        intent.putExtra("edit_type", "newTag");
        intent.putExtra("folder_uuid", parentRemoteId);
        NotepadUtils.startActivitySafely(activity, intent);
    }

    @Override
    public void deleteSelected() {
        List<Long> ids = selectedIds();
        if (ids.isEmpty() || activity == null || activity.isFinishing()) {
            return;
        }
        // In the deleted list the dialog uses the recently-deleted message and confirming passes
        // true. Nothing is deleted until the positive button is pressed.
        boolean forGood = mCurrentContentType == CONTENT_TYPE_DELETED;
        new AlertDialog.Builder(activity)
                .setMessage(forGood ? R.string.dialog_recently_deleted_todo_single : R.string.dialog_delete_todos)
                .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, null)
                .setPositiveButton(R.string.Dialog_MultiSelect_Delete, (dialog, which) -> deleteSelectedNow(forGood))
                .show();
    }

    @Override
    public void restoreSelected() {
        // Copied because the pool thread reads the ids while the main thread may change the
        // selection.
        List<Long> ids = new ArrayList<>(selectedIds());
        if (ids.isEmpty() || presenter == null) {
            return;
        }
        ThreadPoolManager2.getInstance().execute(() -> {
            if (presenter != null) {
                // Turns the ids into uuids and passes them to the presenter's mark-delete call
                // with true. onBatchActionDone is posted even when the presenter is gone, so batch
                // selection still ends.
                ArrayList<String> uuids = presenter.queryQuickNotes(new ArrayList<>(ids));
                presenter.markDeleteNotesByUuid(uuids, true);
            }
            MAIN_HANDLER.post(this::onBatchActionDone);
        });
    }

    @Override
    public void selectAll() {
        if (param == null || todoAdapter == null) {
            return;
        }
        ArrayList<Long> ids = param.getNoteIds();
        // Toggles. When at least as many ids are selected as there are to-dos, all are cleared;
        // otherwise every to-do with a non-zero id is selected. Example: 5 of 5 clears, 4 of 5
        // fills to 5. An empty list never counts as all selected.
        boolean allSelected = ids.size() >= allTodos.size() && !allTodos.isEmpty();
        // param's list is changed in place, so everything holding it sees the new selection.
        ids.clear();
        if (!allSelected) {
            for (TaskNoteData task : allTodos) {
                if (task != null && task.getId() != 0) {
                    ids.add(task.getId());
                }
            }
        }
        todoAdapter.applySelectionState(param);
        todoAdapter.notifyDataChanged();
        syncSelectedIds();
    }

    @Override
    public void shareSelected() {
        List<Long> ids = selectedIds();
        if (ids.isEmpty() || activity == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        // Walks allTodos rather than the ids, so the shared text keeps list order. Each to-do's
        // text goes on its own line.
        for (TaskNoteData task : allTodos) {
            if (task != null && ids.contains(task.getId())) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(AppUtils.buildQuickNoteShareText(activity, task));
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        // A chooser with no title lets the user pick the receiving app.
        NotepadUtils.startActivitySafely(activity, Intent.createChooser(send, null));
    }

    @Override
    public void tagSelected() {
        List<Long> ids = new ArrayList<>(selectedIds());
        if (ids.isEmpty() || activity == null || getView() == null) {
            return;
        }
        Context appContext = activity.getApplicationContext();
        ThreadPoolManager2.getInstance().execute(() -> {
            // The folder and tag tree is read on the pool with the application context. The popup
            // then opens on the main thread with the copied ids.
            List<TagViewData> tree = FolderManager.getInstance(appContext).getFolderTagTree(false, 3);
            MAIN_HANDLER.post(() -> showMovePopup(tree, ids));
        });
    }

    public ToDoListAdapter getAdapter() {
        return todoAdapter;
    }

    public ToDoListAdapter getTodoAdapter() {
        return todoAdapter;
    }

    public HwListDeleteAnimationHelper getDeleteAnimationHelper() {
        return deleteAnimationHelper;
    }

    public ToDoExpandableRecyclerView getTodoRecyclerView() {
        return todoListView;
    }

    public HwRecyclerView getRecyclerView() {
        return todoListView == null ? null : todoListView.getRecyclerView();
    }

    /**
     * The to-dos of the last load, without header rows.
     */
    public List<TaskNoteData> getTodoList() {
        return allTodos;
    }

    /**
     * The rows shown, header rows included (the adapter's list).
     */
    public List<TaskNoteData> getTodoListCopy() {
        // Returns the live list the adapter shows, not a copy. Changes to it reach the screen
        // after a notify.
        return todoList;
    }

    public List<TaskNoteData> getTodoItems() {
        return todoList;
    }

    public int getContentType() {
        return mCurrentContentType;
    }

    public boolean hasCompletedTodos() {
        return hasCompletedTodos;
    }

    public void setHasCompletedTodos(boolean hasCompleted) {
        this.hasCompletedTodos = hasCompleted;
    }

    /**
     * Focused to-do of the split view: its id, -1 for none yet, -2 when the list is empty.
     */
    public long getFocusItemId() {
        return currentFocusTodoItemId;
    }

    public void setCurrentFocusTodoItemId(long id) {
        this.currentFocusTodoItemId = id;
    }

    /**
     * Highlights the to-do shown in the right pane.
     */
    public void updateListFocusItem(long id) {
        currentFocusTodoItemId = id;
        if (todoAdapter != null) {
            todoAdapter.setCurrentFocusItemPosition(id);
        }
    }

    /**
     * The focused to-do is among those being deleted: the split view picks another one.
     */
    public void clearInvalidFocus() {
        // Only a focus id that is among the selected ids drops to -1, and afterLoadFinished then
        // reports the first listed to-do.
        if (param != null && param.getNoteIds() != null && param.getNoteIds().contains(currentFocusTodoItemId)) {
            currentFocusTodoItemId = -1L;
        }
    }

    public boolean isTagEdited() {
        return tagEdited;
    }

    public void clearTagEdited() {
        tagEdited = false;
    }

    public void setItemLongClick(boolean longClick) {
        this.itemLongClick = longClick;
    }

    /**
     * A back press: ends batch selection, or leaves recently deleted or a tag filter; sets
     * {@link #backHandled} when it did one of them.
     */
    public void refreshAfterBatch() {
        // Leaves one level per back press, in this order: batch selection, then the deleted list,
        // then the tag filter. backHandled stays as it was when there is nothing to leave.
        if (batchMode || isEditMode) {
            setBatchMode(false);
            backHandled = true;
        } else if (mCurrentContentType == CONTENT_TYPE_DELETED) {
            loadNoteList("", CONTENT_TYPE_ALL, true);
            backHandled = true;
        } else if (currentFilter != null) {
            // The tag mode, suffix and summary are cleared before applyFilter(null), so the
            // refreshed title no longer carries the tag.
            tagMode = 0;
            tagSuffix = "";
            tagSummary = "";
            applyFilter(null);
            refreshMenu();
            backHandled = true;
        } else {
            HwNotePadLog.debug(TAG, "refreshAfterBatch: nothing to leave");
        }
    }

    /**
     * Filters the list by this tag (a note turned into a to-do in that tag).
     */
    public void openTagFromDrawer(TagData tag) {
        if (tag == null || !isAdded()) {
            return;
        }
        tagMode = 1;
        TagViewData filter = new TagViewData(tag.getUuid(), "tag", tag.getName(), tag.getColor());
        // The filter also carries the tag's database id, which startEditor passes on to a new
        // to-do.
        filter.setId(tag.getId());
        // NotePadTodoFragmentTagConsumer runs only when the tag has a name.
        Optional.ofNullable(tag.getName()).ifPresent(new NotePadTodoFragmentTagConsumer(this));
        applyFilter(filter);
        showTagSpinner();
    }

    /**
     * Shows the list title with the tag the list is filtered by.
     */
    public void showTagSpinner() {
        refreshMenu();
    }

    /**
     * The "show completed" setting changed.
     */
    public void reloadTodoPreferences() {
        if (isAdded()) {
            // Reloads with the current search text and list type.
            loadNoteList(param == null ? "" : param.getSearchKey(), mCurrentContentType, false);
        }
    }

    /**
     * The main screen is shown again: reread the settings and the list.
     */
    public void restoreFromPrefs() {
        reloadTodoPreferences();
    }

    public void refreshOnStart() {
        if (!isAdded()) {
            return;
        }
        // The list refresh is posted to the main thread while the tags reload on the pool.
        MAIN_HANDLER.post(new TodoListRefresher(this));
        ThreadPoolManager2.getInstance().execute(new LoadTagsTask(this));
    }

    public void dismissMoreMenu() {
        if (moreMenu != null) {
            moreMenu.dismiss();
        }
    }

    /**
     * Starts or ends batch selection.
     */
    public void setBatchMode(boolean on) {
        // changed is worked out before the fields are written. The flags and param are always
        // updated, but the fade, the toolbar and the selection reset run only on a real change.
        boolean changed = batchMode != on || isEditMode != on;
        batchMode = on;
        isEditMode = on;
        isSelecting = on;
        if (param != null) {
            param.setMultiSelect(on);
        }
        if (!changed) {
            return;
        }
        if (on) {
            if (todoListView != null) {
                animating = true;
                ObjectAnimator fade = ObjectAnimator.ofFloat(todoListView, View.ALPHA, 0.6f, 1.0f);
                fade.setDuration(ENTER_BATCH_ANIMATION_MS);
                fade.addListener(new TodoAnimatorListener(this));
                fade.start();
            } else {
                setViewMode(VIEW_MODE_BATCH);
            }
            // Showing the toolbar needs a window token, so before the view is attached it is not
            // shown. A bar already showing is not shown twice.
            if (batchToolbar != null && contentView != null && contentView.getWindowToken() != null
                    && !batchToolbar.isShowing()) {
                batchToolbar.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            }
        } else {
            setViewMode(VIEW_MODE_NORMAL);
            itemLongClick = false;
            if (batchToolbar != null && batchToolbar.isShowing()) {
                batchToolbar.dismiss();
            }
            // Leaving batch selection always empties the selection, so the next batch selection
            // starts clear.
            resetSelection();
        }
        if (contentView != null) {
            // Posted so the inset is read after the toolbar has been laid out. Read at once, its
            // height could still be 0.
            contentView.post(() -> updateScrollBarInsets(this));
        }
        refreshMenu();
    }

    /**
     * Sets how rows show: 1 normal, 3 with selection boxes.
     */
    public void setViewMode(int viewMode) {
        if (param != null) {
            param.setViewMode(viewMode);
        }
        if (todoAdapter != null) {
            todoAdapter.setDisplayMode(viewMode);
            // Rebinds every row so checkboxes appear or go away together.
            todoAdapter.notifyDataChanged();
        }
    }

    /**
     * Clears the selection.
     */
    public void resetSelection() {
        if (param != null) {
            // Clears the selected ids, the moved ids and the adapter's exchange ids together so no
            // part of an old selection remains, and resets the swipe state.
            param.getNoteIds().clear();
            param.getMovedIds().clear();
        }
        if (todoAdapter != null) {
            todoAdapter.getSelectedExchangeIds().clear();
            todoAdapter.clearSwipeState();
            todoAdapter.notifyDataChanged();
        }
        refreshMenu();
    }

    /**
     * The adapter changed the selection: the title and the batch toolbar follow.
     */
    public void syncSelectedIds() {
        refreshMenu();
    }

    /**
     * Shows or hides the list's scroll bar (hidden while a row is swiped).
     */
    public void setScrollBarVisible(boolean visible) {
        HwRecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            recyclerView.setVerticalScrollBarEnabled(visible);
        }
    }

    /**
     * Updates the title, the back button and the batch toolbar.
     */
    public void refreshMenu() {
        // Several callers reach this before the view exists, so it returns until the title view is
        // set.
        if (!isAdded() || titleTextView == null) {
            return;
        }
        int selected = selectedIds().size();
        boolean deletedList = mCurrentContentType == CONTENT_TYPE_DELETED;
        TagViewData filter = currentFilter;
        // The suffix is rebuilt from the filter's own name. A filter without a name keeps the last
        // suffix, for example the one set by the tag task.
        if (filter == null) {
            tagSuffix = "";
        } else if (!TextUtils.isEmpty(filter.getName())) {
            tagSuffix = "";
            Optional.ofNullable(filter.getName()).ifPresent(new TagSuffixConsumer(this));
        } else {
            HwNotePadLog.debug(TAG, "refreshMenu: filter without a name");
        }
        // Title order: the selection count in batch mode, then the deleted-list title, then the
        // to-dos title plus any tag suffix. Example: two selected shows 2.
        if (batchMode) {
            titleTextView.setText(String.valueOf(selected));
        } else if (deletedList) {
            titleTextView.setText(getString(R.string.text_notepad_recently_deleted_todo_list, ""));
        } else {
            titleTextView.setText(getString(R.string.tab_to_dos) + tagSuffix);
        }
        if (backButton != null) {
            // The back button shows whenever refreshAfterBatch has a level to leave.
            backButton.setVisibility(batchMode || deletedList || currentFilter != null ? View.VISIBLE : View.GONE);
        }
        if (batchToolbar != null) {
            batchToolbar.update(selected, allTodos.size(), deletedList);
        }
    }

    /**
     * A tap on a row: opens the to-do, or selects it in batch selection.
     *
     * @param position adapter position of the row
     * @param isLongClick a long press, which starts batch selection
     * @param isSelectAction the tap only changes the selection
     * @param holder the row, or null
     */
    public void onTodoItemClick(int position, boolean isLongClick, boolean isSelectAction,
            ToDoListAdapter.TodoItemViewHolder holder) {
        // Positions come from the adapter and may be out of date after a reload, so out-of-range
        // ones are ignored.
        if (position < 0 || position >= todoList.size()) {
            return;
        }
        TaskNoteData task = todoList.get(position);
        // Rows with id 0 are skipped here, as in selectAll and the batch delete.
        if (task == null || task.getId() == 0) {
            return;
        }
        // In batch selection a tap toggles the row. The checkbox is set directly so the row shows
        // the change without waiting for a rebind.
        if (batchMode || isSelectAction) {
            boolean select = !param.getNoteIds().contains(task.getId());
            setSelected(position, select);
            if (holder != null && holder.selectCheckBox != null) {
                holder.selectCheckBox.setChecked(select);
            }
            return;
        }
        // The long-press check comes after the batch check, so a long press during batch selection
        // only toggles the row.
        if (isLongClick) {
            enterBatchOnLongClick(this, position);
            return;
        }
        openTodo(task.getId());
    }

    /**
     * Deletes rows through the list's delete callback: the swiped row, or the selected rows.
     */
    public void deleteWithAnimation(HwRecyclerView.DeleteAnimatorCallback callback, boolean isBatch) {
        if (callback == null) {
            return;
        }
        HwRecyclerView recyclerView = getRecyclerView();
        List<Object> removed = new ArrayList<>();
        // Batch mode turns each selected row's position into a one-row pair. Example: selected
        // to-dos at positions 2 and 5 give the pairs (2,2) and (5,5).
        if (recyclerView != null && isBatch) {
            List<Long> ids = selectedIds();
            for (int i = 0; i < todoList.size(); i++) {
                TaskNoteData task = todoList.get(i);
                if (task != null && task.getId() != 0 && ids.contains(task.getId())) {
                    removed.add(new HwPositionPair(i, i));
                }
            }
        } else if (recyclerView != null && todoAdapter != null && todoAdapter.swipedItem != null) {
            // Otherwise the row holding the swiped view is found and the callback gives its
            // position. A view no longer in the list gives -1, and nothing is removed.
            View itemView = recyclerView.findContainingItemView(todoAdapter.swipedItem);
            int position = itemView == null ? -1 : callback.getPositionByView(itemView);
            if (position >= 0) {
                removed.add(new HwPositionPair(position, position));
            }
        } else {
            HwNotePadLog.warn(TAG, "deleteWithAnimation: no row to remove");
        }
        if (removed.isEmpty()) {
            // With nothing to remove, the callback gets false at once, so its caller is not left
            // waiting.
            callback.notifyResult(false);
        } else {
            recyclerView.deleteItemsWithAnimation(removed, callback);
        }
    }

    private void openTodo(long id) {
        currentFocusTodoItemId = id;
        // The focus id is set first. In two-column mode the detail opens beside the list;
        // otherwise the presenter opens it.
        if (activity instanceof NoteListCallback && SplitColumnUtil.isTwoColumnMode(activity)) {
            ((NoteListCallback) activity).showNoteDetail(id);
        } else if (presenter != null) {
            presenter.openTodoDetails(id);
        } else {
            HwNotePadLog.warn(TAG, "openTodo: not attached");
        }
    }

    private void setSelected(int position, boolean select) {
        if (param == null || todoAdapter == null || position < 0 || position >= todoList.size()) {
            return;
        }
        TaskNoteData task = todoList.get(position);
        if (task == null || task.getId() == 0) {
            return;
        }
        ArrayList<Long> ids = param.getNoteIds();
        // Boxed to Long so that remove(Object) takes out the id rather than the element at that
        // index.
        Long id = task.getId();
        if (select && !ids.contains(id)) {
            ids.add(id);
        } else if (!select) {
            ids.remove(id);
        } else {
            HwNotePadLog.debug(TAG, "setSelected: already selected");
        }
        todoAdapter.applySelectionState(param);
        // Only this row is rebound, and then the title count and toolbar follow.
        todoAdapter.notifyItemChanged(position);
        syncSelectedIds();
    }

    private List<Long> selectedIds() {
        if (param == null || param.getNoteIds() == null) {
            // With no selection store, a fresh empty list is returned, so writes to it go nowhere.
            // Otherwise this is param's live list.
            return new ArrayList<>();
        }
        return param.getNoteIds();
    }

    /**
     * Drops selected ids whose to-do is no longer listed.
     */
    private void dropVanishedSelection() {
        List<Long> listed = new ArrayList<>();
        for (TaskNoteData task : allTodos) {
            if (task != null) {
                listed.add(task.getId());
            }
        }
        // retainAll edits param's list in place and compares the boxed ids by value.
        selectedIds().retainAll(listed);
    }

    private void deleteSelectedNow(boolean forGood) {
        // Copied before the pool thread starts, because the selection is cleared on the main
        // thread when batch selection ends.
        List<Long> ids = new ArrayList<>(selectedIds());
        if (ids.isEmpty()) {
            return;
        }
        // The application context is taken now, so the pool thread never needs the activity.
        Context appContext = activity == null ? null : activity.getApplicationContext();
        ThreadPoolManager2.getInstance().execute(() -> {
            if (forGood) {
                if (presenter != null && appContext != null) {
                    List<TaskNoteData> tasks = new ArrayList<>();
                    TaskDataHelper helper = TaskDataHelper.getInstance(appContext);
                    // Ids whose to-do can no longer be read are skipped; the presenter receives
                    // whole to-do objects.
                    for (long id : ids) {
                        TaskNoteData task = helper.queryTaskNoteById(id);
                        if (task != null) {
                            tasks.add(task);
                        }
                    }
                    presenter.deleteTodoItems(tasks);
                }
            } else {
                // Runs the runnable in place on this pool thread, not as a separate task.
                new TodoDeleteRunnable(this).run();
            }
            // Posted even when nothing was deleted, so batch selection always ends.
            MAIN_HANDLER.post(this::onBatchActionDone);
        });
    }

    private void onBatchActionDone() {
        if (!isAdded()) {
            return;
        }
        // Ends batch selection first, which clears the selection, then queues the list refresh on
        // the main handler.
        setBatchMode(false);
        MAIN_HANDLER.post(new TodoListRefresher(this));
    }

    private void showMovePopup(List<TagViewData> tree, List<Long> ids) {
        View root = getView();
        // The fragment may have left while the tree loaded, so it checks again before building the
        // popup.
        if (!isAdded() || root == null || activity == null) {
            return;
        }
        movePopup = new EditTagPopupWindow(activity, true, "", 0, 0);
        movePopup.setOnPopupWindowClickLister(tagViewData -> {
            movePopup.dismiss();
            if (tagViewData != null) {
                // Choosing unTag saves an empty uuid, which takes the to-dos out of any tag.
                moveSelected(ids, "unTag".equals(tagViewData.getLabel()) ? "" : tagViewData.getUuid());
            }
        });
        // The tag list gets half the fragment's height and its full width.
        movePopup.initNoteTagList(tree, false, root.getHeight() / 2, root.getWidth());
        movePopup.showAtAnchor(titleTextView, root);
    }

    private void moveSelected(List<Long> ids, String tagUuid) {
        Context appContext = activity == null ? null : activity.getApplicationContext();
        if (appContext == null) {
            return;
        }
        ThreadPoolManager2.getInstance().execute(() -> {
            TaskDataHelper helper = TaskDataHelper.getInstance(appContext);
            // Each to-do is read, given the tag uuid and saved one at a time. Ids that no longer
            // read back are skipped.
            for (long id : ids) {
                TaskNoteData task = helper.queryTaskNoteById(id);
                if (task != null) {
                    task.setTagUuid(tagUuid);
                    helper.saveTaskNote(task);
                }
            }
            MAIN_HANDLER.post(this::onBatchActionDone);
        });
    }

    private void showMoreMenu(View anchor) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Any open menu is dismissed first, so only one shows at a time.
        dismissMoreMenu();
        moreMenu = new PopupMenu(activity, anchor);
        Menu menu = moreMenu.getMenu();
        boolean deletedList = mCurrentContentType == CONTENT_TYPE_DELETED;
        // Select all is disabled when the list is empty.
        menu.add(Menu.NONE, MENU_SELECT, Menu.NONE, R.string.ToolBar_MultiSetect_SelectAll).setEnabled(!allTodos.isEmpty());
        // The completed toggle is left out of the deleted list. Its check mark reads the same flag
        // that handleMenuItem flips.
        if (!deletedList) {
            MenuItem showCompleted = menu.add(Menu.NONE, MENU_SHOW_COMPLETED, Menu.NONE, R.string.subtitle_completed);
            showCompleted.setCheckable(true);
            showCompleted.setChecked(activity.getSharedPreferences(TODO_PREFERENCES, Context.MODE_PRIVATE).getInt(KEY_SHOW_COMPLETED, 1) != 0);
        }
        // This item is titled with the other list: recently deleted when showing the to-dos, and
        // the to-dos when showing recently deleted.
        menu.add(Menu.NONE, MENU_RECENTLY_DELETED, Menu.NONE,
                deletedList ? getString(R.string.tab_to_dos) : getString(R.string.text_notepad_recently_deleted_todo_list, ""));
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.ActionBar_NoteSettings_Settings);
        moreMenu.setOnMenuItemClickListener(new TodoPopupMenuItemListener(this));
        moreMenu.show();
    }
}
