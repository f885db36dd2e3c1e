/*
 * Presents each rich-text span of a NoteTextView to accessibility services as a virtual view whose
 * id is its index in the view's span list. The list is read again from the host on every query, so
 * ids follow the current list order. Hit testing uses each span's bounds, clicks go to the span's
 * onClickIcon, and nodes take the span's description and bounds.
 */
package com.huawei.android.notepad.richedit;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;



import com.example.android.notepad.ui.NoteTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import app.log.HwNotePadLog;
public class NoteSpanAccessHelper extends ExploreByTouchHelper {
    /**
     * Refreshed from the host at the start of every lookup so indexes match the latest list.
     */
    private List<BulletClickable> spanList = new ArrayList<>();

    private NoteTextView parentView;

    public NoteSpanAccessHelper(@NonNull View host) {
        super(host);
        // The host must be a NoteTextView, or this cast throws ClassCastException.
        parentView = (NoteTextView) host;
    }

    /**
     * Empty for an index outside the current list, such as an id kept from before a span was
     * removed.
     */
    private Optional<BulletClickable> getItem(int index) {
        if (parentView == null) {
            HwNotePadLog.warn("AccessByTouchHelper", "getItem -> mParent is null");
            return Optional.empty();
        }
        spanList = parentView.getRichTextSpans();
        if (0 <= index && index < spanList.size()) {
            return Optional.ofNullable(spanList.get(index));
        } else {
            return Optional.empty();
        }
    }

    @Override
    protected int getVirtualViewAt(float x, float y) {
        int index = -1;
        if (parentView == null) {
            HwNotePadLog.warn("AccessByTouchHelper", "getItemIndex -> mParent is null");
            return index;
        }
        spanList = parentView.getRichTextSpans();
        for (int i = 0; i < spanList.size(); i++) {
            BulletClickable span = spanList.get(i);
            Optional<Rect> bounds = span.getBounds();
            Rect hitRect = bounds.orElse(new Rect());
            if (hitRect.contains(((int) x), ((int) y))) {
                return i;
            }
        }
        return index;
    }

    @Override
    protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        if (parentView == null) {
            HwNotePadLog.warn("AccessByTouchHelper", "getVisibleVirtualViews -> mParent is null");
            return;
        }
        spanList = parentView.getRichTextSpans();
        for (int index = 0; index < spanList.size(); index++) {
            virtualViewIds.add(index);
        }
    }

    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        switch(action) {
            case AccessibilityNodeInfo.ACTION_CLICK:
                BulletClickable span = getItem(virtualViewId).orElse(null);
                boolean accessibilityFocused = span == null ? false : span.onClickIcon(parentView);
                if (accessibilityFocused) {
                    invalidateVirtualView(virtualViewId);
                    sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_CLICKED);
                }
                return accessibilityFocused;
            default:
                return true;
        }
    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        // An id no longer in the list gets an empty description and empty bounds only.
        BulletClickable span = getItem(virtualViewId).orElse(null);
        if (span == null) {
            node.setContentDescription("");
            node.setBoundsInParent(new Rect());
            return;
        }
        // Spans still in the list are offered click and long-click actions.
        node.setText(span.getDescription());
        node.setBoundsInParent(span.getBounds().orElse(new Rect()));
        node.addAction(AccessibilityNodeInfo.ACTION_CLICK);
        node.addAction(AccessibilityNodeInfo.ACTION_LONG_CLICK);
    }
}
