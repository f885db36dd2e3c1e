/*
 * Picks the column count for the notes grid once, just before the grid is drawn and its width is
 * known. The span is the grid width, less a 16dp margin, divided by the card width, and a vertical
 * staggered grid with that span becomes the layout manager.
 */
package com.example.android.notepad;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;



import com.huawei.haf.common.utils.device.DeviceUtil;
import com.huawei.notepad.R;

import app.log.HwNotePadLog;
class GridLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final NotePadNewFragment fragment;

    GridLayoutPreDrawListener(NotePadNewFragment fr) {
        fragment = fr;
    }

    @Override
    public boolean onPreDraw() {
        // On this path the listener stays registered, so the next pre-draw tries again.
        if (fragment.gridView == null || fragment.context == null) {
            HwNotePadLog.error("NotePadNewFragment", "mNotesRecyclerGridView == null || mContext == null");
            return false;
        }
        fragment.gridView.getViewTreeObserver().removeOnPreDrawListener(this);
        int availableWidth = fragment.gridView.getLayoutWidth()
                - (int) fragment.context.getResources().getDimension(R.dimen.dimen_16dp);
        int span = availableWidth / (int) fragment.context.getResources().getDimension(R.dimen.hw_notepad_width);
        // A span of 0 or 1 becomes 1, but a negative available width gives 2.
        if (span <= 1) {
            if (availableWidth < 0) {
                span = 2;
            } else {
                span = 1;
            }
        }
        // A secondary display always gets 2 columns, whatever was computed.
        if (DeviceUtil.isOnSecondaryDisplay(fragment.context)) {
            span = 2;
        }
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(span,
                StaggeredGridLayoutManager.VERTICAL);
        fragment.gridView.setLayoutManager(mLayoutManager);
        fragment.gridView.setHasFixedSize(true);
        // Returning false cancels this draw pass, so the next pass uses the new layout.
        return false;
    }
}
