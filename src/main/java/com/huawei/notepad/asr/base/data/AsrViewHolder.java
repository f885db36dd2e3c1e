package com.huawei.notepad.asr.base.data;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder created without an item view.
 */
public class AsrViewHolder extends RecyclerView.ViewHolder {
    /**
     * Passes a null item view to the superclass. This compiles, but it is outside
     * RecyclerView.ViewHolder's documented contract, which expects a non-null item view.
     */
    protected AsrViewHolder() {
        super(null);
    }
}
