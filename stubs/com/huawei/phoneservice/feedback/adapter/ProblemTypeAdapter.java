package com.huawei.phoneservice.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

import com.huawei.phoneservice.feedback.entity.ProblemTypeItem;

/**
 * Stand-in for the feedback SDK's category list adapter: lists the feedback categories by name
 * with one checked, and tells its {@link OnItemSelectListener} which one is chosen (-1 for none).
 */
public class ProblemTypeAdapter extends BaseAdapter {
    private final List<ProblemTypeItem> mItems = new ArrayList<>();

    private final OnItemSelectListener mListener;

    private int mSelected = -1;

    public ProblemTypeAdapter(List<ProblemTypeItem> items, OnItemSelectListener listener) {
        if (items != null) {
            mItems.addAll(items);
        }
        mListener = listener;
    }

    /**
     * Checks the item at the position (-1 clears) and tells the listener.
     */
    public void setSelected(int position) {
        setSelectedPosition(position);
        if (mListener != null) {
            mListener.onItemSelect(mSelected);
        }
    }

    /**
     * Checks the item at the position (-1 clears) without telling the listener.
     */
    public void setSelectedPosition(int position) {
        mSelected = position >= 0 && position < mItems.size() ? position : -1;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return mSelected;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ProblemTypeItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            Context context = parent.getContext();
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView text = (CheckedTextView) view.findViewById(android.R.id.text1);
        text.setText(getItem(position).name);
        text.setChecked(position == mSelected);
        view.setOnClickListener(v -> setSelected(position));
        return view;
    }

    /**
     * Told which category was chosen.
     */
    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }
}
