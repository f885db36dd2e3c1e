/*
 * Exposes the four corners of a crop frame to accessibility services as virtual views on the host
 * view, built on ExploreByTouchHelper. The constructor creates one entry per handle with a
 * localized description and the handle bitmap. setCropPoints then turns the eight crop coordinates
 * into bitmap-sized rectangles centred on each corner and refreshes the focused virtual view. The
 * framework callbacks read the same SparseArray to hit-test touches, list the virtual ids, fill in
 * descriptions and report bounds, so every id from 0 up to the array size minus one needs an
 * entry.
 */
package com.huawei.android.notepad.scandocument.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.huawei.haf.common.utils.bitmap.BitmapUtil;
import com.huawei.notepad.R;

import java.util.List;

/**
 * Accessibility helper exposing the four crop handles as virtual views.
 */
class AccessibilityHelper extends ExploreByTouchHelper {
    /**
     * Handle entries keyed by virtual view id; getVirtualViewAt and getVisibleVirtualViews walk
     * ids 0 to size minus one, so the keys must run contiguously from 0.
     */
    private SparseArray<CropHandleInfo> handleInfos = new SparseArray<>();

    private Context context;

    /**
     * Decoded once; its width and height size every handle's touch rectangle and give the
     * half-size offset that centres a rectangle on a crop point.
     */
    private Bitmap pointBitmap;

    AccessibilityHelper(@NonNull View forView, Context context) {
        super(forView);
        this.context = context;
        pointBitmap = BitmapUtil.decodeResource(context.getResources(), R.drawable.cut_point);
        // All handles start with this one empty rectangle until setCropPoints supplies real
        // positions.
        Rect bounds = new Rect();
        handleInfos.put(0, new CropHandleInfo(bounds, pointBitmap, getHandleDescription(R.string.cut_lefttop_desctiption)));
        handleInfos.put(1, new CropHandleInfo(bounds, pointBitmap, getHandleDescription(R.string.cut_righttop_desctiption)));
        handleInfos.put(3, new CropHandleInfo(bounds, pointBitmap, getHandleDescription(R.string.cut_leftbottom_desctiption)));
        handleInfos.put(2, new CropHandleInfo(bounds, pointBitmap, getHandleDescription(R.string.cut_rightbottom_desctiption)));
    }

    /**
     * Formats the handle's string resource with the shared crop-handle label as its format
     * argument; returns an empty string when context is null.
     */
    private String getHandleDescription(int handleName) {
        if (this.context == null) {
            return "";
        }
        String crop_handle = this.context.getResources().getString(R.string.editor_crop_handle);
        return this.context.getResources().getString(handleName, crop_handle);
    }

    /**
     * Replaces the handle's bounds with a new rectangle whose top-left is (left, top) and whose
     * size is the handle bitmap's; left 90 and top 190 with a 20x20 bitmap give
     * (90,190)-(110,210). The index must already have an entry, or info is null.
     */
    private void setHandleBounds(int handleIndex, int left, int top) {
        CropHandleInfo info = handleInfos.get(handleIndex);
        Bitmap bitmap = info.bitmap;
        Rect bounds = new Rect();
        bounds.left = left;
        bounds.top = top;
        bounds.right = left + bitmap.getWidth();
        bounds.bottom = top + bitmap.getHeight();
        info.setBounds(bounds);
        handleInfos.put(handleIndex, info);
    }

    /**
     * Sets the positions of the four crop handles.
     *
     * @param points the crop points
     */
    public void setCropPoints(int[] points) {
        // points holds four x,y pairs, and each handle's rectangle is shifted up and left by half
        // the bitmap so that it is centred on its point; point (100, 200) with a 20x20 bitmap
        // gives left 90 and top 190.
        int bitmapWidth = pointBitmap.getWidth();
        int bitmapHeight = pointBitmap.getHeight();
        // An array of any other length leaves every handle where it was.
        if (points.length != 8) {
            return;
        }
        setHandleBounds(0, Math.round(points[0] - bitmapWidth / 2.0f), Math.round(points[1] - bitmapHeight / 2.0f));
        setHandleBounds(1, Math.round(points[2] - bitmapWidth / 2.0f), Math.round(points[3] - bitmapHeight / 2.0f));
        setHandleBounds(2, Math.round(points[4] - bitmapWidth / 2.0f), Math.round(points[5] - bitmapHeight / 2.0f));
        setHandleBounds(3, Math.round(points[6] - bitmapWidth / 2.0f), Math.round(points[7] - bitmapHeight / 2.0f));
        // Refreshes only the node that holds accessibility focus, so services see its moved
        // bounds.
        invalidateVirtualView(getAccessibilityFocusedVirtualViewId());
    }

    @Override
    protected int getVirtualViewAt(float x, float y) {
        // Checks handles in id order against the truncated touch point and returns the first
        // match, so the lower id wins where rectangles overlap; with no match it returns
        // INVALID_ID.
        int count = handleInfos.size();
        for (int id = 0; id < count; ++id) {
            if (handleInfos.get(id).bounds.contains((int) x, (int) y)) {
                return id;
            }
        }

        return INVALID_ID;
    }

    @Override
    protected void getVisibleVirtualViews(List<Integer> list) {
        // Every id from 0 to size minus one is reported as visible, with no filtering by position.
        int count = handleInfos.size();
        for (int id = 0; id < count; ++id) {
            list.add(id);
        }
    }

    @Override
    protected boolean onPerformActionForVirtualView(int id, int action, @Nullable Bundle args) {
        // Only a click is handled, by sending a clicked event for that handle; every other action
        // returns false as not performed.
        if (action == AccessibilityNodeInfoCompat.ACTION_CLICK) {
            sendEventForVirtualView(id, AccessibilityEvent.TYPE_VIEW_CLICKED);
            return true;
        }
        return false;
    }

    @Override
    protected void onPopulateEventForVirtualView(int id, @NonNull AccessibilityEvent event) {
        CropHandleInfo info = handleInfos.get(id);
        // The handle's localized description becomes the event text that services announce.
        event.setContentDescription(info.description);
    }

    @Override
    protected void onPopulateNodeForVirtualView(int id, @NonNull AccessibilityNodeInfoCompat node) {
        CropHandleInfo info = handleInfos.get(id);
        node.setContentDescription(info.description);
        // The long-click action, labelled with the crop-operation hint, is added only when
        // resources are available; the description and bounds are set either way.
        if (context != null && context.getResources() != null) {
            node.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_LONG_CLICK, context.getResources().getString(
                    R.string.editor_crop_operation_tips)));
        }
        // These are host-view coordinates from setCropPoints; before the first call they are the
        // empty initial rectangle.
        node.setBoundsInParent(info.bounds);
    }

    /**
     * Per-handle record of touch rectangle, sizing bitmap and spoken description; only the bounds
     * change after construction.
     */
    private static class CropHandleInfo {
        private Rect bounds;

        private Bitmap bitmap;

        private String description;

        CropHandleInfo(Rect bounds, Bitmap bitmap, String description) {
            this.bounds = bounds;
            this.bitmap = bitmap;
            this.description = description;
        }

        public void setBounds(Rect bounds) {
            this.bounds = bounds;
        }
    }
}
