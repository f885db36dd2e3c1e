/*
 * Shows the next level of child categories under one category as folder cards, each with its name
 * and a note count. When given an Activity, the constructor builds its own HiNoteListPresenter and
 * loads the first list through it. setCategories later swaps in a new list and redraws every card.
 * Tapping a card opens HiNoteActivity for that category and reports a click event.
 * HorizontalItemDecoration pads only the inner edges of the cards in a horizontal list, mirrored
 * for right-to-left layouts.
 */
package com.huawei.android.notepad.hinote.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;



import com.example.android.notepad.util.EventReporter;
import com.example.android.notepad.util.NotesUtils;
import com.example.android.notepad.util.NotepadUtils;
import com.huawei.android.notepad.hinote.HiNoteActivity;
import com.huawei.android.notepad.hinote.data.entity.CategoryEntity;
import com.huawei.android.notepad.hinote.presenter.HiNoteListPresenter;
import com.huawei.notepad.R;

import java.util.List;

import app.log.HwNotePadLog;
/**
 * Folder适配器
 */
public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until a list is loaded, and getItemCount then reports 0.
     */
    private List<CategoryEntity> categories;
    /**
     * Created only when the constructor receives an Activity; onBindViewHolder uses it for each
     * card's note count.
     */
    private HiNoteListPresenter listPresenter;
    private Context context;
    private String categoryId;

    /**
     * A null categoryId stops construction before any field is set, so context stays null and
     * setCategories ignores later lists. A non-Activity context is kept, but no presenter is
     * created and no categories are loaded.
     */
    public FolderAdapter(Context context, String categoryId) {
        if (categoryId == null) {
            HwNotePadLog.error("FolderAdapter", "FolderAdapter invalid param");
            return;
        }
        this.context = context;
        this.categoryId = categoryId;
        if (context instanceof Activity) {

            listPresenter = new HiNoteListPresenter((Activity) context);
            listPresenter.initDataHelper();
            categories = listPresenter.getNextChildCategories(categoryId);
        }
    }

    /**
     * Rejects the list while context is null; otherwise it replaces the reference and calls
     * notifyDataSetChanged, which rebinds every card.
     */
    public void setCategories(List<CategoryEntity> categories) {
        if (context == null) {
            HwNotePadLog.error("FolderAdapter", "refreshDataList mContext is null");
            return;
        }
        HwNotePadLog.info("FolderAdapter", "mCategoryId = " + categoryId);
        this.categories = categories;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (categories == null || position < 0 || position > categories.size()) {
            HwNotePadLog.error("FolderAdapter", "onBindViewHolder mCategoryEntityList or position is invalid");
            return;
        }
        HwNotePadLog.info("FolderAdapter", "onBindViewHolder");
        final CategoryEntity entity = categories.get(position);
        if (holder instanceof FolderViewHolder) {
            FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
            folderViewHolder.titleView.setText(entity.getName());
            // Comes from getNoteCount, so it includes notes in undeleted child categories; it is
            // queried again on each bind.
            int childCount = listPresenter.getNoteCount(entity.getId());
            folderViewHolder.noteCountView.setText(String.valueOf(childCount));
            // Reattached on each bind and captures this position's entity, so a recycled holder
            // opens the category it currently shows.
            folderViewHolder.rowView.setOnClickListener(v -> {
                Intent intent = new Intent(context, HiNoteActivity.class);
                if (entity != null) {
                    intent.putExtra("hinote_key_category_id", entity.getId());
                    intent.putExtra("hinote_key_title", entity.getName());
                }
                NotepadUtils.startActivitySafely(context, intent);
                EventReporter.reportHiNoteClickCategory(context);
            });
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout params on the item layout's root are not
        // applied.
        View rootView = LayoutInflater.from(context).inflate(R.layout.hinote_folder_list_item, null);
        return new FolderViewHolder(rootView);
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {

        private View rowView;
        private TextView titleView;
        private TextView noteCountView;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            rowView = itemView;
            titleView = itemView.findViewById(R.id.tag_title);
            noteCountView = itemView.findViewById(R.id.note_count);
        }
    }

    /**
     * 横向列表项间距，首尾项只在内侧留白
     */
    public static class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

        private Context context;
        private int space;

        public HorizontalItemDecoration(Context context, int space) {
            if (context == null) {
                HwNotePadLog.error("FolderAdapter", "context is null");
                return;
            }
            this.space = space;
            this.context = context;
            HwNotePadLog.info("FolderAdapter", "HorizontalItemDecoration mSpace = " + space);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter().getItemCount();
            // In right-to-left layouts the first item sits at the right edge, so the zero side
            // swaps: the first item gets 0 on the right and the last gets 0 on the left. In a
            // one-item list position 0 also equals count - 1, and the first branch wins.
            if (NotesUtils.isDeviceUsingRtl(context)) {
                if (position == 0) {
                    outRect.right = 0;
                    outRect.left = space;
                } else if (position == count - 1) {
                    outRect.right = space;
                    outRect.left = 0;
                } else {
                    outRect.right = space;
                    outRect.left = space;
                }
                return;
            }
            // With space 16 in a left-to-right layout, the first item gets 0 left and 16 right,
            // middle items 16 on each side, and the last 16 left and 0 right. Adjacent cards end
            // up 32 apart, and the list edges get no padding.
            if (position == 0) {
                outRect.left = 0;
                outRect.right = space;
            } else if (position == count - 1) {
                outRect.left = space;
                outRect.right = 0;
            } else {
                outRect.right = space;
                outRect.left = space;
            }
        }
    }
}
