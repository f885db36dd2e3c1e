/*
 * List adapter for a fixed menu of four string resource ids. getView inflates a row or reuses the
 * recycled one, sets the resolved text and a minimum height, and hides the divider on the last
 * row. Each bind also resets the parent's top padding, and the row view fields are overwritten
 * with the most recently bound row.
 */
package com.huawei.android.notepad.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;



import com.huawei.notepad.R;

import java.util.ArrayList;
import java.util.List;

import app.log.HwNotePadLog;
/**
 * Import adapter class
 *
 */
public class ImportFileListAdapter extends BaseAdapter {
    private Context context;
    private RelativeLayout itemView;
    private TextView typeNameView;
    private View dividerView;
    /**
     * String resource ids in display order; the list size is the row count.
     */
    private List<Integer> menuStringIds = new ArrayList<>();

    public ImportFileListAdapter(Context context) {
        this.context = context;
        menuStringIds.clear();
        menuStringIds.add(R.string.menu_document);
        menuStringIds.add(R.string.menu_audio);
        menuStringIds.add(R.string.menu_video);
        menuStringIds.add(R.string.ToolBar_NoteDetail_More);
    }

    @Override
    public int getCount() {
        return menuStringIds.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed resource id, not the resolved text.
        return menuStringIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (context == null) {
            HwNotePadLog.info("ImportFileListAdapter", "getView context is null!");
            // Without a context no row can be built, so the recycled view is handed back
            // unchanged, even if it is null.
            return convertView;
        }

        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.import_file_list_item, null, false);
        }

        int height = context.getResources().getDimensionPixelOffset(R.dimen.dimen_24dp);
        // Sets the parent list's top padding to 24dp on every bind while keeping its other
        // padding.
        parent.setPadding(parent.getPaddingLeft(), height, parent.getPaddingRight(), parent.getPaddingBottom());
        // The lookups run on every bind because there is no view holder; the fields only ever
        // refer to the latest row.
        itemView = view.findViewById(R.id.import_item_view);
        typeNameView = view.findViewById(R.id.import_type_name);
        dividerView = view.findViewById(R.id.import_type_divider);

        int minHeight = context.getResources().getDimensionPixelSize(R.dimen.dimen_48dp);
        String text = context.getResources().getString(menuStringIds.get(position));
        typeNameView.setText(text);
        itemView.setMinimumHeight(minHeight);
        // The last row has no divider. With four entries, only position 3 hides it.
        if (position == getCount() - 1) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
