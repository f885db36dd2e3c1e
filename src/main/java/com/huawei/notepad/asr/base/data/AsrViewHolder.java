package com.huawei.notepad.asr.base.data;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of the voice-to-text tips row.
 */
public class AsrViewHolder extends RecyclerView.ViewHolder {
    /**
     * @param itemView the row's view, which RecyclerView.ViewHolder requires to be non-null
     */
    protected AsrViewHolder(View itemView) {
        super(itemView);
    }
}
