package com.example.android.notepad.edittags;

import app.common.util.AppUtils;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.language.LanguageUtils;
import app.log.HwNotePadLog;

import com.example.android.notepad.TagAdapter;
import com.example.android.notepad.data.Constants;
import com.example.android.notepad.data.NotePadContract;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.TagViewData;
import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotepadUtils;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.OnRecyclerItemClickListener;
import com.huawei.android.notepad.folder.mgmt.FolderManager;
import com.huawei.android.notepad.folder.ui.TagItemTouchCallback;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;
import com.huawei.notepad.base.activity.BaseActionbarActivity;
import com.huawei.notepad.settings.ActivityStyleHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * 编辑标签时用户操作界面activity
 */
public class TagsEditActivity extends BaseActionbarActivity implements
        LoaderManager.LoaderCallbacks, Constants {
    private static final String TAG = "TagsEditActivity";

    /**
     * The same id is used to start the loader, to destroy it after each load, and to destroy it
     * again in onDestroy.
     */
    private static final int LOADER_ID = 2;

    private OnRecyclerItemClickListener touchListener;

    /**
     * Package-private so TagsEditTouchListener can read it; it stays null until the first load
     * finishes.
     */
    TagItemTouchCallback tagDragHelper;

    /**
     * Replaced on every load by the FolderManager tree, so the rows read in the cursor loop never
     * end up here.
     */
    private List<TagViewData> tagViewList = new ArrayList<>();

    private View frameView;

    RecyclerView tagsRecyclerView;

    TagAdapter tagsAdapter;

    HwScrollbarView scrollbarView;

    private HwToolbar toolbar;

    private RelativeLayout editTagRootView;

    /**
     * Despite its name, holds the distinct normalized colour strings of the loaded rows; it is
     * cleared at the start of each load.
     */
    private ArrayList<String> selectedTagNames = new ArrayList<>();

    /**
     * Kept across recreation through the "select_ids" array in the saved state.
     */
    private ArrayList<Long> selectedNoteIds = new ArrayList<>();

    private boolean isEditNotesTags = true;

    private boolean isSelectAll = false;

    /**
     * initLoader reuses a live loader with this id or builds one through onCreateLoader. Because
     * onLoadFinished destroys the loader, each call after a finished load runs a fresh query.
     */
    private void startLoader(int id) {
        HwNotePadLog.info(TAG, "startLoader");
        getLoaderManager().initLoader(id, null, this).startLoading();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only on a secondary display do the up and down keys hide the soft keyboard and Escape
        // act as back; every event still reaches super.
        if (DeviceUtil.isOnSecondaryDisplay(getApplicationContext())) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                NotesUtils.hideSoftInput(this);
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                onBackPressed();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, otherwise the child's code and data become this
        // activity's own result.
        if (data == null) {
            return;
        }
        setResult(resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageUtils.updateResources(this);
        HwNotePadLog.debug(TAG, "onConfigurationChanged");
        // Reports 1 for landscape and 2 for any other orientation, before the framework handles
        // the change.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            EventReporter.reportLayoutChanged(this, 1);
        } else {
            EventReporter.reportLayoutChanged(this, 2);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwNotePadLog.info(TAG, "onCreate");
        setContentView(R.layout.edittags);
        Intent intent = getIntent();
        if (intent != null) {
            intent.removeExtra("edit_tags_type");
            // When the extra is absent this stays true, so the screen edits note tags by default.
            isEditNotesTags = AppUtils.getSafeBooleanExtra(intent, "edit_notes_tags", true);
            AppUtils.getSafeIntExtra(intent, "curved_padding", 24);
        }
        if (savedInstanceState != null) {
            long[] selectIds = null;
            // A malformed saved bundle is logged and treated as having no saved ids.
            try {
                selectIds = savedInstanceState.getLongArray("select_ids");
            } catch (IndexOutOfBoundsException e) {
                HwNotePadLog.error(TAG, "IndexOutOfBoundsException in initIntentAndBundle");
            }
            // A missing or empty array leaves the current selection as it is.
            if (selectIds != null && selectIds.length > 0) {
                selectedNoteIds.clear();
                for (int i = 0; i < selectIds.length; i++) {
                    selectedNoteIds.add(selectIds[i]);
                }
            }
            isSelectAll = savedInstanceState.getBoolean("is_select_all");
        }
        HwNotePadLog.info(TAG, "initView");
        frameView = findViewById(R.id.edittags_frame);
        tagsRecyclerView = findViewById(R.id.edittags_drag_list);
        toolbar = findViewById(R.id.hwtoolbar_edittags);
        editTagRootView = findViewById(R.id.edit_tag_root_view);

        scrollbarView = findViewById(R.id.tag_edit_scroll_bar);
        HwScrollbarHelper.bindRecyclerView(tagsRecyclerView, scrollbarView, false);
        // Turned off only on a tablet in split-screen mode.
        if (DeviceUtil.isTablet(this) && DeviceUtil.isInSplitScreenMode(this)) {
            editTagRootView.setFitsSystemWindows(false);
        }
        setActionBar(toolbar);
        HwNotePadLog.info(TAG, "setToolBar");
        ActionBarEx.setStartIcon(getActionBar(), toolbar, false, null, null);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back);
        if (TextUtils.equals(Locale.getDefault().getLanguage(), "en")) {
            getActionBar().setTitle("Edit");
        } else {
            getActionBar().setTitle(R.string.OverFlowMenu_NoteDetail_KeyWordEdit_382);
        }
        getActionBar().setTitle(R.string.OverFlowMenu_NoteDetail_KeyWordEdit_382);
        toolbar.setNavigationIcon(upArrow);
        toolbar.setNavigationOnClickListener(navigationClickListener);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        NotepadUtils.setupToolbar(this, toolbar);
        ActivityStyleHelper.setInsetsListener(this, frameView, null);
        NotepadUtils.setCardListStyle(tagsRecyclerView,
                getResources().getDimensionPixelOffset(R.dimen.card_radius),
                getResources().getDimensionPixelOffset(R.dimen.card_margin_start));
        // The loader starts before the window colours are set, so a null window skips only the
        // colouring.
        startLoader(LOADER_ID);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setStatusBarColor(
                ContextCompat.getColor(this, R.color.notepad_fragment_background_color));
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.emui_color_subbg));
        if (window.getDecorView() != null) {
            window.getDecorView().setBackgroundColor(
                    ContextCompat.getColor(this, R.color.notepad_fragment_background_color));
        }
    }

    @Override
    public void resetLayoutForNotchScreen() {
        super.resetLayoutForNotchScreen();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        HwNotePadLog.info(TAG, "onCreateLoader");
        // Both queries sort by user_order descending and differ only in whether rows of type 3 are
        // excluded or are the only ones kept.
        if (isEditNotesTags) {
            return new CursorLoader(this, NotePadContract.FOLDS_CONTENT_URI,
                    null, "type!=?",
                    new String[]{String.valueOf(3)},
                    "user_order DESC");
        }
        return new CursorLoader(this, NotePadContract.FOLDS_CONTENT_URI,
                null, "type=?",
                new String[]{String.valueOf(3)},
                "user_order DESC");
    }

    @Override
    protected void onDestroy() {
        HwNotePadLog.info(TAG, "onDestroy");
        super.onDestroy();
        // A loader manager that cannot look up or destroy the loader is logged rather than
        // crashing the teardown.
        try {
            Loader<Object> loader = getLoaderManager().getLoader(LOADER_ID);
            if (loader != null) {
                getLoaderManager().destroyLoader(LOADER_ID);
            }
        } catch (NullPointerException | IllegalStateException npe) {
            HwNotePadLog.error(TAG, "the loaderinfo of LoaderManager may be null");
        }

        // The drag helper exists only once a load has finished, so this is skipped if none did.
        if (tagDragHelper != null) {
            tagDragHelper.releaseHandler();
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursorObj) {
        Cursor cursor = (Cursor) cursorObj;
        HwNotePadLog.info(TAG, "onLoadFinished");
        // A null cursor leaves the current list and adapter unchanged.
        if (cursor == null) {
            HwNotePadLog.error(TAG, "tag cursor can not be null.");
            return;
        }
        HwNotePadLog.info(TAG, "handleNonEmpty");
        tagViewList.clear();
        selectedTagNames.clear();
        // Any exception while reading stops the scan but keeps what was collected so far, and
        // finally always closes the cursor.
        try {
            do {
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                TagData result;
                // Rows of type 0 add nothing.
                if (type != 0) {
                    result = new TagData(cursor);
                    String color = result.getColor();
                    // "#FFFFFF" rows are skipped, and the contains check removes duplicates: two
                    // rows that normalize to the same colour add one entry.
                    if (!"#FFFFFF".equals(color)) {
                        String normalizedColor = NotesUtils.normalizeColor(color);
                        if (!selectedTagNames.contains(normalizedColor)) {
                            selectedTagNames.add(normalizedColor);
                        }
                    }
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            HwNotePadLog.error(TAG, "handle tag data occur exception");
        } finally {
            AppUtils.closeQuietly(cursor);
        }

        tagViewList = FolderManager.getInstance(this).getFolderTagTree(isEditNotesTags,
                2);
        // On the first load this wires the adapter, layout manager, touch listener and drag
        // helper; later loads only swap the adapter's nodes and redraw.
        if (tagsAdapter == null) {
            tagsAdapter = new TagAdapter(this, tagViewList,
                    2, new HashSet<>(), "");
            tagsAdapter.setTodoMode(isEditNotesTags ? false : true);
            tagsAdapter.setViewMode(2);
            tagsRecyclerView.setAdapter(tagsAdapter);
            tagsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            touchListener = new TagsEditTouchListener(this, tagsRecyclerView);
            tagsRecyclerView.addOnItemTouchListener((TagsEditTouchListener) touchListener);
            tagDragHelper = new TagItemTouchCallback(tagsAdapter, this);
            new ItemTouchHelper(tagDragHelper).attachToRecyclerView(tagsRecyclerView);
        } else {
            tagsAdapter.setAllNodes(tagViewList, 2, new HashSet<>());
            tagsAdapter.notifyDataSetChanged();
        }
        // Destroying the loader here makes the startLoader call in onResume query again instead of
        // reusing this result.
        getLoaderManager().destroyLoader(loader.getId());
    }

    private View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    @Override
    public void onLoaderReset(Loader loader) {
        HwNotePadLog.info(TAG, "onLoaderReset");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        HwNotePadLog.info(TAG, "onResume...");
        startLoader(LOADER_ID);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Ids are written only when there are some; onCreate treats a missing key as an empty
        // selection.
        if (selectedNoteIds.size() > 0) {
            long[] selectIds = new long[selectedNoteIds.size()];
            for (int i = 0; i < selectedNoteIds.size(); i++) {
                selectIds[i] = selectedNoteIds.get(i);
            }
            outState.putLongArray("select_ids", selectIds);
        }
        outState.putBoolean("is_select_all", isSelectAll);
        super.onSaveInstanceState(outState);
    }
}
