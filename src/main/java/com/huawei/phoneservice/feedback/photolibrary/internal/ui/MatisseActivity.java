/*
 * Lets the user pick device pictures and videos for a feedback from a four-column grid and hands
 * the choice back to the caller. initData seeds the selection from the start intent, then asks
 * AlbumPresenter to load the all-media album. The presenter answers through onMediaLoaded with a
 * cursor, whose rows fill items and redraw the grid. Taps reach toggle through each ItemHolder;
 * toggle edits the selection and refreshes one cell and the done button's count. The done button
 * returns the selection, and onDestroy releases the presenter.
 */
package com.huawei.phoneservice.feedback.photolibrary.internal.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.language.LanguageUtils;
import com.bumptech.glide.Glide;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.photolibrary.internal.entity.Album;
import com.huawei.phoneservice.feedback.photolibrary.internal.model.AlbumPresenter;
import com.huawei.phoneservice.feedback.ui.FeedBaseActivity;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures and videos of the device for a feedback: all of them, newest first, in a grid;
 * tapping one selects or unselects it, up to the feedback's maximum. Started for a result with
 * the current selection in {@link #EXTRA_SELECTION}; the result carries the new selection there.
 */
public class MatisseActivity extends FeedBaseActivity implements AlbumPresenter.AlbumView {
    /** The selection, given on start and returned (ArrayList of MediaItem). */
    public static final String EXTRA_SELECTION = "extra_result_selection";

    private static final String TAG = "MatisseActivity";

    /**
     * Sets the number of grid columns and is also the divisor for each cell's height, so changing
     * it changes both.
     */
    private static final int SPAN_COUNT = 4;

    /** Alpha of an item that is not selected. */
    private static final float UNSELECTED_ALPHA = 0.6f;

    /**
     * init must run before loadAlbum, and release runs in onDestroy.
     */
    private final AlbumPresenter albumPresenter = new AlbumPresenter();

    /**
     * Holds the rows of the last cursor in cursor order; adapter positions index into this list,
     * so every change is followed by a notify call.
     */
    private final List<MediaItem> items = new ArrayList<>();

    /**
     * Kept as an ArrayList because putParcelableArrayListExtra takes one. Membership is tested
     * with MediaItem's equals, so an item from a new cursor matches a given one only if equals
     * says they are equal.
     */
    private final ArrayList<MediaItem> selection = new ArrayList<>();

    private final GridAdapter adapter = new GridAdapter();

    private RecyclerView gridView;

    private TextView emptyView;

    private Button doneButton;

    private View closeButton;

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_sdk_activity_matisse;
    }

    @Override
    protected void initViews() {
        gridView = (RecyclerView) findViewById(R.id.feedback_sdk_matisse_grid);
        emptyView = (TextView) findViewById(R.id.feedback_sdk_matisse_empty);
        doneButton = (Button) findViewById(R.id.feedback_sdk_matisse_done);
        closeButton = findViewById(R.id.feedback_sdk_matisse_close);
        gridView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing intent or extra leaves the selection empty rather than failing.
        ArrayList<MediaItem> given = intent == null ? null
                : intent.getParcelableArrayListExtra(EXTRA_SELECTION, MediaItem.class);
        if (given != null) {
            selection.addAll(given);
        }
        // Shows the count before any media arrive; a caller's selection of 3 shows at once.
        updateDoneButton();
        albumPresenter.init(this, this);
        // The result arrives later through onMediaLoaded.
        albumPresenter.loadAlbum(new Album(Album.ALL_ID, "", 0));
    }

    @Override
    protected void bindEvents() {
        doneButton.setOnClickListener(new GuardedActivityClickListener(this));
        closeButton.setOnClickListener(new FinishClickListener(this));
    }

    /**
     * The done button: returns the selection to the caller.
     */
    static void handleClick(MatisseActivity activity) {
        // Returns the list itself, even when it is empty because everything was unselected;
        // RESULT_OK is set even if nothing changed.
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_SELECTION, activity.selection);
        activity.setResult(RESULT_OK, result);
        activity.finish();
    }

    @Override
    public void onMediaLoaded(Cursor cursor) {
        // Each cursor replaces the whole list, so a reload never duplicates rows.
        items.clear();
        while (cursor.moveToNext()) {
            items.add(MediaItem.valueOf(cursor));
        }
        FaqLogger.d(TAG, "media found: " + items.size());
        // The empty hint shows only when the cursor had no rows.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset() {
        // The rows are dropped but the selection is kept, so chosen items still return on done.
        items.clear();
        adapter.notifyDataSetChanged();
    }

    private void toggle(int position) {
        // A tap on a holder that is no longer bound gives RecyclerView.NO_POSITION (-1), and the
        // list may have shrunk since; such taps are ignored.
        if (position < 0 || position >= items.size()) {
            return;
        }
        MediaItem item = items.get(position);
        if (selection.contains(item)) {
            selection.remove(item);
        } else if (selection.size() >= SdkProblemManager.getMaxFileCount()) {
            Toast.makeText(this, R.string.feedback_sdk_matisse_max_reached, Toast.LENGTH_SHORT).show();
            return;
        } else {
            selection.add(item);
        }
        // Rebinding only the tapped cell updates its alpha and selected state.
        adapter.notifyItemChanged(position);
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText(getString(R.string.feedback_sdk_matisse_done, selection.size()));
    }

    @Override
    protected void onDestroy() {
        albumPresenter.release();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the app language before the framework handles the change.
        LanguageUtils.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The grid: one square thumbnail per item, dimmed unless selected.
     */
    private class GridAdapter extends RecyclerView.Adapter<GridAdapter.ItemHolder> {
        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // Each cell's height is a quarter of the grid width; a 1080 px grid gives 270 px.
            // Before the parent is measured its width is 0, and WRAP_CONTENT is used instead.
            int size = parent.getWidth() > 0 ? parent.getWidth() / SPAN_COUNT : ViewGroup.LayoutParams.WRAP_CONTENT;
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new ItemHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            MediaItem item = items.get(position);
            // Selected items draw at full alpha and others at 0.6; setSelected also drives any
            // state-based drawable.
            holder.imageView.setAlpha(selection.contains(item) ? 1f : UNSELECTED_ALPHA);
            holder.imageView.setSelected(selection.contains(item));
            // Glide replaces any earlier request on this reused view.
            Glide.with(MatisseActivity.this).load(item.uri).into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class ItemHolder extends RecyclerView.ViewHolder {
            final ImageView imageView;

            ItemHolder(ImageView imageView) {
                super(imageView);
                this.imageView = imageView;
                // The position is read when the tap happens, not at bind time, so the tap hits the
                // current row even after rows moved.
                imageView.setOnClickListener(view -> toggle(getBindingAdapterPosition()));
            }
        }
    }
}
