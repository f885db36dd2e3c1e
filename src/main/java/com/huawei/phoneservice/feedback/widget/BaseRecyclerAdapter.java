package com.huawei.phoneservice.feedback.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common base of the feedback adapters; each binds its own holders (BaseViewHolder or a subclass),
 * so the adapter is typed on RecyclerView.ViewHolder.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
