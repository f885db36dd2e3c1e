/*
 * Exposes each clickable span of a TextView as one virtual view for accessibility. A virtual view
 * id is the span's index in the array that getSpans returns over the whole text. Every callback
 * fetches that array again from the current text, so an id points to the same span only while the
 * text and its spans stay the same. Touches are turned into a text offset to find the span under
 * them. The span's bounds cover only the line where it starts.
 */
package com.huawei.android.notepad.richedit;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.util.List;

/**
 * Lets accessibility services reach the tappable parts inside a note's text (links, dates,
 * numbers, attachments): each clickable span is one virtual view that can be read out and
 * activated.
 */
public class NoteAccessibilityHelper extends ExploreByTouchHelper {
    private final TextView textView;

    public NoteAccessibilityHelper(TextView textView) {
        super(textView);
        this.textView = textView;
    }

    /**
     * Plain text without spans gives an empty array, so there are no virtual views and every
     * lookup fails its range check.
     */
    private ClickableSpan[] spans() {
        CharSequence text = textView.getText();
        if (!(text instanceof Spanned)) {
            return new ClickableSpan[0];
        }
        Spanned spanned = (Spanned) text;
        return spanned.getSpans(0, spanned.length(), ClickableSpan.class);
    }

    @Override
    protected int getVirtualViewAt(float x, float y) {
        Layout layout = textView.getLayout();
        CharSequence text = textView.getText();
        if (layout == null || !(text instanceof Spanned)) {
            return INVALID_ID;
        }
        // Moves the touch into layout coordinates: it removes the top padding and adds the scroll.
        // For example, y 100 with padding 20 and scroll 0 gives 80.
        int line = layout.getLineForVertical((int) y - textView.getTotalPaddingTop() + textView.getScrollY());
        int offset = layout.getOffsetForHorizontal(line, x - textView.getTotalPaddingLeft() + textView.getScrollX());
        Spanned spanned = (Spanned) text;
        ClickableSpan[] all = spans();
        for (int i = 0; i < all.length; i++) {
            // Start is inclusive and end is exclusive. When spans overlap, the lower index wins.
            if (spanned.getSpanStart(all[i]) <= offset && offset < spanned.getSpanEnd(all[i])) {
                return i;
            }
        }
        return INVALID_ID;
    }

    @Override
    protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        // Every span is reported, including spans that are scrolled out of sight.
        int count = spans().length;
        for (int i = 0; i < count; i++) {
            virtualViewIds.add(i);
        }
    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        ClickableSpan[] all = spans();
        CharSequence text = textView.getText();
        // For an id that is no longer valid, a placeholder description and bounds are still set,
        // because ExploreByTouchHelper rejects a node that has neither text nor description, or
        // has no bounds.
        if (virtualViewId < 0 || virtualViewId >= all.length || !(text instanceof Spanned)) {
            node.setContentDescription("");
            node.setBoundsInParent(new Rect());
            return;
        }
        Spanned spanned = (Spanned) text;
        int start = spanned.getSpanStart(all[virtualViewId]);
        int end = spanned.getSpanEnd(all[virtualViewId]);
        node.setContentDescription(text.subSequence(start, end));
        node.setBoundsInParent(boundsOf(start, end));
        // The click action here is what lets onPerformActionForVirtualView receive clicks for this
        // node.
        node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
        node.setClickable(true);
    }

    /**
     * The box starts at the span's first character and is cut off at the end of that line. For a
     * span from 10 to 25 on a line ending at 18, the right edge is one pixel past the leading edge
     * of character 17.
     */
    private Rect boundsOf(int start, int end) {
        Rect bounds = new Rect();
        Layout layout = textView.getLayout();
        if (layout == null) {
            return bounds;
        }
        int line = layout.getLineForOffset(start);
        int lineEnd = Math.min(end, layout.getLineEnd(line));
        bounds.left = (int) layout.getPrimaryHorizontal(start);
        bounds.right = lineEnd > start ? (int) layout.getPrimaryHorizontal(Math.max(start, lineEnd - 1)) + 1 : bounds.left + 1;
        // Keeps the box at least one pixel wide when the end position does not lie to the right of
        // the start.
        if (bounds.right <= bounds.left) {
            bounds.right = bounds.left + 1;
        }
        bounds.top = layout.getLineTop(line);
        bounds.bottom = layout.getLineBottom(line);
        // Undoes the conversion in getVirtualViewAt: it adds the padding and subtracts the scroll,
        // so the box is in view coordinates.
        bounds.offset(textView.getTotalPaddingLeft() - textView.getScrollX(),
                textView.getTotalPaddingTop() - textView.getScrollY());
        return bounds;
    }

    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        // Any action other than a click is reported as not handled.
        if (action != AccessibilityNodeInfoCompat.ACTION_CLICK) {
            return false;
        }
        ClickableSpan[] all = spans();
        if (virtualViewId < 0 || virtualViewId >= all.length) {
            return false;
        }
        // The span gets the TextView as its widget, just as it would from a real tap on the text.
        all[virtualViewId].onClick(textView);
        return true;
    }
}
