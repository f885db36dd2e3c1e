package huawei.android.widget.appbar;

import android.view.View;

/**
 * Stand-in for the vendor framework's HwExpandedAppbarController, which opens and closes a large
 * title bar over a list: here it keeps the bar's state (expanded, collapsed or in between, and
 * how far it is open), moves the bar view it is given up by the hidden part, and tells its drag
 * listener of each change. It can be switched off (not "actived"), then it keeps its state.
 */
public class HwExpandedAppbarController {
    /** The bar is closed down to its minimum. */
    public static final int STATUS_COLLAPSED = 0;
    /** The bar is part open. */
    public static final int STATUS_INTERMEDIATE = 1;
    /** The bar is fully open. */
    public static final int STATUS_EXPANDED = 2;

    private final View appBar;
    private int expandedHeight;
    private int minVisibleHeight;
    private int offset;
    private int overScroll;
    private boolean actived = true;
    private OnDragListener dragListener;

    /**
     * A controller for this bar view, open to its full height once measured.
     */
    public HwExpandedAppbarController(View appBar) {
        this.appBar = appBar;
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    /**
     * Heights the bar moves between: fully open, and the part that always stays shown.
     */
    public void setHeights(int expandedHeight, int minVisibleHeight) {
        this.expandedHeight = Math.max(expandedHeight, 0);
        this.minVisibleHeight = Math.max(Math.min(minVisibleHeight, this.expandedHeight), 0);
        applyOffset(offset);
    }

    public int getMinVisibleHeight() {
        return minVisibleHeight;
    }

    public void setActived(boolean actived) {
        this.actived = actived;
    }

    public boolean isActived() {
        return actived;
    }

    public int getExpandedStatus() {
        int range = collapseRange();
        if (offset <= 0) {
            return STATUS_EXPANDED;
        }
        return offset >= range ? STATUS_COLLAPSED : STATUS_INTERMEDIATE;
    }

    /**
     * Opens the bar fully or closes it to its minimum.
     */
    public void setExpanded(boolean expanded, boolean animate) {
        if (!actived) {
            return;
        }
        applyOffset(expanded ? 0 : collapseRange());
    }

    /**
     * Opens the bar so that this many pixels of it are hidden (0 is fully open).
     */
    public void expand(int hiddenOffset, boolean animate) {
        if (!actived) {
            return;
        }
        applyOffset(hiddenOffset);
    }

    /**
     * The list below was pulled past its top by this much; the bar follows it down while open.
     */
    public void notifyContentOverScroll(int verticalOffset) {
        overScroll = Math.max(verticalOffset, 0);
        if (appBar != null && offset == 0) {
            appBar.setTranslationY(overScroll);
        }
    }

    private int collapseRange() {
        if (expandedHeight == 0 && appBar != null) {
            expandedHeight = appBar.getHeight();
        }
        return Math.max(expandedHeight - minVisibleHeight, 0);
    }

    private void applyOffset(int hiddenOffset) {
        int range = collapseRange();
        offset = Math.max(0, Math.min(hiddenOffset, range));
        if (appBar != null) {
            appBar.setTranslationY(offset == 0 ? overScroll : -offset);
        }
        if (dragListener != null) {
            dragListener.onDrag(offset, getExpandedStatus());
        }
    }

    /** Told when the bar moves: how much of it is hidden, and its state. */
    public interface OnDragListener {
        void onDrag(int hiddenOffset, int expandedStatus);
    }
}
