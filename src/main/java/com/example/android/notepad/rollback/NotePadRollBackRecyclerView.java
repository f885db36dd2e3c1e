package com.example.android.notepad.rollback;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * Base of the note list and grid: a list whose subclasses roll the search bar above it back with
 * the scroll; it keeps the direction of the last finger move and whether a finger is on it.
 */
public class NotePadRollBackRecyclerView extends HwRecyclerView {
    /**
     * The direction of the last finger move: 0 none, 1 up, 2 down.
     */
    protected int lastUpDownState;

    /**
     * Only stored here. It is read back through isOnTouchFlag and changes nothing in this class by
     * itself.
     */
    private boolean onTouchFlag;

    public NotePadRollBackRecyclerView(Context context) {
        super(context);
    }

    public NotePadRollBackRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotePadRollBackRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Moves the search bar by the scrolled distance; the list and grid move their own bar.
     *
     * @param delta the distance scrolled
     */
    public void moveSearchView(float delta) {
    }

    /**
     * Expected values are 0, 1 or 2, as documented on lastUpDownState; no range check is made.
     */
    public void setLastUpDownState(int state) {
        this.lastUpDownState = state;
    }

    /**
     * Written from outside this class; nothing here acts on the flag.
     */
    public void setOnTouchFlag(boolean onTouch) {
        this.onTouchFlag = onTouch;
    }

    public boolean isOnTouchFlag() {
        return onTouchFlag;
    }
}
