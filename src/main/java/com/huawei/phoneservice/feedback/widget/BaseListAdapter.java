/*
 * Keeps a RecyclerView adapter's rows in its own list, copying the given list on setItems and
 * refreshing every row.
 */
package com.huawei.phoneservice.feedback.widget;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseRecyclerAdapter {

    protected List<T> items = new ArrayList<>();

    public T getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
