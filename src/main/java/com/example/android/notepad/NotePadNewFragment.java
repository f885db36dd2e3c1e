/*
 * Runs the notes list screen. onCreateView finds the views and wires their listeners, and the
 * overridden query hooks (prepareQuery, then handleEmptyLoadedResult or
 * handleNonEmptyLoadedResult, then afterLoadFinished) turn each loaded cursor into the NoteData
 * rows of allNotes. A single NotesAdapter shows those rows either in the row list or in the card
 * grid, and switchNotesModel moves it between the two. Search text goes through an RxJava subject
 * that waits 300 ms after typing and delivers on the main handler. Batch selection keeps its row
 * ids in param's selected-id list, and runThenReload runs changes off the main thread before it
 * leaves selection and reloads. A load that arrives during a selection or a layout fade is parked
 * in needRefresh and run again later.
 */
package com.example.android.notepad;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.log.HwNotePadLog;
import com.example.android.notepad.WrappingCursorLoader.QueryLoaderCallbacks;
import com.example.android.notepad.cloud.CloudSyncJobController;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.settings.SettingsActivity;
import com.example.android.notepad.ui.NoteRecyclerGridView;
import com.example.android.notepad.ui.NoteRecyclerListView;
import com.example.android.notepad.util.BackgroundExecutor;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.MenuViewManager;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.RefreshableView;
import com.huawei.android.notepad.data.StringHolder;
import com.huawei.android.notepad.locked.databases.LockedDataBaseManager;
import com.huawei.android.notepad.locked.modle.LockedData;
import com.huawei.android.notepad.share.ShareSelectNoteActivity;
import com.huawei.android.notepad.utils.SplitColumnUtil;
import com.huawei.coauth.fusion.FusionAuthContext;
import com.huawei.notepad.R;
import com.huawei.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.huawei.uikit.hwrecyclerview.widget.HwPositionPair;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import huawei.android.widget.appbar.HwExpandedAppbarController;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * The notes list: loads the notes from the provider, shows them as a list or a grid, opens one on
 * a tap, and offers search, sorting, batch selection, swipe actions and pull-to-refresh.
 */
public class NotePadNewFragment extends BaseMainListFragment {
    private static final String TAG = "NotePadNewFragment";

    /** {@link #switchNotesModel} value: rows. */
    static final int MODE_LIST = 1;
    /** {@link #switchNotesModel} value: cards. */
    static final int MODE_GRID = 2;
    /** {@link #switchNotesModel} value: the layout saved last. */
    static final int MODE_SAVED = 3;

    /** {@link #state}: delete the selected notes. */
    static final int STATE_DELETE = 2;
    /** {@link #state}: share the selected notes. */
    static final int STATE_SHARE = 5;
    /** {@link #state}: empty recently deleted. */
    static final int STATE_CLEAR_ALL = 9;

    /** Folder type of recently deleted notes (see QueryLoaderCallbacks.updateUriAndOrder). */
    private static final int FOLDER_RECENTLY_DELETED = 12;
    /**
     * The value lastContentType starts with; it names the drawer section in the same way that
     * CONTENT_FAVOURITES does.
     */
    private static final int CONTENT_ALL = 1;
    /** Drawer section of the favourite notes. */
    private static final int CONTENT_FAVOURITES = 4;
    /**
     * The quiet time the search subject waits after the last text before it emits. Typing "a",
     * "ab" and "abc" within 300 ms gives a single emission for "abc" rather than three queries.
     */
    private static final long SEARCH_DEBOUNCE_MS = 300L;
    /**
     * One duration shared by the layout fade-out, the fade-in when search closes, and the padding
     * animation in refreshLayoutMargins.
     */
    private static final long LAYOUT_FADE_MS = 200L;
    /**
     * Preferences file for both the sort and the layout settings. It is always opened through the
     * app context, so every screen reads the same values.
     */
    private static final String PREF_FILE = "notepad_sp";
    /**
     * The checked index of the sort dialog, in the order of its items: modified time first, then
     * created time. It is 0 when unset.
     */
    private static final String PREF_SORT_MODE = "sortMode";
    /**
     * Holds the layout the user chose last. switchNotesModel never writes MODE_SAVED here; it
     * reads the key, with MODE_LIST when nothing has been stored.
     */
    private static final String PREF_VIEW_MODE = "notesViewMode";

    /** Long-press selection started on the list (pull-to-refresh header stays put). */
    public static boolean sSelectionEnabled;

    /**
     * Static, so every instance and the list views share one value. isEditMode reads it and
     * setEditMode writes it.
     */
    private static boolean sListScrolling;
    /**
     * Read by isSelectAll and written by setSelectAll; it is shared the same way.
     */
    private static boolean sGridScrolling;
    /**
     * Read by isSearchActive and written by setSearchActive.
     */
    private static boolean sSyncing;
    /**
     * Updated on each switchNotesModel call. isGridMode returns it, and showPopupMenu and
     * onMenuItemSelected use it to decide which layout to offer next.
     */
    private static boolean sListShown = true;
    /**
     * Recomputed on each adjustScrollbarInsets call and returned by isScrollbarWide.
     */
    private static boolean sScrollbarWide;
    /**
     * Updated only in onResume; isSplitScreenMode returns this cached value.
     */
    private static boolean sSplitScreen;
    /**
     * The last text given to queueSearchQuery, never null, returned by getSearchText.
     */
    private static String sSearchText = "";

    /**
     * The list and the grid share noteAdapter, but only one of them holds it at a time;
     * switchNotesModel moves it across.
     */
    public NoteRecyclerListView listView;
    public NoteRecyclerGridView gridView;
    /**
     * The one adapter for both layouts, built over allNotes.
     */
    public NotesAdapter noteAdapter;
    /** Notes shown, in list order; the adapter reads this same list. */
    public final List<NoteData> allNotes = new ArrayList<>();
    /**
     * Set by enterShareSelectMode and never cleared in this class. While it is true and the host
     * is the share screen, a tap hands the note back instead of opening it.
     */
    private boolean shareSelectMode;
    /**
     * The restore-all and clear-all bar. showEmptyView shows it only in recently deleted, and only
     * when notes are listed.
     */
    public View bottomBarLayout;
    /**
     * The new-note button. It is hidden while searching and during batch selection, and
     * exitSelection shows it again.
     */
    public View bottomView;
    /**
     * The container faded by the layout switch and by closing search; switchNotesModel sets its
     * alpha back to 1.
     */
    public View contentLayout;
    /**
     * onCreateView points this at the same view as contentLayout, so refreshLayoutMargins animates
     * the top padding of the faded container.
     */
    public View paddingLayout;
    public View emptySearchView;
    public TextView emptyTextView;
    public View footerView;
    public View collapseButton;
    public View searchView;
    /**
     * The first child of whichever refresh view is shown. switchNotesModel sets it again on each
     * call, and it is null when that refresh view is missing.
     */
    public View listRefreshHead;
    /** Holder of the list row touched last. */
    public NotesAdapter.ListHolder listAdapter;
    /** A list is scrolling. */
    public boolean isSelectionMode;
    /**
     * Set when the layout fade starts. While it is true, setRecyclerList parks loads and
     * animateLayoutSwitch refuses a new switch.
     */
    public boolean isAnimating;
    /**
     * Decided on each ACTION_DOWN in onTouchAction: true when the gesture began while a swiped row
     * was open.
     */
    public boolean isTouchBlocked;
    public boolean refreshFlag;
    /**
     * Set when setRecyclerList drops a load. refreshAfterBatch and switchNotesModel reset it
     * before they reload, so a parked load is replayed once.
     */
    public boolean needRefresh;
    /**
     * The top padding that refreshLayoutMargins animates paddingLayout to while the recently
     * deleted tips are visible.
     */
    public int topMargin;
    public int lastContentType = CONTENT_ALL;
    /**
     * Row id of the note tapped or highlighted, with -1 for none. afterLoadFinished uses the first
     * row when this id is not among the rows.
     */
    public long currentFocusItemId = -1L;
    /** Pending confirmed action, see {@link StateListener}. */
    public int state;
    /**
     * Set in onAttach or by setFragmentListener. In two-column mode it receives focus changes and
     * opened notes in place of presenter.openNoteDetails.
     */
    public NotePadActivity noteDetailHost;

    /**
     * Pull-to-refresh wrapper around the row list; only the wrapper of the shown layout is
     * visible.
     */
    private RefreshableView listRefreshView;
    /**
     * Pull-to-refresh wrapper around the card grid.
     */
    private RefreshableView gridRefreshView;
    private EditText searchEdit;
    private View batchBar;
    private MenuViewManager menuViewManager;
    private PopupMenu popupMenu;
    private FusionAuthContext fusionContext;
    /**
     * Made by attachSearchListener; queueSearchQuery pushes each search text into it.
     */
    private PublishSubject<StringHolder> searchSubject;
    /**
     * The debounced search subscription. onDestroyView disposes it so that no late result reaches
     * views that are gone.
     */
    private Disposable searchDisposable;

    /**
     * The activity field is read only after super.onAttach returns, and it becomes the detail host
     * only when it is a NotePadActivity.
     */
    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        if (activity instanceof NotePadActivity) {
            noteDetailHost = (NotePadActivity) activity;
        }
    }

    /**
     * Finds every view first, then wires the app bar, the lists and the search.
     * switchNotesModel(MODE_SAVED) comes last because it needs the adapter from initLists and both
     * refresh views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notes_list, container, false);
        contentView = root;
        appBarLayout = root.findViewById(R.id.notes_app_bar);
        titleView = root.findViewById(R.id.notes_title);
        collapseButton = root.findViewById(R.id.notes_folder_button);
        anchorView = collapseButton;
        searchView = root.findViewById(R.id.search_layout);
        searchEdit = root.findViewById(R.id.notes_search_edit);
        contentLayout = root.findViewById(R.id.notes_content);
        // paddingLayout is the same view as contentLayout, so the padding animation and both fades
        // act on one container.
        paddingLayout = contentLayout;
        listRefreshView = root.findViewById(R.id.list_refresh_view);
        gridRefreshView = root.findViewById(R.id.grid_refresh_view);
        listView = root.findViewById(R.id.notes_listview);
        gridView = root.findViewById(R.id.notes_gridview);
        emptySearchView = root.findViewById(R.id.notes_empty_view);
        emptyTextView = root.findViewById(R.id.notes_recent_delete_tips);
        footerView = root.findViewById(R.id.notes_footer);
        bottomBarLayout = root.findViewById(R.id.notes_bottom_bar);
        bottomView = root.findViewById(R.id.notes_new_note);
        batchBar = root.findViewById(R.id.notes_batch_bar);
        initAppBar();
        initLists();
        initSearch();
        // The batch-bar manager needs both the host and the bar. Without it, updateBatchBar does
        // nothing and onDestroyView has nothing to release.
        if (activity != null && batchBar != null) {
            menuViewManager = new MenuViewManager(activity, batchBar, new BaseMainListClickListener(this), this);
        }
        if (bottomView != null) {
            bottomView.setOnClickListener(new BaseMainDebouncedClickListener(this));
            bottomView.setOnTouchListener(new ToolTypeTouchListener(this));
        }
        View restore = root.findViewById(R.id.notes_restore_all);
        if (restore != null) {
            restore.setOnClickListener(view -> restoreAll());
        }
        View clear = root.findViewById(R.id.notes_clear_all);
        if (clear != null) {
            // Clear all asks first; StateListener later runs the action stored in state, which is
            // STATE_CLEAR_ALL here.
            clear.setOnClickListener(view -> confirm(STATE_CLEAR_ALL, R.string.notepad_multi_delete));
        }
        if (emptyTextView != null) {
            emptyTextView.addOnLayoutChangeListener(new NotePadLayoutChangeListener(this));
        }
        switchNotesModel(MODE_SAVED);
        return root;
    }

    /**
     * Must run before initLists, which passes appBarController to both refresh views; when
     * appBarLayout is missing, the controller is not created here.
     */
    private void initAppBar() {
        if (appBarLayout != null) {
            appBarController = new HwExpandedAppbarController(appBarLayout);
            appBarController.setOnDragListener(new ExpandedAppbarDragListener(this));
            appBarLayout.setOnClickListener(new AppBarClickListener(this));
        }
        if (titleView != null) {
            titleView.setOnClickListener(new BaseMainToggleClickListener(this));
        }
        if (collapseButton != null) {
            collapseButton.setOnClickListener(new BaseMainClickListener(this));
        }
        View more = contentView.findViewById(R.id.notes_more_button);
        if (more != null) {
            // The more button opens the menu built by showPopupMenu.
            more.setOnClickListener(this::showPopupMenu);
        }
    }

    /**
     * Only the row list gets a LinearLayoutManager and the adapter here. The grid receives the
     * adapter later, when switchNotesModel shows cards, and may then take it away from the list.
     */
    private void initLists() {
        noteAdapter = new NotesAdapter(activity, allNotes);
        noteAdapter.setHelper(new HwListDeleteAnimationHelper());
        noteAdapter.setOnSwipeLayoutOpenedListener(new SwipeOpenCallback(this));
        if (listView != null) {
            listView.setLayoutManager(new LinearLayoutManager(activity));
            listView.setAdapter(noteAdapter);
            listView.setNotePadFragment(this);
            listView.setCurrentContentAdapter(noteAdapter);
            listView.setSearchViewWrap(searchView);
            listView.addOnItemTouchListener(new NoteItemTouchHelper(this, listView));
            listView.addOnScrollListener(new NotesScrollListener(this));
            listView.setOnTouchListener(new NoteTouchListener(this));
            // The adapter's recycler is always the row list, even when the grid is shown.
            noteAdapter.setRecycler(listView);
        }
        if (gridView != null) {
            gridView.setNotePadFragment(this);
            gridView.setCurrentContentAdapter(noteAdapter);
            gridView.setSearchViewWrap(searchView);
            gridView.addOnItemTouchListener(new NotePadTouchCallback(this, gridView));
            gridView.addOnScrollListener(new NotePadScrollListener(this));
            gridView.getViewTreeObserver().addOnPreDrawListener(new GridLayoutPreDrawListener(this));
        }
        if (listRefreshView != null) {
            // The row list and the grid use different refresh listeners, and both wrappers share
            // the same app bar controller.
            listRefreshView.setOnRefreshListener(new SyncRefreshListener(this));
            listRefreshView.setExpandedAppbarController(appBarController);
        }
        if (gridRefreshView != null) {
            gridRefreshView.setOnRefreshListener(new GridRefreshListener(this));
            gridRefreshView.setExpandedAppbarController(appBarController);
        }
    }

    private void initSearch() {
        if (searchView != null) {
            searchView.setOnClickListener(new NotePadClickListener(this));
            searchView.setOnLongClickListener(new NotePadLongClickListener(this));
            searchView.setOnDragListener(new SearchDragListener(this));
        }
        if (searchEdit != null) {
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Text is forwarded only while search is pinned. closeSearchView unpins before
                    // it empties the field, so clearing the text queues no query for the empty
                    // string.
                    if (param != null && param.isPinned()) {
                        queueSearchQuery(editable.toString());
                    }
                }
            });
        }
        // Subscribes while the views are created; queueSearchQuery subscribes again if the subject
        // is still missing.
        attachSearchListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load uses an empty search key and the current drawer section, and favourites
        // are counted on the background executor.
        refreshList("", currentContentType, false);
        BackgroundExecutor.getInstance().execute(new FavoriteCountReporter(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // False when there is no host; it is read again on every resume.
        sSplitScreen = activity != null && activity.isInMultiWindowMode();
    }

    @Override
    public void onDestroyView() {
        // These views and listeners are released before super.onDestroyView, so no debounced
        // search, popup or adapter listener outlives the views.
        if (searchDisposable != null) {
            searchDisposable.dispose();
            searchDisposable = null;
        }
        dismissPopupMenu();
        if (menuViewManager != null) {
            menuViewManager.release();
            menuViewManager = null;
        }
        if (noteAdapter != null) {
            noteAdapter.unregisterQuickNoteListener();
            noteAdapter.unregisterPreferenceChangeListener();
        }
        super.onDestroyView();
    }

    public void setFragmentListener(DisplayStateCallback callback) {
        // Only a NotePadActivityHolder can supply the detail host; any other callback changes
        // nothing.
        if (callback instanceof NotePadActivityHolder) {
            noteDetailHost = ((NotePadActivityHolder) callback).activity;
        }
    }

    public NotesAdapter getNoteAdapter() {
        return noteAdapter;
    }

    public NoteRecyclerListView getListView() {
        return listView;
    }

    public NoteRecyclerGridView getGridView() {
        return gridView;
    }

    // ---- loading -------------------------------------------------------------------------------

    @Override
    protected void prepareQuery(QueryLoaderCallbacks callbacks, String query) {
        // A search needs both a non-empty query and a presenter, because the presenter builds the
        // search clause and its arguments.
        boolean searching = !TextUtils.isEmpty(query) && presenter != null;
        String filter = null;
        String[] filterArgs = null;
        // At most one base filter applies, tried in this order: the chosen folder (skipped in
        // recently deleted), then favourites, then drawer type 15. For example, folder id 7
        // outside recently deleted gives "fold_id = ?" with {"7"}.
        if (currentFilter != null && !isRecentlyDeleted()) {
            filter = "fold_id = ?";
            filterArgs = new String[] {String.valueOf(currentFilter.getId())};
        } else if (currentContentType == CONTENT_FAVOURITES) {
            filter = "favorite = ?";
            filterArgs = new String[] {"1"};
        } else if (currentContentType == 15) {
            // Drawer type 15: the locked notes, which carry a data_uuid, as the drawer counts them.
            filter = "TRIM (data_uuid) != ''";
        }
        // viewMode is 1 while searching and 0 otherwise, and the folder type is -1 when there is
        // no param.
        callbacks.viewMode = searching ? 1 : 0;
        callbacks.setFolderType(param == null ? -1 : param.getFolderType());
        if (searching) {
            // The search clause comes first and the base filter follows after AND. The presenter
            // merges the query with filterArgs, so its argument order must fit that clause order,
            // for example "<search clause> AND fold_id = ?".
            String selection = presenter.getSearchSelection(1);
            callbacks.setSelection(filter == null ? selection : selection + " AND " + filter,
                    presenter.getSearchSelectionArgs(query, filterArgs, 1));
        } else {
            // Without a search only the base filter is used; it stays null, so no WHERE is
            // applied, for all notes with no folder chosen.
            callbacks.setSelection(filter, filterArgs);
        }
    }

    @Override
    public void handleEmptyLoadedResult(Function<Cursor, Cursor> resultFunction, QueryLoaderCallbacks callbacks) {
        // An empty result goes through the same parking as any load, so during a selection the old
        // rows stay until the reload.
        setRecyclerList(null);
        showEmptyView(true);
    }

    @Override
    public void handleNonEmptyLoadedResult(Cursor cursor, Loader<Cursor> loader,
            Function<Cursor, Cursor> resultFunction) {
        // The loader already passed the cursor through its wrap function.
        setRecyclerList(cursor);
        // Only a NoteQueryLoader carries first-attachment names and tag views. With another loader
        // the adapter keeps the ones it had.
        if (loader instanceof NoteQueryLoader && noteAdapter != null) {
            NoteQueryLoader noteLoader = (NoteQueryLoader) loader;
            noteAdapter.setThumbnailCache(noteLoader.getFirstAttachNames());
            noteAdapter.setTagViewData(noteLoader.getTagViews());
        }
        showEmptyView(false);
    }

    @Override
    public void afterLoadFinished(Cursor cursor, Loader<Cursor> loader) {
        // In two columns the detail pane follows the list. The host gets a 1-based position and
        // the row id: focus id 42 at index 3 gives (4, 42), a vanished focus with rows left gives
        // (1, id of row 0), and an empty list gives (0, 0).
        if (noteDetailHost != null && SplitColumnUtil.isTwoColumnMode(noteDetailHost)) {
            int position = indexOfNote(currentFocusItemId);
            if (position < 0 && !allNotes.isEmpty()) {
                position = 0;
            }
            long id = position >= 0 && position < allNotes.size() ? allNotes.get(position).getId() : 0L;
            noteDetailHost.onNoteFocusChanged(position + 1, id);
        }
    }

    /**
     * Shows the notes of this cursor; the cursor stays open.
     */
    public void setRecyclerList(Cursor cursor) {
        if (isSelecting || isAnimating) {
            // The rows must not change under a selection or an animation; reloaded afterwards.
            needRefresh = true;
            return;
        }
        // allNotes is the adapter's own list, so it is emptied and refilled in place rather than
        // replaced.
        allNotes.clear();
        // moveToFirst is false on an empty cursor, which leaves allNotes empty. The cursor is
        // walked to its end and not closed here.
        if (cursor != null && cursor.moveToFirst()) {
            // Column indexes are looked up once per cursor and shared by every NoteData built from
            // it.
            Map<String, Integer> columns = NoteData.buildColumnIndexMap(cursor);
            do {
                allNotes.add(new NoteData(cursor, false, columns));
            } while (cursor.moveToNext());
        }
        if (noteAdapter != null) {
            noteAdapter.refreshList();
        }
    }

    private void showEmptyView(boolean empty) {
        // The tips show in recently deleted whatever the count, but the restore/clear bar only
        // when rows exist. An empty recently deleted shows the empty view and the tips, without
        // the bar.
        if (emptySearchView != null) {
            emptySearchView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        boolean recent = isRecentlyDeleted();
        if (emptyTextView != null) {
            emptyTextView.setVisibility(recent ? View.VISIBLE : View.GONE);
        }
        if (bottomBarLayout != null) {
            bottomBarLayout.setVisibility(recent && !empty ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isRecentlyDeleted() {
        // False without a param, so a missing param counts as an ordinary folder.
        return param != null && param.getFolderType() == FOLDER_RECENTLY_DELETED;
    }

    private int indexOfNote(long id) {
        // A linear scan by row id that returns -1 when the id is absent, as it is for a focus of
        // -1.
        for (int i = 0; i < allNotes.size(); i++) {
            if (allNotes.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Leaves the batch state after back: reloads what changed while selecting.
     */
    public void refreshAfterBatch() {
        // Selection is left first so that isSelecting is already false when the reload's result
        // reaches setRecyclerList, which would otherwise park it again.
        if (isSelecting) {
            exitSelection();
        }
        if (needRefresh) {
            needRefresh = false;
            // Reloads with the current search key, so search results stay filtered.
            refreshList(param == null ? "" : param.getSearchKey(), currentContentType, false);
        }
    }

    public void onRestartSelection() {
        // The reload that runThenReload posts after each batch action, using the current search
        // key and drawer section.
        refreshList(param == null ? "" : param.getSearchKey(), currentContentType, false);
    }

    /**
     * The split pane changed: lays the list out again for the saved layout.
     */
    public void restoreStatus() {
        switchNotesModel(MODE_SAVED);
        refreshLayoutMargins();
    }

    public void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String query = intent.getStringExtra("query");
        // Only a non-empty query extra opens search. Because enterSearchState pins search first,
        // setText then queues the query through the text watcher; without a param nothing is
        // pinned and no query is queued.
        if (!TextUtils.isEmpty(query)) {
            enterSearchState();
            if (searchEdit != null) {
                searchEdit.setText(query);
            }
        }
    }

    // ---- layout mode and sort ------------------------------------------------------------------

    /**
     * Shows the notes as rows or as cards.
     *
     * @param mode {@link #MODE_LIST}, {@link #MODE_GRID} or {@link #MODE_SAVED}
     */
    public void switchNotesModel(int mode) {
        Context ctx = getContext();
        // Does nothing once the fragment is detached, since the preferences need a context.
        if (ctx == null) {
            return;
        }
        SharedPreferences preferences = NotepadUtils.getAppContext(ctx)
                .getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        int shown = mode;
        // MODE_SAVED shows the stored layout, which is rows when nothing is stored. Any other mode
        // is stored first, so MODE_GRID is also what the next MODE_SAVED call shows.
        if (mode == MODE_SAVED) {
            shown = preferences.getInt(PREF_VIEW_MODE, MODE_LIST);
        } else {
            preferences.edit().putInt(PREF_VIEW_MODE, mode).apply();
        }
        boolean grid = shown == MODE_GRID;
        sListShown = !grid;
        if (contentLayout != null) {
            // Alpha goes back to 1 because animateLayoutSwitch fades the container to 0 before the
            // switch.
            contentLayout.setAlpha(1.0f);
        }
        if (noteAdapter != null) {
            // The adapter is told 1 for cards and 0 for rows.
            noteAdapter.setViewMode(grid ? 1 : 0);
        }
        if (listRefreshView != null) {
            listRefreshView.setVisibility(grid ? View.GONE : View.VISIBLE);
        }
        if (gridRefreshView != null) {
            gridRefreshView.setVisibility(grid ? View.VISIBLE : View.GONE);
        }
        if (listView != null && gridView != null) {
            if (grid) {
                // The adapter is taken off the hidden view before it is set on the shown one, so
                // it is attached to one RecyclerView at a time.
                listView.setAdapter(null);
                gridView.setAdapter(noteAdapter);
            } else {
                gridView.setAdapter(null);
                listView.setAdapter(noteAdapter);
                listView.setVisibility(View.VISIBLE);
            }
        }
        // The pull-to-refresh header is the first child of the refresh view shown.
        RefreshableView shownRefreshView = grid ? gridRefreshView : listRefreshView;
        listRefreshHead = shownRefreshView == null ? null : shownRefreshView.getChildAt(0);
        // A parked load is not replayed while selecting; refreshAfterBatch replays it once
        // selection ends.
        if (needRefresh && !isSelecting) {
            // A load arrived during the switch; posted so that it runs after the animation ends.
            needRefresh = false;
            MAIN_HANDLER.post(this::onRestartSelection);
        }
    }

    /**
     * Saves the new layout, fades the list out and shows the new layout when the fade ends.
     */
    private void animateLayoutSwitch(int mode) {
        Context ctx = getContext();
        // Refused while a fade is running, so a second tap cannot start another fade over the
        // first.
        if (ctx == null || isAnimating) {
            return;
        }
        NotepadUtils.getAppContext(ctx).getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit()
                .putInt(PREF_VIEW_MODE, mode).apply();
        if (mode == MODE_GRID) {
            EventReporter.reportViewTypeGrid(ctx);
        }
        // With no container there is nothing to fade, so the layout that was just saved is shown
        // at once.
        if (contentLayout == null) {
            switchNotesModel(MODE_SAVED);
            return;
        }
        // While this is set, setRecyclerList parks incoming loads until the switch is done.
        isAnimating = true;
        ObjectAnimator fade = ObjectAnimator.ofFloat(contentLayout, View.ALPHA, 1.0f, 0.0f);
        fade.setDuration(LAYOUT_FADE_MS);
        fade.addListener(new NotePadNewAnimatorListener(this));
        fade.start();
    }

    private void showPopupMenu(View anchor) {
        if (activity == null) {
            return;
        }
        // Any open menu is dismissed first, so at most one popup is kept in popupMenu.
        dismissPopupMenu();
        popupMenu = new PopupMenu(activity, anchor);
        Menu menu = popupMenu.getMenu();
        menu.add(Menu.NONE, R.id.notes_menu_sort, 0, R.string.notepad_sort_notes);
        // The layout item names the layout that is not shown: with rows shown it offers the grid.
        menu.add(Menu.NONE, R.id.notes_menu_layout, 1,
                sListShown ? R.string.notepad_view_grid : R.string.notepad_view_list);
        menu.add(Menu.NONE, R.id.notes_menu_settings, 2, R.string.ActionBar_NoteSettings_Settings);
        popupMenu.setOnMenuItemClickListener(new PopupMenuItemListener(this));
        popupMenu.show();
    }

    public void dismissPopupMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    /**
     * An item of the more menu was picked.
     */
    public void onMenuItemSelected(MenuItem menuItem) {
        if (menuItem == null) {
            return;
        }
        int id = menuItem.getItemId();
        if (id == R.id.notes_menu_sort) {
            showSortDialog();
        } else if (id == R.id.notes_menu_layout) {
            // Switches to the layout not shown: with rows shown this asks for MODE_GRID.
            animateLayoutSwitch(sListShown ? MODE_GRID : MODE_LIST);
        } else if (id == R.id.notes_menu_settings) {
            EventReporter.reportNoteTabMoreSettingNotice(activity);
            startActivity(new Intent(activity, SettingsActivity.class));
        } else {
            HwNotePadLog.warn(TAG, "onMenuItemSelected unknown item");
        }
    }

    private void showSortDialog() {
        Context ctx = getContext();
        if (ctx == null || activity == null) {
            return;
        }
        // The checked item is the stored sort index, 0 when unset. SortModeClickListener is given
        // that index as well as the fragment, and cancel only closes the dialog.
        int current = NotepadUtils.getAppContext(ctx).getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
                .getInt(PREF_SORT_MODE, 0);
        CharSequence[] items = {ctx.getString(R.string.notepad_sort_by_modified),
                ctx.getString(R.string.notepad_sort_by_created)};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.notepad_sort_notes)
                .setSingleChoiceItems(items, current, new SortModeClickListener(this, current))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    // ---- search --------------------------------------------------------------------------------

    /**
     * Connects the search text to the list query, with a short pause after typing.
     */
    public void attachSearchListener() {
        // A live subscription is kept. A new subject is made only when there is none or it was
        // disposed, so queueSearchQuery always pushes into a subscribed subject.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            return;
        }
        searchSubject = PublishSubject.create();
        Handler handler = MAIN_HANDLER;
        // debounce waits on RxJava's computation scheduler. observeOn with a scheduler built from
        // the main handler's post brings each emission back to the main thread before the
        // consumers see it.
        searchDisposable = searchSubject
                .debounce(SEARCH_DEBOUNCE_MS, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.from(handler::post))
                .subscribe(new SearchResultConsumer(this), new SearchErrorConsumer(this));
    }

    /**
     * Searches for this text (empty: the whole list again).
     */
    public void queueSearchQuery(String text) {
        // A null text counts as an empty search, that is, the whole list.
        String query = text == null ? "" : text;
        // The key is stored at once on param and the adapter, ahead of the debounced emission, so
        // reloads and rows see it without waiting.
        sSearchText = query;
        if (param != null) {
            param.setSearchKey(query);
        }
        if (noteAdapter != null) {
            noteAdapter.setSearchText(query);
        }
        // Subscribes when no subject exists yet, for example when a query comes before initSearch.
        if (searchSubject == null) {
            attachSearchListener();
        }
        StringHolder holder = new StringHolder();
        holder.setValue(query);
        searchSubject.onNext(holder);
    }

    public void startSearch() {
        // Already pinned: nothing is set up again.
        if (param != null && param.isPinned()) {
            return;
        }
        enterSearchState();
    }

    /**
     * Opens the search field over the list.
     */
    public void enterSearchState() {
        // Needs param to record the pinned state; without param the field is not shown at all.
        if (param == null) {
            return;
        }
        param.setPinned(true);
        // A static flag, so every refresh view sees that search is open.
        RefreshableView.setSearchShow(true);
        if (noteAdapter != null) {
            noteAdapter.setSearchMode(1);
        }
        if (searchEdit != null) {
            searchEdit.setVisibility(View.VISIBLE);
            searchEdit.requestFocus();
        }
        if (bottomView != null) {
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the search field and shows the whole list again.
     */
    public void hideActionBarSearch() {
        // closeSearchView empties the field without queuing anything. The full-list query is
        // queued here only when there is no container; otherwise the fade back to full opacity
        // runs with NoteListAnimationEndListener at its end.
        closeSearchView();
        if (contentLayout == null) {
            queueSearchQuery("");
            return;
        }
        // Fades from the current alpha, so a container that is already partly faded does not jump.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(contentLayout, View.ALPHA, contentLayout.getAlpha(), 1.0f);
        fadeIn.setDuration(LAYOUT_FADE_MS);
        fadeIn.addListener(new NoteListAnimationEndListener(this));
        fadeIn.start();
    }

    public void closeSearchView() {
        if (param != null) {
            param.setPinned(false);
        }
        RefreshableView.setSearchShow(false);
        if (noteAdapter != null) {
            noteAdapter.setSearchMode(0);
        }
        if (searchEdit != null) {
            // The text is cleared only when there is some, which avoids a needless watcher call.
            if (searchEdit.length() > 0) {
                searchEdit.setText("");
            }
            searchEdit.setVisibility(View.GONE);
        }
    }

    // ---- clicks --------------------------------------------------------------------------------

    /**
     * A note was tapped, or a checkbox was swept over in selection.
     *
     * @param position index in {@link #allNotes}
     * @param holder the row, may be null
     * @param view the card, may be null
     * @param isSweep from a sweep over the checkboxes
     * @param checked state of the swept checkbox
     */
    public void onNoteItemClick(int position, RecyclerView.ViewHolder holder, View view, boolean isSweep,
                                boolean checked) {
        // Ignores positions outside allNotes, such as a stale position after the list shrank.
        if (position < 0 || position >= allNotes.size()) {
            return;
        }
        // A sweep sets the swept state instead of toggling it, so passing over the same box twice
        // keeps the state it had.
        if (isSweep) {
            setItemSelected(position, checked);
            return;
        }
        long id = allNotes.get(position).getId();
        // In share selection a tap returns the note's uuid, title, tag, folder and a locked flag,
        // and does not open the note. The flag is 1 when a locked record with a non-empty uuid
        // exists for that uuid, else 0.
        if (shareSelectMode && activity instanceof ShareSelectNoteActivity) {
            NoteData note = allNotes.get(position);
            String uuid = String.valueOf(note.getPrefixUuid());
            LockedData locked = LockedDataBaseManager.getInstance(activity).getDataByUuid(uuid);
            ((ShareSelectNoteActivity) activity).returnSharedNote(uuid, String.valueOf(note.getTitle()),
                    String.valueOf(note.getTagId()), note.getFoldId(),
                    locked != null && !TextUtils.isEmpty(locked.getUuid()) ? 1 : 0);
            return;
        }
        // During batch selection a tap toggles the note instead of opening it.
        if (isSelecting) {
            setItemSelected(position, !isNoteSelected(id));
            return;
        }
        // The focus is recorded before opening, so afterLoadFinished keeps it after the next load.
        currentFocusItemId = id;
        if (noteDetailHost != null && SplitColumnUtil.isTwoColumnMode(noteDetailHost)) {
            // In two columns the note opens in the detail pane through a posted runnable, without
            // the presenter.
            MAIN_HANDLER.post(new NoteDetailRunnable(this));
            return;
        }
        if (presenter != null) {
            presenter.openNoteDetails(id, param == null ? null : param.getSearchKey());
        }
    }

    /**
     * A note was long-pressed: starts batch selection with it.
     */
    public void onNoteLongClick(int position, CheckBox checkBox, View view) {
        // Needs param, because the selection lives in param's selected-id list.
        if (position < 0 || position >= allNotes.size() || param == null) {
            return;
        }
        // Only the first long press enters selection; later long presses just add their note.
        if (!isSelecting) {
            isSelecting = true;
            param.setMultiSelect(true);
            if (batchBar != null) {
                batchBar.setVisibility(View.VISIBLE);
            }
            if (bottomView != null) {
                bottomView.setVisibility(View.GONE);
            }
            // The host's tab bar makes way for the batch bar.
            if (activity instanceof NoteListCallback) {
                ((NoteListCallback) activity).onSearchModeChanged(false);
            }
        }
        setItemSelected(position, true);
        if (checkBox != null) {
            checkBox.setChecked(true);
        }
        // The rows are refreshed after the note is marked, so they show the new selection.
        if (noteAdapter != null) {
            noteAdapter.refreshList();
        }
    }

    /**
     * Selects or unselects the note at this index.
     */
    public void setItemSelected(int position, boolean isSelected) {
        // The selection is a duplicate-free list of row ids. Selecting twice adds the id once, and
        // unselecting an id that is not there changes nothing.
        if (param == null || position < 0 || position >= allNotes.size()) {
            return;
        }
        CopyOnWriteArrayList<Long> ids = selectedIds();
        // Boxed as Long, so ids.remove(id) removes that id rather than the element at an index.
        Long id = allNotes.get(position).getId();
        if (isSelected) {
            if (!ids.contains(id)) {
                ids.add(id);
            }
        } else {
            ids.remove(id);
        }
        if (noteAdapter != null) {
            noteAdapter.updateSelectedItem(position, isSelected);
        }
        updateBatchBar();
    }

    private CopyOnWriteArrayList<Long> selectedIds() {
        // Makes the list on first use. Callers rely on param being non-null, because it is
        // dereferenced here without a check.
        if (param.getSelectedNotesIds() == null) {
            param.setSelectedNotesIds(new CopyOnWriteArrayList<>());
        }
        return param.getSelectedNotesIds();
    }

    private boolean isNoteSelected(long id) {
        // A read that tolerates a missing param or list and never creates the list.
        return param != null && param.getSelectedNotesIds() != null && param.getSelectedNotesIds().contains(id);
    }

    private void updateBatchBar() {
        if (menuViewManager == null || param == null) {
            return;
        }
        List<Long> ids = selectedIds();
        // The batch bar gets the ids, plus 1 in recently deleted and 0 elsewhere.
        menuViewManager.updateMenuItems(ids, isRecentlyDeleted() ? 1 : 0, false, false);
        // Select all shows as on only when every row is selected, so an empty list shows it off.
        // For example, 5 rows with 5 ids show it on.
        menuViewManager.setSelectAllView(!allNotes.isEmpty() && ids.size() == allNotes.size(), isSelecting);
    }

    private void exitSelection() {
        // Undoes what onNoteLongClick set up, and also turns pulling back on and clears the
        // long-press flag. The id list is emptied in place because param keeps that same list.
        isSelecting = false;
        sSelectionEnabled = false;
        RefreshableView.setIsAbleToPull(true);
        if (param != null) {
            param.setMultiSelect(false);
            selectedIds().clear();
        }
        if (listView != null) {
            listView.setIsItemLongClicked(false);
        }
        if (batchBar != null) {
            batchBar.setVisibility(View.GONE);
        }
        if (bottomView != null) {
            bottomView.setVisibility(View.VISIBLE);
        }
        if (activity instanceof NoteListCallback) {
            ((NoteListCallback) activity).onSearchModeChanged(true);
        }
        if (noteAdapter != null) {
            noteAdapter.clearSelection();
            noteAdapter.refreshList();
        }
    }

    public void setItemLongClicked(boolean longClicked) {
        if (listView != null) {
            listView.setIsItemLongClicked(longClicked);
        }
    }

    /**
     * Batch selection is on.
     */
    public boolean isInEditMode() {
        return isSelecting;
    }

    /**
     * Enter key on the focused card of the grid: opens it.
     */
    public void onGridKeyDown(int keyCode, KeyEvent event) {
        // Reacts only to Enter while the grid is visible. The focused card's layout position is
        // treated as a tap, so batch selection and two-column mode apply as usual.
        if (keyCode != KeyEvent.KEYCODE_ENTER || gridView == null || gridView.getVisibility() != View.VISIBLE) {
            return;
        }
        View focused = gridView.getFocusedChild();
        if (focused != null) {
            RecyclerView.ViewHolder holder = gridView.getChildViewHolder(focused);
            onNoteItemClick(holder.getLayoutPosition(), holder, focused, false, false);
        }
    }

    /**
     * Touches on the list: a touch while a row is swiped open only closes it.
     */
    public void onTouchAction(View view, MotionEvent motionEvent) {
        // Decided once per gesture on ACTION_DOWN; the flag keeps that value through the moves and
        // the lift of the same gesture.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            isTouchBlocked = isSwipeLayoutOpened();
            if (isTouchBlocked) {
                closeSwipeLayouts();
            }
        }
    }

    // ---- swipe rows ----------------------------------------------------------------------------

    public boolean isSwipeLayoutOpened() {
        return noteAdapter != null && noteAdapter.hasOpenedSwipe();
    }

    public void closeSwipeLayouts() {
        if (noteAdapter != null) {
            noteAdapter.closeSwipeLayouts(true);
        }
    }

    /**
     * Closes the swiped rows and forgets them.
     */
    public void resetAdapterState() {
        if (noteAdapter != null) {
            noteAdapter.closeSwipeItems();
            noteAdapter.clearOpenedSwipes();
            noteAdapter.setSwiping(false);
        }
    }

    /**
     * Clears the focus when the focused note is about to be removed.
     */
    public void clearRemovedFocusItem() {
        // The focus is dropped only when the focused note is among the selected ids about to be
        // removed; other selections keep it.
        if (param == null || param.getSelectedNotesIds() == null) {
            return;
        }
        if (param.getSelectedNotesIds().contains(currentFocusItemId)) {
            setCurrentFocusItemId(-1L);
        }
    }

    /**
     * Animates the removal of the swiped row when the list is shown; false when no animation ran.
     */
    public boolean startDeleteAnimation(HwRecyclerView.DeleteAnimatorCallback callback) {
        // Only the visible row list animates a removal. For the grid, a missing callback, or no
        // open row it returns false.
        if (callback == null || noteAdapter == null || listView == null || listView.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The position of the open swipe row, as the callback reports it; a negative result means
        // it was not found, and false is returned.
        int position = callback.getPositionByView(noteAdapter.openedSwipeLayout);
        if (position < 0) {
            return false;
        }
        List<Object> removed = new ArrayList<>();
        removed.add(new HwPositionPair(position, position));
        return listView.deleteItemsWithAnimation(removed, callback);
    }

    /**
     * Keeps the running lock authentication, so it can be cancelled when the screen goes.
     */
    public void setFusionContext(FusionAuthContext authContext) {
        fusionContext = authContext;
    }

    // ---- focus (two panes) ---------------------------------------------------------------------

    public void setCurrentFocusItemId(long id) {
        currentFocusItemId = id;
    }

    public long getCurrentFocusItemId() {
        return currentFocusItemId;
    }

    public void updateListFocusItem(long id) {
        // Unlike setCurrentFocusItemId, this also tells the adapter, so the highlighted row
        // changes.
        currentFocusItemId = id;
        if (noteAdapter != null) {
            noteAdapter.updateListFocusItem(id);
        }
    }

    // ---- batch actions -------------------------------------------------------------------------

    @Override
    public void deleteSelected() {
        // Always asks first, and the message differs in recently deleted, where deletion removes
        // notes for good.
        confirm(STATE_DELETE, isRecentlyDeleted() ? R.string.dialog_recently_deleted_note_single
                : R.string.dialog_delete_note);
    }

    @Override
    public void restoreSelected() {
        runThenReload(new RestoreNotesRunnable(this));
    }

    /**
     * Runs a change of the selected notes off the main thread, then leaves selection and reloads.
     */
    private void runThenReload(Runnable task) {
        // The task runs on the background executor. Only after it returns is the main thread asked
        // to leave selection and then reload, so the reload sees the changed rows and
        // setRecyclerList does not park it.
        BackgroundExecutor.getInstance().execute(() -> {
            task.run();
            MAIN_HANDLER.post(() -> {
                exitSelection();
                onRestartSelection();
            });
        });
    }

    private void restoreAll() {
        if (param == null) {
            return;
        }
        // Every loaded row is selected by id, replacing any earlier selection, and then all of
        // them are restored.
        CopyOnWriteArrayList<Long> ids = selectedIds();
        ids.clear();
        for (NoteData note : allNotes) {
            ids.add(note.getId());
        }
        restoreSelected();
    }

    @Override
    public void selectAll() {
        if (param == null) {
            return;
        }
        // Computed once before the loop, so the loop does not flip it halfway. When all rows are
        // selected every row is unselected; otherwise every row is selected, for example 3 of 5
        // selected becomes 5 of 5.
        boolean all = !allNotes.isEmpty() && selectedIds().size() == allNotes.size();
        for (int i = 0; i < allNotes.size(); i++) {
            setItemSelected(i, !all);
        }
        if (noteAdapter != null) {
            noteAdapter.refreshList();
        }
    }

    @Override
    public void shareSelected() {
        // state records the share as the pending action, but the share itself runs at once,
        // without a confirmation.
        state = STATE_SHARE;
        handleShareDataOption();
    }

    @Override
    public void tagSelected() {
        handleViewClick();
    }

    /**
     * With notes selected, the tag picked in the drawer is where they move; otherwise the list
     * shows that tag.
     */
    @Override
    protected void onFolderSelected(com.example.android.notepad.data.TagViewData tagViewData, int type) {
        // The ids are copied first, so the background task works on a snapshot even after
        // exitSelection empties the live list.
        List<Long> ids = new ArrayList<>(selectedIds());
        // Anything other than a tag picked with type -1 while notes are selected goes to the base
        // handling, which shows that tag's notes.
        if (type != -1 || !isSelecting || tagViewData == null || ids.isEmpty() || activity == null) {
            super.onFolderSelected(tagViewData, type);
            return;
        }
        dismissTagPopup();
        // The task keeps the application context rather than the activity.
        Context appContext = activity.getApplicationContext();
        runThenReload(() -> {
            com.example.android.notepad.data.NotesDataHelper helper =
                    com.example.android.notepad.data.NotesDataHelper.getInstance(appContext);
            for (long id : ids) {
                // Each note is read by id, given the tag's id as its folder and the tag's uuid as
                // its tag, and written back; ids with no stored note are skipped.
                com.example.android.notepad.data.Noteable note = helper.querySepecifiedNote(id);
                if (note != null) {
                    note.setFoldId(tagViewData.getId());
                    note.setTagId(tagViewData.getUuid());
                    helper.insertOrUpdateExchangeNote(note, true);
                }
            }
        });
    }

    private void confirm(int newState, int messageId) {
        // Nothing is shown once the host is finishing, and state is left as it was.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // state is set before the dialog shows, so StateListener knows which action a yes
        // confirms.
        state = newState;
        StateListener listener = new StateListener(this);
        new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }

    /**
     * Deletes the selected notes: for good in recently deleted, else into recently deleted.
     */
    public void deleteSelectedNotes() {
        // Both runnables go through runThenReload, so selection ends and the list reloads once the
        // change is made.
        runThenReload(isRecentlyDeleted() ? new DeleteSelectedNotesRunnable(this) : new DeleteNotesRunnable(this));
    }

    /**
     * Shares the text of the selected notes.
     */
    public void handleShareDataOption() {
        if (activity == null || param == null) {
            return;
        }
        // Texts are joined in list order with a blank line between notes, and notes without text
        // add nothing. With A and C selected out of A, B and C, this gives "textA\n\ntextC".
        StringBuilder text = new StringBuilder();
        for (NoteData note : allNotes) {
            // The list's rows hold no body; the text is read from the stored note.
            Noteable stored = isNoteSelected(note.getId())
                    ? NotesDataHelper.getInstance(activity).querySepecifiedNote(note.getId()) : null;
            if (stored != null && stored.getContentText() != null) {
                if (text.length() > 0) {
                    text.append("\n\n");
                }
                text.append(stored.getContentText());
            }
        }
        // With no selection, or only notes without text, it returns and selection stays on.
        if (text.length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        NotepadUtils.startActivitySafely(activity,
                Intent.createChooser(intent, activity.getString(R.string.note_share_text)));
        // Selection ends as soon as the chooser has been started.
        exitSelection();
    }

    /**
     * Empties recently deleted.
     */
    public void clearAllNotes() {
        if (param == null) {
            return;
        }
        // Every loaded row is selected, replacing the selection, and then deleted; in recently
        // deleted that removes them for good.
        CopyOnWriteArrayList<Long> ids = selectedIds();
        ids.clear();
        for (NoteData note : allNotes) {
            ids.add(note.getId());
        }
        deleteSelectedNotes();
    }

    /**
     * Share selection (from the share screen): a tap hands the note back to the share screen.
     */
    public void enterShareSelectMode() {
        shareSelectMode = true;
    }

    /**
     * Opens the screen that creates a tag in this parent folder.
     */
    public void createNewTag(String parentRemoteId) {
        if (activity == null) {
            return;
        }
        // The extras ask the tag screen for a new tag under the given parent.
        Intent intent = new Intent(activity, com.huawei.android.notepad.folder.ui.TagCreateActivity.class);
        intent.putExtra("folder_type", true);
        intent.putExtra("edit_type", "newTag");
        intent.putExtra("folder_uuid", parentRemoteId);
        NotepadUtils.startActivitySafely(activity, intent);
    }

    // ---- new note ------------------------------------------------------------------------------

    @Override
    public void startEditor(boolean isHandwriting, boolean isFromShortcut, Bundle extras) {
        if (activity == null) {
            return;
        }
        // The editor opens in mode 1 with request code 0. It uses handwriting when asked or when
        // stylusInput is set, and the chosen folder when one filters the list.
        Intent intent = new Intent("android.huawei.intent.action.note.edit");
        intent.setClass(activity, NoteEditor.class);
        intent.putExtra("mode", 1);
        intent.putExtra("handwriting", isHandwriting || stylusInput);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (currentFilter != null) {
            intent.putExtra("foldId", currentFilter.getId());
        }
        NotepadUtils.startActivityForResultSafely(activity, intent, 0);
    }

    // ---- drawer popup --------------------------------------------------------------------------

    /**
     * The folder popup closed.
     */
    public void onPopupDismissed() {
        setPopupShowing(false);
    }

    /**
     * The folder button shows pressed while the folder popup is in use.
     */
    public void setEditable(boolean isEditable) {
        if (collapseButton != null) {
            collapseButton.setSelected(isEditable);
        }
    }

    /**
     * The folder button shows whether a folder filters the list.
     */
    public void refreshEndIcon() {
        if (collapseButton != null) {
            collapseButton.setActivated(currentFilter != null);
        }
    }

    // ---- layout --------------------------------------------------------------------------------

    /**
     * Keeps the list below the recently deleted tips.
     */
    public void refreshLayoutMargins() {
        if (paddingLayout == null) {
            return;
        }
        // The target padding is topMargin while the tips are visible and 0 otherwise, with no
        // animation when it is already there. For example, tips shown with topMargin 48 animate
        // the padding from 0 to 48 over 200 ms.
        int top = emptyTextView != null && emptyTextView.getVisibility() == View.VISIBLE ? topMargin : 0;
        if (paddingLayout.getPaddingTop() == top) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(paddingLayout.getPaddingTop(), top);
        animator.setDuration(LAYOUT_FADE_MS);
        animator.addUpdateListener(new PaddingAnimatorUpdateListener(this));
        animator.start();
    }

    /**
     * Pull-to-refresh only while no search or selection is open.
     */
    public void refreshScrollState() {
        boolean searching = param != null && param.isPinned();
        // Pulling is allowed only with no pinned search and no selection. The flag is static on
        // RefreshableView, so it covers both refresh views.
        RefreshableView.setIsAbleToPull(!searching && !isSelecting);
    }

    /**
     * Sets the start (or end) margin of a view in a relative layout.
     */
    public void setViewMargin(View view, int margin, boolean isStart) {
        // Only views with margin layout params change, and setLayoutParams is called so the new
        // margin takes effect.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (isStart) {
            params.setMarginStart(margin);
        } else {
            params.setMarginEnd(margin);
        }
        view.setLayoutParams(params);
    }

    // ---- state shared with the list views ------------------------------------------------------

    /** The list of rows is scrolling. */
    public static boolean isEditMode() {
        return sListScrolling;
    }

    public static void setEditMode(NotePadNewFragment fragment, boolean scrolling) {
        sListScrolling = scrolling;
    }

    /** The grid of cards is scrolling. */
    public static boolean isSelectAll() {
        return sGridScrolling;
    }

    public static void setSelectAll(NotePadNewFragment fragment, boolean scrolling) {
        sGridScrolling = scrolling;
    }

    /** True while the rows (not the cards) are shown. */
    public static boolean isGridMode() {
        return sListShown;
    }

    /** A pull-to-refresh sync is running. */
    public static boolean isSearchActive() {
        return sSyncing;
    }

    public static void setSearchActive(boolean syncing) {
        sSyncing = syncing;
    }

    public static boolean isSelectionEnabled() {
        return sSelectionEnabled;
    }

    public static void setShadowEnabled(boolean enabled) {
        sSelectionEnabled = enabled;
    }

    /** The wide scroll bar is being dragged; pulling is then left to the refresh flag. */
    public static boolean isScrollbarWide() {
        return sScrollbarWide;
    }

    public static boolean isSplitScreenMode() {
        return sSplitScreen;
    }

    public static String getSearchText() {
        return sSearchText;
    }

    /**
     * A list scrolled by dy: the app bar follows.
     */
    public static void scrollRecyclerView(NotePadNewFragment fragment, RecyclerView view, int dy) {
        // Needs a fragment with an app bar controller.
        if (fragment == null || view == null || fragment.appBarController == null) {
            return;
        }
        // When the list cannot scroll up, the app bar expands; a downward scroll while toggled
        // collapses it. Any other scroll leaves the bar and the title as they are, so only a
        // change refreshes the title.
        if (!view.canScrollVertically(-1)) {
            fragment.expand();
        } else if (dy > 0 && fragment.toggled) {
            fragment.collapse();
        } else {
            return;
        }
        fragment.refreshTitleState();
    }

    /**
     * Notes whether the scroll bar of the rows is being used.
     */
    public static void adjustScrollbarInsets(NotePadNewFragment fragment) {
        // True only while the row list has a vertical scroll bar, is being dragged, and
        // isSelectionMode is set; a missing fragment or list gives false.
        sScrollbarWide = fragment != null && fragment.listView != null && fragment.listView.isVerticalScrollBarEnabled()
                && fragment.listView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING
                && fragment.isSelectionMode;
    }

    /**
     * Asks for a sync of notes and folders after a change.
     */
    public static void requestCloudSync(NotePadNewFragment fragment) {
        if (fragment == null || fragment.activity == null) {
            return;
        }
        // Asks the sync controller for a job of notes and tags with reason 1. The fragment and its
        // activity are checked first, but neither goes into the request.
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_DATA_TYPE", "SYNC_NOTE_AND_TAG");
        bundle.putInt("EXTRA_DATA_REASON", 1);
        CloudSyncJobController.getsInstance().requestSyncJob(bundle);
    }

    /**
     * Told by the main screen about what the list shows (no calls are made on it yet).
     */
    public interface DisplayStateCallback {
    }

    /**
     * Offers to set up a screen lock, which a locked note needs.
     */
    public static final class DialogListener {
        public final NotePadNewFragment fragment;

        public DialogListener(NotePadNewFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Shows the offer; yes opens the lock screen settings.
         */
        public void show(int messageId) {
            // No dialog when the host is gone or finishing. The positive button's listener is
            // given this object.
            Activity host = fragment.activity;
            if (host == null || host.isFinishing()) {
                return;
            }
            new AlertDialog.Builder(host)
                    .setMessage(messageId)
                    .setPositiveButton(android.R.string.ok, new NotePadNewFragmentDialogClickListener(this))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    /**
     * Answers a confirmation: yes runs the pending action of {@link #state}.
     */
    public static final class StateListener implements DialogInterface.OnClickListener {
        public final NotePadNewFragment fragment;

        public StateListener(NotePadNewFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Yes posts the dispatch to the main handler rather than running it inside the click
            // callback. Any other button resets state to 0, so a later dialog starts with no
            // pending action.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                MAIN_HANDLER.post(new StateDispatchRunnable(this));
            } else {
                fragment.state = 0;
            }
        }
    }
}
