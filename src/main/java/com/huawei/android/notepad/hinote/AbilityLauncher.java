package com.huawei.android.notepad.hinote;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.log.HwNotePadLog;
import com.huawei.uikit.hwrecyclerview.widget.HwLinearLayoutManager;

/**
 * The vertical layout manager of the pen-notes list. A layout pass that meets an adapter
 * changed under it (an index out of range) is dropped and logged instead of crashing the
 * screen; the next pass lays the items out again.
 */
public class AbilityLauncher extends HwLinearLayoutManager {
    private static final String TAG = "AbilityLauncher";

    /**
     * Read only for the log line; may be null.
     */
    private final HiNoteListFragment fragment;

    public AbilityLauncher(HiNoteListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught; any other error from the layout pass still
        // propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // isAdded() shows whether the dropped pass happened while the fragment was still
            // attached.
            HwNotePadLog.error(TAG, "layout skipped, adapter changed during layout, attached: "
                    + (fragment != null && fragment.isAdded()));
        }
    }
}
