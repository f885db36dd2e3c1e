/*
 * Routes item clicks from the tag list's RecyclerView to the owning TagPopWindow. Drawer items go
 * to handleIconClick, header rows are ignored, every other holder goes to handleItemClick, and
 * long clicks do nothing.
 */
package com.example.android.notepad.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.TagAdapter;
import com.example.android.notepad.util.OnRecyclerItemClickListener;

class TagPopWindowHolder extends OnRecyclerItemClickListener {
    final TagPopWindow popWindow;

    TagPopWindowHolder(TagPopWindow tagPopWindow, RecyclerView rv) {
        super(rv);
        this.popWindow = tagPopWindow;
    }

    @Override // com.example.android.notepad.util.OnRecyclerItemClickListener
    public void onItemLongClick(RecyclerView.ViewHolder vh) {
    }

    @Override // com.example.android.notepad.util.OnRecyclerItemClickListener
    public void onIconClick(RecyclerView.ViewHolder vh, int x, int y) {
        // The layout position is passed as is, so indexes count header rows too.
        int pos = vh.getLayoutPosition();
        if (vh instanceof TagAdapter.DrawerItemHolder) {
            TagPopWindow.handleIconClick(this.popWindow, pos);
            return;
        }
        if (vh instanceof TagAdapter.HeaderHolder) {
            return;
        }
        TagPopWindow.handleItemClick(this.popWindow, pos);
    }
}
