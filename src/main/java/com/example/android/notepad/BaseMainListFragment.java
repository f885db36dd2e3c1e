package com.example.android.notepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import app.log.HwNotePadLog;
import com.example.android.notepad.WrappingCursorLoader.QueryLoaderCallbacks;
import com.example.android.notepad.cloud.CloudSyncJobController;
import com.example.android.notepad.cloud.CloudSyncManager;
import com.example.android.notepad.data.Param;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.edittags.TagsEditActivity;
import com.example.android.notepad.ui.TagPopWindow;
import com.example.android.notepad.util.BackgroundExecutor;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.folder.ui.FolderCreateActivity;
import com.huawei.android.notepad.callback.Marker;
import com.huawei.android.notepad.presenter.NoteListPresenter;
import com.huawei.notepad.R;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import huawei.android.widget.appbar.HwExpandedAppbarController;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Common base of the two list screens (notes and to-dos): the list query through a loader, batch
 * selection from the app bar, the expanding app bar and the folder drawer.
 */
public abstract class BaseMainListFragment extends Fragment {
    private static final String TAG = "BaseMainListFragment";

    /** Handler of the main thread, shared by the list screens and their adapters. */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /** Id of the loader that queries the list. */
    static final int LIST_LOADER_ID = 1;

    public Activity activity;
    public Context context;
    public Param param;
    public NoteListPresenter presenter;
    /** Kind of list shown (1: all notes); passed on to {@link #refreshList}. */
    public int currentContentType = 1;
    /** The folder the list is filtered by, or null for all. */
    public TagViewData currentFilter;
    public int tagMode;
    public String tagSummary = "";
    public View contentView;
    public View titleView;
    public View appBarLayout;
    public HwExpandedAppbarController appBarController;
    public HwOverScrollLayout overScrollLayout;
    /** This list is the one shown in the bottom tab bar. */
    public boolean selected;
    /** Batch selection is on. */
    public boolean isSelecting;
    /** The app bar is expanded. */
    public boolean toggled;
    /** Set when a back press was already used up by this screen. */
    public boolean backHandled;
    public boolean clickEnabled = true;
    public long lastClickTime;
    public boolean stylusInput;
    public boolean mIsLoading;
    public PopupWindow popupWindow;
    public View anchorView;
    public TagAdapter adapter;
    public List<TagViewData> folderTagTree;
    public Runnable refreshRunnable;

    /**
     * Starts as expanded, the bar's first state.
     */
    private int expandedStatus = HwExpandedAppbarController.STATUS_EXPANDED;
    private boolean popupShowing;
    private Marker menuResultListener;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // The presenter exists only between attach and detach, and only when there was an
        // activity, so callers must allow null.
        activity = getActivity();
        context = ctx;
        if (activity != null) {
            presenter = new NoteListPresenter(activity);
            presenter.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        param = new Param();
        // A copy-on-write list: iterating over the selection never throws
        // ConcurrentModificationException while ids are added or removed.
        param.setSelectedNotesIds(new CopyOnWriteArrayList<>());
        // Kept as a field, so the same Runnable instance is reused each time it is posted.
        refreshRunnable = this::refreshLayout;
        if (activity != null) {
            // Both sync notices are routed to this screen. Each callback holds this fragment and
            // its activity.
            CloudSyncJobController.getsInstance()
                    .setMobileSyncNotifyDialogCallback(new BaseMainListSyncNotifyCallback(this, activity));
            CloudSyncManager.getInstance(activity).setBigDataSyncNotifyCallback(new SyncDialogCallback(this, activity));
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed before the super call, so the popup window does not outlive the fragment.
        dismissTagPopup();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Released and nulled, so a later call sees no presenter.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        super.onDetach();
    }

    /**
     * Starts (again) the list query for this search text and kind of list.
     *
     * @param query search text, empty for none
     * @param contentType kind of list, kept in {@link #currentContentType}
     * @param hasBottomBar true for the to-do tables
     */
    public void refreshList(String query, int contentType, boolean hasBottomBar) {
        // getLoaderManager cannot be used by a fragment that is not added, so the call is dropped
        // with a warning.
        if (!isAdded() || activity == null) {
            HwNotePadLog.warn(TAG, "refreshList: not attached");
            return;
        }
        currentContentType = contentType;
        // A new callbacks object for each query. prepareQuery fills it before the URI and sort
        // order are set, and restartLoader then starts it.
        MainListLoaderCallbacks callbacks = new MainListLoaderCallbacks(this, activity, null);
        // A null query is treated as the empty search text.
        prepareQuery(callbacks, query == null ? "" : query);
        callbacks.updateUriAndOrder(hasBottomBar);
        // Set before the query starts; the result handlers run later.
        mIsLoading = true;
        getLoaderManager().restartLoader(LIST_LOADER_ID, null, callbacks);
    }

    /**
     * Reloads the list filtered by this folder.
     */
    public void applyFilter(TagViewData filter) {
        currentFilter = filter;
        // Only the filter changes. The list is queried again with the current search key and kind
        // of list, and with an empty search when there is no param.
        refreshList(param == null ? "" : param.getSearchKey(), currentContentType, isTodoList());
    }

    /**
     * Sets the selection, folder type and view mode of the query for this search text.
     */
    protected abstract void prepareQuery(QueryLoaderCallbacks callbacks, String query);

    /**
     * The query found nothing.
     */
    public abstract void handleEmptyLoadedResult(Function<Cursor, Cursor> resultFunction,
            QueryLoaderCallbacks callbacks);

    /**
     * The query found rows; the cursor belongs to the loader and is closed when it is destroyed.
     */
    public abstract void handleNonEmptyLoadedResult(Cursor cursor, Loader<Cursor> loader,
            Function<Cursor, Cursor> resultFunction);

    /**
     * Called after either result handler, before the loader is destroyed.
     */
    public abstract void afterLoadFinished(Cursor cursor, Loader<Cursor> loader);

    /**
     * Opens the editor for a new item.
     *
     * @param isHandwriting start in handwriting
     * @param isFromShortcut started from a shortcut or key
     * @param extras extras for the editor, may be null
     */
    public abstract void startEditor(boolean isHandwriting, boolean isFromShortcut, Bundle extras);

    /** Batch action of the app bar: delete the selected items. */
    public abstract void deleteSelected();

    /** Batch action of the app bar: restore the selected items from recently deleted. */
    public abstract void restoreSelected();

    /** Batch action of the app bar: select all, or none when all are selected. */
    public abstract void selectAll();

    /** Batch action of the app bar: share the selected items. */
    public abstract void shareSelected();

    /** Batch action of the app bar: move the selected items to a folder. */
    public abstract void tagSelected();

    /**
     * True for the to-do list; the folder drawer then shows to-do folders.
     */
    protected boolean isTodoList() {
        return false;
    }

    public void setOnMenuResultListener(Marker listener) {
        menuResultListener = listener;
    }

    /**
     * A tap on the title: opens the folder drawer under the anchor view.
     */
    public void handleViewClick() {
        if (activity == null || activity.isFinishing() || anchorView == null) {
            return;
        }
        // The popup is built once and reused; its listeners are set only then.
        if (popupWindow == null) {
            TagPopWindow tagPopWindow = new TagPopWindow(activity, isTodoList(), null, 0, 0);
            tagPopWindow.setOnPopupWindowClickLister(new DrawerClickListener(this));
            // However the popup is closed, the flag is cleared.
            tagPopWindow.setOnDismissListener(() -> setPopupShowing(false));
            popupWindow = tagPopWindow;
        }
        if (!isTodoList()) {
            // Builds the drawer's adapter so the folder tree can be put into it.
            ((TagPopWindow) popupWindow).rebuildNoteAdapter(folderTagTree != null ? folderTagTree : new ArrayList<>());
        } else {
            // The to-do drawer reads its rows and folder tree itself.
            ((TagPopWindow) popupWindow).rebuildTaskAdapter(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        }
        // The drawer opens at once with the tree read last, while a fresh tree is read in the
        // background.
        loadFolderTree(!isTodoList());
        relocatePopupWindow(activity, anchorView, popupWindow, TagPopWindow.LocationType.SET.getType());
        setPopupShowing(true);
    }

    /**
     * Reads the folder tree off the main thread, then refreshes the drawer on it.
     */
    public void loadFolderTree(boolean forNotes) {
        // The adapter is taken from the popup once and then kept; a later call does not ask the
        // popup again.
        if (adapter == null && popupWindow instanceof TagPopWindow) {
            adapter = isTodoList() ? ((TagPopWindow) popupWindow).getTaskAdapter()
                    : ((TagPopWindow) popupWindow).getNoteAdapter();
        }
        // The runnable's flag is the opposite of forNotes: true for the to-do drawer.
        BackgroundExecutor.getInstance().execute(new BaseMainRefreshRunnable(this, !forNotes));
    }

    /**
     * Shows the popup under the anchor, or moves it there when it is already shown.
     *
     * @param type {@link TagPopWindow.LocationType} value
     */
    public void relocatePopupWindow(Activity host, View anchor, PopupWindow window, int type) {
        if (host == null || anchor == null || window == null || host.isFinishing()) {
            return;
        }
        // UPDATE moves a popup already on screen. Otherwise a hidden popup is shown and a shown
        // one stays where it is.
        if (type == TagPopWindow.LocationType.UPDATE.getType() && window.isShowing()) {
            window.update(anchor, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (!window.isShowing()) {
            window.showAsDropDown(anchor);
        }
    }

    public void setPopupShowing(boolean showing) {
        popupShowing = showing;
    }

    /**
     * Puts the folder tree read last into the drawer.
     */
    public void refreshLayout() {
        // Only the notes drawer is rebuilt; the to-do drawer reads its own rows.
        if (popupWindow instanceof TagPopWindow && folderTagTree != null && !isTodoList()) {
            ((TagPopWindow) popupWindow).rebuildNoteAdapter(folderTagTree);
        }
    }

    public void dismissTagPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Cleared even when the popup was already gone, so the flag cannot stay true.
        setPopupShowing(false);
    }

    /**
     * A section of the drawer (its type: 1 all, 4 favourites, 12 recently deleted, 13
     * unclassified...) or, with type -1, a user folder was picked.
     */
    protected void onFolderSelected(TagViewData tagViewData, int type) {
        dismissTagPopup();
        // Type -1 marks a user folder. Any other value is a drawer section and becomes the kind of
        // list.
        boolean isFolder = type == -1;
        tagMode = isFolder ? 1 : 0;
        if (!isFolder) {
            currentContentType = type;
        }
        if (param != null) {
            param.setFolderType(type);
            // For a folder the page index keeps the current kind of list; for a section it is the
            // section's type, for example 12 for recently deleted.
            param.setPageIndex(isFolder ? currentContentType : type);
        }
        // A section clears the folder filter, and a folder becomes it.
        applyFilter(isFolder ? tagViewData : null);
    }

    public void expand() {
        if (appBarController != null) {
            appBarController.setExpanded(true, true);
        }
        // Set at once, before the animation ends; updateExpandedStatus sets it again when the bar
        // reports its new status.
        toggled = true;
    }

    public void collapse() {
        if (appBarController != null) {
            appBarController.setExpanded(false, true);
        }
        toggled = false;
    }

    /**
     * How many pixels of the app bar are hidden now; the other list opens its bar as far.
     */
    public int getExpandOffset() {
        if (appBarLayout == null) {
            return 0;
        }
        // translationY is zero or negative while the bar slides up. For example, -120.5 gives 120
        // hidden pixels, and a positive translation gives 0.
        return (int) Math.max(0.0f, -appBarLayout.getTranslationY());
    }

    /**
     * The app bar moved; a status below 0 is unknown and keeps the last one.
     */
    public void updateExpandedStatus(int status) {
        if (status < 0) {
            return;
        }
        expandedStatus = status;
        // Any status other than expanded counts as not toggled.
        toggled = status == HwExpandedAppbarController.STATUS_EXPANDED;
    }

    /**
     * The big title is shown unless the bar is collapsed.
     */
    public void refreshTitleState() {
        if (titleView != null) {
            // All or nothing: the big title is hidden only for the collapsed status.
            titleView.setAlpha(expandedStatus == HwExpandedAppbarController.STATUS_COLLAPSED ? 0.0f : 1.0f);
        }
    }

    /**
     * Asks before a sync over mobile data.
     */
    public void showSyncNotifyDialog(Activity host, int reason) {
        // No dialog is shown on a missing or finishing activity.
        if (host == null || host.isFinishing()) {
            return;
        }
        HwNotePadLog.info(TAG, "showSyncNotifyDialog reason " + reason);
        new AlertDialog.Builder(host)
                .setTitle(R.string.using_mobile_network_data)
                .setMessage(R.string.dialog_settings_mobile_data_open)
                .setPositiveButton(android.R.string.ok, new SyncSwitchDialogListener(host))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Asks whether the sync may count the data it uses.
     */
    public void showDataSwitchDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.mobile_traffic_notification)
                .setPositiveButton(android.R.string.ok, new SyncSwitchDialogListener(activity))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** A swiped row closed. */
    public void onSwipeLayoutClosed() {
        // Pull-to-refresh comes back once the row closes.
        setRefreshEnabled(true);
    }

    /** A row started to open by a swipe. */
    public void refreshSwipeState() {
        // Pull-to-refresh is off while a row opens, so the two gestures do not compete.
        setRefreshEnabled(false);
    }

    /** A swiped row was deleted. */
    public void onSwipeDeleteFinished() {
        // Told from the thread that deleted the row; the list is reloaded on the main thread.
        MAIN_HANDLER.post(() -> refreshList(param == null ? "" : param.getSearchKey(), currentContentType,
                isTodoList()));
    }

    /**
     * The left action of a swiped row (move to a folder): opens the folder drawer.
     */
    public void onSwipeLeftClick(int position) {
        HwNotePadLog.info(TAG, "onSwipeLeftClick " + position);
        handleViewClick();
    }

    /**
     * Pull-to-refresh is allowed or not while a row is swiped.
     */
    public void setRefreshEnabled(boolean enabled) {
        // A static call, so it is not tied to this list's own view.
        com.huawei.android.notepad.RefreshableView.setIsAbleToPull(enabled);
    }

    /**
     * Adapter that can move and swipe away its rows (the notes list).
     */
    public interface ItemMoveCallback {
        void onItemMove(int fromPosition, int toPosition);

        void onItemSwiped(int position);
    }

    /**
     * Adapter that can move and remove its rows and has header rows (the to-do list).
     */
    public interface ItemTouchCallback {
        View getHeaderViewAsPos(int headerPosition, Context ctx);

        int getItemType(int position);

        void onItemMove(int fromPosition, int toPosition);

        void removeItem(int position);
    }

    /**
     * Passes the swipe events of a list adapter to its fragment.
     */
    public static class SwipeOpenCallback implements NotesAdapter.SwipeOpenListener {
        public final BaseMainListFragment fragment;

        public SwipeOpenCallback(BaseMainListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSwipeDeleteFinished() {
            fragment.onSwipeDeleteFinished();
        }

        @Override
        public void onMoveToTagClicked(int position) {
            fragment.onSwipeLeftClick(position);
        }

        @Override
        public void onSwipeLayoutClosed() {
            fragment.onSwipeLayoutClosed();
        }

        @Override
        public void onSwipeLayoutStartOpen() {
            fragment.refreshSwipeState();
        }
    }

    /**
     * Scrolls a list back to its top (a second tap on its tab).
     */
    public static class ScrollToTopTask implements Runnable {
        private final RecyclerView recyclerView;

        public ScrollToTopTask(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void run() {
            if (recyclerView != null) {
                // A null list does nothing.
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * Answers the folder drawer.
     */
    private static final class DrawerClickListener implements TagPopWindow.OnPopupWindowClickListener {
        private final BaseMainListFragment fragment;

        DrawerClickListener(BaseMainListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onEditFolders() {
            // The drawer is closed before the folder editor opens.
            fragment.dismissTagPopup();
            Intent intent = new Intent(fragment.activity, TagsEditActivity.class);
            // true edits note folders, false to-do folders.
            intent.putExtra("edit_notes_tags", !fragment.isTodoList());
            NotepadUtils.startActivitySafely(fragment.activity, intent);
        }

        @Override
        public void onCreateFolder() {
            Intent intent = new Intent(fragment.activity, FolderCreateActivity.class);
            intent.putExtra("folder_from", false);
            intent.putExtra("folder_type", !fragment.isTodoList());
            intent.putExtra("edit_type", "newFolder");
            NotepadUtils.startActivitySafely(fragment.activity, intent);
            // Posted, so the drawer is placed again after the folder screen has been started.
            MAIN_HANDLER.post(new BaseMainListPopupRelocateRunnable(fragment));
        }

        @Override
        public void onDrawerTypeClick(int type, TagViewData tagViewData) {
            fragment.onFolderSelected(tagViewData, type);
        }

        @Override
        public void onNoteTagSelected(TagViewData tagViewData) {
            // -1 tells onFolderSelected that a user folder was picked.
            fragment.onFolderSelected(tagViewData, -1);
        }

        @Override
        public void onTaskTagSelected(TagViewData tagViewData) {
            // -1 tells onFolderSelected that a user folder was picked.
            fragment.onFolderSelected(tagViewData, -1);
        }
    }
}
