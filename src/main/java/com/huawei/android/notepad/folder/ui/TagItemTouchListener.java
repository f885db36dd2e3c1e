/*
 * Connects the tag popup's RecyclerView to its click handling: icon clicks go to
 * EditTagPopupWindow.handleTagItemClick, and long clicks are ignored.
 */
package com.huawei.android.notepad.folder.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android.notepad.util.OnRecyclerItemClickListener;

class TagItemTouchListener extends OnRecyclerItemClickListener {
    final EditTagPopupWindow mPopupWindow;

    TagItemTouchListener(EditTagPopupWindow window, RecyclerView listView) {
        super(listView);
        this.mPopupWindow = window;
    }

    @Override // com.example.android.notepad.util.OnRecyclerItemClickListener
    public void onItemLongClick(RecyclerView.ViewHolder vh) {
    }

    @Override // com.example.android.notepad.util.OnRecyclerItemClickListener
    public void onIconClick(RecyclerView.ViewHolder vh, int x, int y) {
        // handleTagItemClick resolves this layout position with getNodeAt and, for folders, checks
        // it against the visible node list.
        EditTagPopupWindow.handleTagItemClick(this.mPopupWindow, vh.getLayoutPosition());
    }
}
