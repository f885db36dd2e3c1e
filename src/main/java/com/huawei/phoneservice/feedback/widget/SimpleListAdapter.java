/*
 * Holds list data for a plain ListView adapter, using positions as ids; getView hands back the
 * recycled view as is.
 */
package com.huawei.phoneservice.feedback.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SimpleListAdapter<T>  extends BaseAdapter{
    protected List<T> items = new ArrayList<>(0);

    /**
     * add data
     */
    public void addItems(List<T> addItems){
        int origSize = items.size();
        // Null or empty input leaves the list untouched.
        if(addItems == null || addItems.size() == 0){
            return;
        }

        // A sublist spanning the whole list writes through to its backing list, so the appended
        // items land in the original list too.
        List<T> origItems = items.subList(0, origSize);
        origItems.addAll(addItems);
        items = origItems;
    }

    /**
     * replace data
     */
    public void setItems(List<T> items){
        if (items != null && this.items != null) {
            this.items.clear();
            this.items.addAll(items);
        } else {
            // When either list is null the adapter is reset to an empty list instead of copying.
            this.items = new ArrayList<T>();
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Negative or out-of-range positions return null instead of throwing.
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
