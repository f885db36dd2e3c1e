/*
 * Fills a RecyclerView with the notes of one category, with one extra first row holding a
 * horizontal strip of that category's child folders when any exist. The constructor loads both
 * lists through HiNoteListPresenter, but only for an Activity context. refreshDataList later
 * reloads them from the DAO singletons and passes the categories to the single shared
 * FolderAdapter. getItemCount, getItemViewType and onBindViewHolder all use hasCategories, so note
 * positions shift by one whenever the folder row is present. The selected note id highlights a row
 * only in two-column mode.
 */
package com.huawei.android.notepad.hinote.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.AppUtils;


import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.android.notepad.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.hinote.data.entity.NoteMainEntity;
import com.huawei.android.notepad.hinote.presenter.HiNoteListPresenter;
import com.huawei.android.notepad.hinote.gesture.HiNoteItemClickListener;
import com.huawei.android.notepad.utils.SplitColumnUtil;
import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;

import java.util.List;

import app.log.HwNotePadLog;
public class NoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<NoteMainEntity> noteList;
    private List<CategoryEntity> categoryList;
    private Context context;
    /**
     * One FolderAdapter serves the folder row for the adapter's lifetime; refreshDataList updates
     * its categories rather than creating a new one.
     */
    private FolderAdapter folderAdapter;
    private HiNoteItemClickListener itemClickListener;
    private HiNoteListPresenter noteModel;
    /**
     * While true, refreshDataList returns at once without reloading or redrawing.
     */
    private boolean cardCloseAniRunning;
    /**
     * Id of the highlighted note, compared by equals during binding; it starts as the first note's
     * id when the constructor loads a non-empty list.
     */
    private String selectedNoteId;
    /**
     * Category whose notes and direct child categories are shown; every reload queries by it.
     */
    private String parentUuid;

    /**
     * On a null context or parentUuid it logs and returns early, so every field stays null:
     * getItemCount then reports 0 and refreshDataList skips the folder adapter update.
     */
    public NoteListAdapter(Context context, String parentUuid) {
        if (context == null || parentUuid == null) {
            HwNotePadLog.error("ListAdapter", "ListAdapter invalid param");
            return;
        }
        this.context = context;
        this.parentUuid = parentUuid;
        // Lists are loaded only for an Activity context; otherwise noteList stays null and no
        // note is preselected.
        if (context instanceof Activity) {
            noteModel = new HiNoteListPresenter((Activity) context);
            noteModel.initDataHelper();
            noteList = noteModel.getNotesInCategory(parentUuid);
            categoryList = noteModel.getNextChildCategories(parentUuid);
        }
        // Created for any valid context, even when no lists were loaded because the context is not
        // an Activity.
        folderAdapter = new FolderAdapter(context, parentUuid);
        if (noteList != null && noteList.size() > 0) {
            selectedNoteId = noteList.get(0).getId();
        }
    }

    public List<NoteMainEntity> getNoteList() {
        return noteList;
    }

    /**
     * A null list and an empty list both count as no categories, and then no folder row is added.
     */
    public boolean hasCategories() {
        if (categoryList == null) {
            return false;
        }
        return !categoryList.isEmpty();
    }

    /**
     * Reloads both lists straight from the DAO singletons, hands the categories to folderAdapter
     * and redraws every row. A call made while the card-close animation flag is set is dropped, so
     * changes made meanwhile appear only on a later call after the flag is cleared.
     */
    public void refreshDataList() {
        HwNotePadLog.info("ListAdapter", "list adapter refreshDataList");
        if (cardCloseAniRunning) {
            HwNotePadLog.error("ListAdapter", "isCardCloseAniRunning return");
            return;
        }
        noteList = NotesMainDaoImpl.getInstance().getNotesByCategoryUuid(parentUuid);
        categoryList = CategoryDaoImpl.getInstance().getNextChildCategoryUnDeleted(parentUuid);
        HwNotePadLog.info("ListAdapter", "mNoteMainEntityList.size = " + AppUtils.sizeOf(noteList));
        HwNotePadLog.info("ListAdapter", "mCategoryEntityList.size = " + AppUtils.sizeOf(categoryList));
        if (folderAdapter != null) {
            HwNotePadLog.info("ListAdapter", "refreshDataList mFolderAdapter = " + folderAdapter);
            folderAdapter.setCategories(categoryList);
        }
        notifyDataSetChanged();
    }

    public void setCardCloseAniRunning(boolean cardCloseAniRunning) {
        this.cardCloseAniRunning = cardCloseAniRunning;
    }

    public void setItemClickListener(HiNoteItemClickListener itemListener) {
        itemClickListener = itemListener;
        HwNotePadLog.info("ListAdapter", "mHiNoteItemClickListener = " + itemClickListener);
    }

    @Override
    public int getItemCount() {
        // Example: three notes plus at least one child category give 4 rows; three notes and no
        // categories give 3.
        int size = noteList == null ? 0 : noteList.size();
        // one extra row for the folder strip when sub-categories exist
        return hasCategories() ? size + 1 : size;
    }

    @Override
    public int getItemViewType(int position) {
        // 0: folder strip in the first row, 1: note item
        if (hasCategories() && position - 1 < 0) {
            // position - 1 < 0 holds here only for position 0, so with categories only row 0 is
            // the folder strip; without categories row 0 is a note too.
            return 0;
        }
        return 1;
    }

    /**
     * noteId must not be null, because equals is called on it. The list is redrawn only in
     * two-column mode, the only mode where binding paints a selection color.
     */
    public void setSelectedNoteId(String noteId) {
        if (!noteId.equals(selectedNoteId)) {
            selectedNoteId = noteId;
        }
        if (SplitColumnUtil.isTwoColumnMode(context)) {
            notifyDataSetChanged();
        }
    }

    /**
     * The two holder checks are independent, and each one logs and leaves its row unbound when the
     * data it needs is missing.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HwNotePadLog.info("ListAdapter", "onBindViewHolder");
        if (holder instanceof NoteItemViewHolder) {
            NoteItemViewHolder noteHolder = (NoteItemViewHolder) holder;
            if (context == null || noteList == null || position > noteList.size() || position < 0) {
                HwNotePadLog.error("ListAdapter", "bindListView invalid param");
            } else {
                RelativeLayout.LayoutParams layoutParams;
                // Rows either wrap their content or take a fixed 76dp height. Item views are
                // inflated without a parent, so these params are set on every bind.
                if (NotepadUtils.shouldWrapItemHeight(context)) {
                    layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 76.0f));
                }
                noteHolder.noteView.setLayoutParams(layoutParams);
                // With categories, adapter row 1 is note index 0. Example: row 3 reads
                // noteList.get(2). Row 0 never reaches this branch then, because it is created as
                // a folder holder.
                int realPosition = position;
                if (hasCategories() && position > 0) {
                    realPosition = position - 1;
                }
                boolean isSelected = (selectedNoteId != null
                    && selectedNoteId.equals(noteList.get(realPosition).getId()));
                if (context != null && noteHolder.coverView != null) {
                    GradientDrawable drawable;
                    // Reuses the cover's existing GradientDrawable when it has one. Otherwise it
                    // builds a rectangle with the default large corner radius, and the color is
                    // set on whichever drawable results.
                    if (noteHolder.coverView.getBackground() instanceof GradientDrawable) {
                        drawable = (GradientDrawable) noteHolder.coverView.getBackground();
                    } else {
                        drawable = new GradientDrawable();
                        drawable.setShape(GradientDrawable.RECTANGLE);
                        drawable.setCornerRadius(context.getResources().getDimension(R.dimen.defaultCornerRadiusL));
                    }
                    // Only the selected note in two-column mode gets the blue tint. Every other
                    // row gets the card panel color, which also resets a recycled row that was
                    // tinted before.
                    if (isSelected && SplitColumnUtil.isTwoColumnMode(context)) {
                        drawable.setColor(context.getResources().getColor(R.color.note_list_item_select_blue_10));
                    } else {
                        drawable.setColor(context.getResources().getColor(AppUtils.getCardPanelBgColorId(context)));
                    }
                    noteHolder.coverView.setBackground(drawable);
                } else {
                    HwNotePadLog.error("ListAdapter", "setItemBackground invalid param");
                }
                // Rows are made focusable on each bind so they can take focus.
                noteHolder.itemView.setFocusable(true);
                NoteMainEntity noteEntity = noteList.get(realPosition);
                String titleStr = noteEntity.getNoteTitle();
                // An empty title clears the view's text, so a recycled row does not keep an
                // earlier note's title.
                if (!TextUtils.isEmpty(titleStr)) {
                    noteHolder.titleView.setText(titleStr);
                    if (null == noteHolder.titleView) {
                        HwNotePadLog.error("ListAdapter", "textView is null");
                    } else if (AppUtils.isRtlLanguage()) {
                        noteHolder.titleView.setTextDirection(View.TEXT_DIRECTION_RTL);
                    } else {
                        noteHolder.titleView.setTextDirection(View.TEXT_DIRECTION_LTR);
                    }
                } else {
                    noteHolder.titleView.setText("");
                }
                long dataTime = noteEntity.getModifiedTime();
                if (!TextUtils.isEmpty(String.valueOf(dataTime))) {
                    // The modified time, not the creation time, goes into the view found by
                    // item_create_time.
                    String time = AnimationUtils.getTimeStampText(context, dataTime);
                    noteHolder.timeView.setText(time);
                }
            }
        }
        if (holder instanceof FolderViewHolder) {
            FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
            if (context == null || categoryList == null) {
                HwNotePadLog.error("ListAdapter", "bindFolderViewHolder invalid param");
            } else {
                // The folder row has a fixed 96dp height and 12dp start and end padding.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 96.0f));
                folderViewHolder.folderView.setLayoutParams(layoutParams);
                // A new horizontal LinearLayoutManager is attached on each bind, while the same
                // folderAdapter instance is set every time.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                folderViewHolder.folderRecyclerView.setLayoutManager(layoutManager);
                folderViewHolder.folderRecyclerView.setAdapter(folderAdapter);
                folderViewHolder.folderView.setPadding(AppUtils.dpToPx(context, 12.0f), 0,
                    AppUtils.dpToPx(context, 12.0f), 0);
            }
        }
    }

    /**
     * viewType comes from getItemViewType: 0 builds the folder row, 1 builds a note row, and any
     * other value yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HwNotePadLog.info("ListAdapter", "onCreateViewHolder");
        if (viewType == 0) {
            View view;
            // On foldable devices the folder layout is inflated against the parent, so its root
            // layout attributes are kept. Elsewhere it is inflated with no root and gets its
            // params only in onBindViewHolder.
            if (DeviceUtil.isFoldableDevice()) {
                view = LayoutInflater.from(context).inflate(R.layout.hinote_folder_list, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.hinote_folder_list, null);
            }
            return new FolderViewHolder(view);
        } else if (viewType == 1) {
            View view;
            // Chooses the large or regular note row layout; both must contain the ids that
            // NoteItemViewHolder looks up.
            if (NotepadUtils.shouldUseLargeListItem(context)) {
                view = LayoutInflater.from(context).inflate(R.layout.hinote_list_item_large, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.hinote_list_item, null);
            }
            return new NoteItemViewHolder(view);
        } else {
            return null;
        }
    }

    /**
     * Looks up the title, time, cover and card views once per inflated row so binding does not
     * repeat findViewById.
     */
    public class NoteItemViewHolder extends RecyclerView.ViewHolder {
        public View noteView;
        public View cardView;
        public TextView timeView;
        public TextView titleView;
        public RelativeLayout coverView;

        public NoteItemViewHolder(View view) {
            super(view);
            noteView = view;
            titleView = (TextView) view.findViewById(R.id.item_title);
            timeView = (TextView) view.findViewById(R.id.item_create_time);
            coverView = (RelativeLayout) view.findViewById(R.id.list_view_cover);
            cardView = view.findViewById(R.id.card_view);
        }
    }

    /**
     * Holds the nested horizontal folder list for the first row.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        private View folderView;
        private RecyclerView folderRecyclerView;

        public FolderViewHolder(@NonNull View view) {
            super(view);
            folderView = view;
            folderRecyclerView = (RecyclerView) folderView.findViewById(R.id.folders_listview);
            // The spacing decoration is added here, once per holder, because onBindViewHolder runs
            // again on every rebind and would stack decorations.
            folderRecyclerView.addItemDecoration(new FolderAdapter.HorizontalItemDecoration(view.getContext(), 12));
        }
    }
}
