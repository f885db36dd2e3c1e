package com.huawei.android.notepad.todoexpandable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwsubheader.widget.HwSubHeader;

import app.log.HwNotePadLog;

public class ToDoExpandableRecyclerView extends HwSubHeader {
    private static final String TAG = "HwExpandableRecyclerView";
    private ToDoExpandableAdapter adapter = null;
    private OnGroupStateChangeListener groupStateListener;

    public ToDoExpandableRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ToDoExpandableRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToDoExpandableRecyclerView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * groupPosition is the group key, a subtitle string resource id, not a list index. An unknown
     * key reads as not expanded, so expandGroup is tried and returns false.
     */
    public void onGroupClicked(int groupPosition) {
        if (adapter == null) {
            HwNotePadLog.error(TAG, "onGroupClicked adapter is null");
            return;
        }

        if (adapter.isGroupExpanded(groupPosition)) {
            if (adapter == null) {
                HwNotePadLog.error(TAG, "collapseGroup adapter is null");
                return;
            }
            HwNotePadLog.debug(TAG, "collapseGroup");
            boolean collapsed = adapter.collapseGroup(groupPosition, this);
            // False when the group is missing or has no tasks, and then the listener is not told.
            if (!collapsed) {
                return;
            }
            if (groupStateListener != null) {
                groupStateListener.onGroupCollapsed(groupPosition);
            }
        } else {
            if (adapter == null) {
                HwNotePadLog.error(TAG, "expandedGroup adapter is null");
                return;
            }
            HwNotePadLog.debug(TAG, "expandedGroup");
            boolean expanded = adapter.expandGroup(groupPosition, this);
            if (!expanded) {
                return;
            }
            if (groupStateListener != null) {
                groupStateListener.onGroupExpanded(groupPosition);
            }
        }
    }

    @Override
    public void setAdapter(HwSubHeader.SubHeaderRecyclerAdapter adapter) {
        if (adapter instanceof ToDoExpandableAdapter) {
            this.adapter = (ToDoExpandableAdapter) adapter;
        } else {
            HwNotePadLog.error(TAG, "adapter is not ToDoExpandableAdapter");
        }

        super.setAdapter(this.adapter);
    }

    /**
     * Set the statelistener in the group
     *
     * @param listener listener
     */
    public void setOnGroupStateChangeListener(OnGroupStateChangeListener listener) {
        groupStateListener = listener;
    }

    /**
     * Called only after a group's rows were actually removed or inserted; position is the group
     * key that was clicked.
     */
    public interface OnGroupStateChangeListener {
        void onGroupExpanded(int position);

        void onGroupCollapsed(int position);
    }
}
