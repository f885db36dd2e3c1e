package com.example.android.notepad.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView item decoration that gives every item the same spacing on all four sides.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public ItemSpacingDecoration(int px) {
        this.spacing = px;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        // Every side is overwritten afterwards, so the default offsets from the superclass are
        // discarded.
        super.getItemOffsets(outRect, view, parent, state);
        // Neighbouring items each add their own spacing, so the gap between two items is twice the
        // value.
        outRect.left = spacing;
        outRect.bottom = spacing;
        outRect.right = spacing;
        outRect.top = spacing;
    }
}
