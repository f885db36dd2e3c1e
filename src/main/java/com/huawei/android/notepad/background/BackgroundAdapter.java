/*
 * Builds each picker cell in code as a square ImageView sized from the dp constants and binds it
 * to its style's drawable. The selected position is shown at full opacity with the selected state,
 * and the others at half opacity. Taps go through onItemTapped, which reads the holder's current
 * position and calls the click listener before the selection listener. The selected position
 * changes only through setSelectedPosition; a tap neither changes it nor rebinds cells.
 */
package com.huawei.android.notepad.background;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The paper-style picker: one square image per background style; the chosen one is shown
 * selected. A tap reports the position to the click listener and the style name to the
 * selection listener.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundHolder> {
    private static final int ITEM_SIZE_DP = 48;

    private static final int ITEM_MARGIN_DP = 12;

    private static final float UNSELECTED_ALPHA = 0.5f;

    private final Context context;

    private final List<BackgroundItem> items;

    /**
     * Defaults to 0, so the first item shows as selected until setSelectedPosition is called; a
     * value outside the list marks none.
     */
    private int selectedPosition;

    private OnBackgroundSelectedListener selectionListener;

    private OnItemClickListener itemClickListener;

    /**
     * Told the style chosen in the picker.
     */
    public interface OnBackgroundSelectedListener {
        /**
         * @param styleName the chosen style's name
         */
        void onStyleSelected(String styleName);
    }

    /**
     * Told the position tapped in the picker.
     */
    public interface OnItemClickListener {
        /**
         * @param position the tapped position
         */
        void onItemClick(int position);
    }

    public BackgroundAdapter(Context context, List<BackgroundItem> items) {
        this.context = context;
        // Copied, so later changes to the caller's list do not reach the adapter.
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    public void setSelectionListener(OnBackgroundSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setOnRecyclerViewItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @NonNull
    @Override
    public BackgroundHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        float density = context.getResources().getDisplayMetrics().density;
        // For example, at density 3.0 a cell is 144 px square with 36 px margins on each side; the
        // casts drop any fraction.
        int size = (int) (ITEM_SIZE_DP * density);
        int margin = (int) (ITEM_MARGIN_DP * density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMarginStart(margin);
        params.setMarginEnd(margin);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BackgroundHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull BackgroundHolder holder, int position) {
        BackgroundItem item = items.get(position);
        ImageView imageView = holder.imageView;
        // An unknown name falls back to the plain paper drawable.
        imageView.setImageResource(BackgroundItem.getStyleDrawable(item.getStyleName()));
        boolean selected = position == selectedPosition;
        imageView.setSelected(selected);
        imageView.setAlpha(selected ? 1.0f : UNSELECTED_ALPHA);
        imageView.setContentDescription(item.getStyleName());
        // The position is read at tap time rather than bound here, because the holder can move
        // after binding; getAdapterPosition gives -1 (NO_POSITION) when the holder is no longer
        // tied to data.
        imageView.setOnClickListener(view -> onItemTapped(holder.getAdapterPosition()));
    }

    private void onItemTapped(int position) {
        // Rejects -1 and any stale position beyond the list.
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
        if (selectionListener != null) {
            selectionListener.onStyleSelected(items.get(position).getStyleName());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the image of one style.
     */
    static class BackgroundHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        BackgroundHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
