package com.huawei.phoneservice.feedback.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common base so adapters share BaseViewHolder.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
}
