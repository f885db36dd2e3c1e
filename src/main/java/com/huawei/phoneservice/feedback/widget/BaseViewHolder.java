/*
 * Row holder that memoizes child lookups by id and implements both click listeners, with click
 * handling routed through the double-click check.
 */
package com.huawei.phoneservice.feedback.widget;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;

public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Searches the item view once per id and caches it; the cast is unchecked, so the caller's
     * type must match.
     */
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    // 增加防连点功能
    @Override
    public void onClick(View v) {
        NoDoubleClickUtil.isDoubleClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
