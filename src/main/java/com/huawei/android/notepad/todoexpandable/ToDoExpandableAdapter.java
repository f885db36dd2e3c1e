package com.huawei.android.notepad.todoexpandable;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.huawei.notepad.R;
import com.huawei.uikit.hwsubheader.widget.HwSubHeader;

import app.log.HwNotePadLog;

import java.util.ArrayList;
import java.util.List;

public abstract class ToDoExpandableAdapter extends HwSubHeader.SubHeaderRecyclerAdapter {
    private static final String TAG = "ToDoExpandableAdapter";
    private Context context;
    private InventoryGroupMap groupMap = new InventoryGroupMap();

    protected ToDoExpandableAdapter(Context context) {
        this.context = context;
    }

    /**
     * Get the completed group
     *
     * @return InventoryGroup
     */
    public InventoryGroup getCompletedGroup() {
        if (!hasCompletedGroup()) {
            return null;
        }
        // Groups are keyed by their subtitle string resource id, so the completed group is found
        // by R.string.subtitle_completed.
        return groupMap.getGroup(R.string.subtitle_completed);
    }

    /**
     * Get a list of groups
     *
     * @return List
     */
    public ArrayList<InventoryGroup> getGroups() {
        ArrayList<InventoryGroup> groups = new ArrayList<>();

        int size = groupMap.groups.size();
        for (int i = 0; i < size; ++i) {
            // The list follows the key order of the SparseArray, which is ascending resource id
            // and not the display order in SUBTITLE_IDS.
            groups.add(groupMap.groups.valueAt(i));
        }
        return groups;
    }

    public InventoryGroupMap getGroupMap() {
        return groupMap;
    }

    /**
     * Checks to see if the completed is expanded
     *
     * @return true:expand; false:collapsed
     */
    public boolean isCompletedExpanded() {
        if (!hasCompletedGroup()) {
            return false;
        }

        InventoryGroup g = getCompletedGroup();
        if (g == null) {
            return false;
        }
        return g.isExpanded();
    }

    /**
     * Checks for a completed group
     *
     * @return true : exsit;false : not exsit group
     */
    public boolean hasCompletedGroup() {
        // A map with no groups, or no context, counts as having no completed group.
        if (groupMap == null || context == null || groupMap.size() <= 0) {
            return false;
        }

        for (int i = 0; i < groupMap.groups.size(); i++) {
            InventoryGroup group = groupMap.groups.valueAt(i);
            // Groups put through restoreGroups may fill slots, so null entries are skipped instead
            // of assumed absent.
            if (group == null) {
                continue;
            }

            int status = group.getStatus();
            if (status == R.string.subtitle_completed) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the given string title is completed
     *
     * @param title The given string
     * @return true: is completed | false : not completed
     */
    public boolean isCompletedTitle(String title) {
        if (this.context == null) {
            return false;
        }

        return TextUtils.equals(title, context.getResources().getString(R.string.subtitle_completed));
    }

    /**
     * Obtain the expanded and collapsed state of a group
     *
     * @param groupPosition Group key (subtitle string resource id)
     * @return true : the given group is expanded; false : group was not found or given group is not expanded
     */
    public boolean isGroupExpanded(int groupPosition) {
        InventoryGroup group = this.groupMap.getGroup(groupPosition);
        return group != null && group.expanded;
    }

    /**
     * Collapses the specified group
     *
     * @param groupPosition Group key (subtitle string resource id)
     * @param expandableRecyclerView The view whose header is updated
     * @return true : group collapsed; false : group was not found or has no tasks
     */
    public boolean collapseGroup(int groupPosition, ToDoExpandableRecyclerView expandableRecyclerView) {
        HwNotePadLog.debug(TAG, "isFinishedCollapseGroup");
        InventoryGroup group = this.groupMap.getGroup(groupPosition);
        if (group == null || group.tasks.size() == 0) {
            HwNotePadLog.error(TAG, "isFinishedCollapseGroup error");
            return false;
        }
        // While expanded the group shows its header plus every task, so collapsing removes exactly
        // the task rows.
        int deleted = group.getTasks().size();
        // The offset is the header row of this group; the tasks start one row later.
        int pos = this.groupMap.getPositionOffset(group.getStatus());
        group.setExpanded(false);
        // The flag is cleared before notifying, so the adapter already reports the smaller count
        // when the removal is announced. Example: offset 4 and 3 tasks remove rows 5 to 7.
        this.notifyItemRangeRemoved(pos + 1, deleted);
        expandableRecyclerView.updateHeaderView();
        return true;
    }

    /**
     * Expands the specified group
     *
     * @param groupPosition Group key (subtitle string resource id)
     * @param expandableRecyclerView The view whose header is updated
     * @return true : group expanded; false : group was not found or has no tasks
     */
    public boolean expandGroup(int groupPosition, ToDoExpandableRecyclerView expandableRecyclerView) {
        HwNotePadLog.debug(TAG, "isFinishedExpandedGroup");
        InventoryGroup group = this.groupMap.getGroup(groupPosition);
        if (group == null || group.tasks.size() == 0) {
            HwNotePadLog.error(TAG, "isFinishedExpandedGroup error");
            return false;
        }
        // Read while still collapsed, this is 1 (the header), so the insert starts directly after
        // the header.
        int itemCount = group.getItemCount();
        int pos = this.groupMap.getPositionOffset(group.getStatus());
        // The flag is set before notifying so the adapter reports the larger count during the
        // insert.
        group.setExpanded(true);
        this.notifyItemRangeInserted(pos + itemCount, group.tasks.size());
        expandableRecyclerView.updateHeaderView();
        return true;
    }

    /**
     * Restores groups from saved parcelables
     *
     * @param parcels Saved groups; entries that are not groups are skipped
     */
    public void restoreGroups(ArrayList<? extends Parcelable> parcels) {
        if (parcels == null) {
            return;
        }

        for (int i = 0; i < parcels.size(); i++) {
            Parcelable p = parcels.get(i);
            if (p instanceof InventoryGroup) {
                InventoryGroup group = (InventoryGroup) p;
                // A restored group replaces the group with the same status. Tasks and titles are
                // not parcelled, so restored groups start empty.
                InventoryGroupMap.put(groupMap, group.getStatus(), group);
            }
        }
    }

    /**
     * Reference assignment of grouping collection
     *
     * @param groupMap Group mapping object
     */
    public void setGroupMap(@NonNull InventoryGroupMap groupMap) {
        this.groupMap = groupMap;
        // Replacing the map changes every position, so the whole list is refreshed instead of a
        // ranged update.
        this.notifyDataSetChanged();
    }

    public static final class InventoryGroupMap {
        /**
         * This order is the display order and drives getPositionOffset, so reordering it moves
         * groups on screen.
         */
        static final int[] SUBTITLE_IDS = new int[] {
            R.string.subtitle_to_dos_expired,
            R.string.subtitle_to_dos_today,
            R.string.subtitle_to_dos_tomorrow,
            R.string.subtitle_to_dos_later,
            R.string.subtitle_to_dos_nodate,
            R.string.subtitle_completed
        };

        private SparseArray<InventoryGroup> groups = new SparseArray<>();

        /**
         * Creates one empty group for each subtitle id
         */
        public InventoryGroupMap() {
            InventoryGroup group;
            for (int id : SUBTITLE_IDS) {
                group = new InventoryGroup(id);
                // Every known subtitle gets a group up front, so getGroup returns null only for
                // ids outside SUBTITLE_IDS.
                groups.put(id, group);
            }
        }

        /**
         * Group stores
         *
         * @param map The set of groups
         * @param id An integer ID
         * @param group Object group
         */
        static void put(InventoryGroupMap map, int id, InventoryGroup group) {
            map.groups.put(id, group);
        }

        /**
         * Get the groups of the specified key
         *
         * @param index This is the key
         * @return InventoryGroup
         */
        public InventoryGroup getGroup(int index) {
            return groups.get(index);
        }

        /**
         * Returns the object of the specified group based on the ID value
         *
         * @param groupId ID value
         * @return InventoryGroup Object group
         */
        public InventoryGroup findGroup(int groupId) {
            // Same lookup as getGroup; the key is the subtitle resource id.
            return groups.get(groupId);
        }

        /**
         * Number of groups
         *
         * @return int
         */
        public int size() {
            return groups.size();
        }

        /**
         * Position of the given group in the whole list: the item count of all groups before it
         *
         * @param groupStatus Group id
         * @return int
         */
        public int getPositionOffset(int groupStatus) {
            int offset = 0;
            // Only groups listed before the target are counted. An id not in SUBTITLE_IDS gets the
            // total row count of all groups.
            for (int id : SUBTITLE_IDS) {
                if (groupStatus == id) {
                    return offset;
                }

                InventoryGroup group = groups.get(id);
                // null check
                if (group != null) {
                    // Empty groups add 0 because they show no header.
                    offset += group.getItemCount();
                }
            }
            return offset;
        }
    }

    public static final class InventoryGroup implements Parcelable {
        @NonNull
        public static final Creator<InventoryGroup> CREATOR = new Creator() {
            @Override
            public Object createFromParcel(@NonNull Parcel in) {
                return new ToDoExpandableAdapter.InventoryGroup(in);
            }

            @Override
            public Object[] newArray(int size) {
                return new ToDoExpandableAdapter.InventoryGroup[size];
            }
        };
        private boolean expanded = true;

        private String title;

        private List<TaskNoteData> tasks = new ArrayList();
        private final int status;

        InventoryGroup(int status) {
            this.status = status;
        }

        /**
         * Adds items to the group
         *
         * @param tasks TaskNoteData list of task entities
         */
        public void addTasks(List<? extends TaskNoteData> tasks) {
            // Tasks are appended, so adding the same list twice duplicates them.
            this.tasks.addAll(tasks);
        }

        /**
         * Obtain the grouping title
         *
         * @return String
         */
        public String getTitle() {
            return title;
        }

        /**
         * Obtain the number of grouping items
         *
         * @return int Get the size of the group's quantity collection
         */
        public int getTaskCount() {
            return this.tasks.size();
        }

        /**
         * Gets a collection of grouped items
         *
         * @return List
         */
        public List<TaskNoteData> getTasks() {
            return tasks;
        }

        /**
         * Get grouped ID values
         *
         * @return int
         */
        public int getStatus() {
            return status;
        }

        /**
         * Number of list rows of the group: 0 when empty, header and tasks when expanded,
         * only the header when collapsed
         *
         * @return int Returns an integer number of items
         */
        public int getItemCount() {
            // An empty group shows no header at all, which is why collapse and expand refuse
            // groups without tasks.
            if (tasks.size() == 0) {
                return 0;
            }
            if (expanded) {
                return tasks.size() + 1;
            }
            return 1;
        }

        /**
         * Obtain the grouping expansion status
         *
         * @return boolean true : deploy; false : collapse
         */
        public boolean isExpanded() {
            return expanded;
        }

        /**
         * Sets the expansion state of the group
         *
         * @param expanded This parameter is used to change the expansion state of the header
         * @return InventoryGroup
         */
        public InventoryGroup setExpanded(boolean expanded) {
            this.expanded = expanded;
            return this;
        }

        /**
         * Set the group title
         *
         * @param title The string title
         * @return InventoryGroup
         */
        public InventoryGroup setTitle(String title) {
            this.title = title;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null parcel writes nothing; the constructor reading a parcel expects exactly two
            // ints.
            if (dest == null) {
                return;
            }

            dest.writeInt(status);
            // Booleans are stored as an int, 1 for true and 0 for false; any non-zero value reads
            // back as expanded.
            dest.writeInt(expanded ? 1 : 0);
        }

        InventoryGroup(Parcel in) {
            status = in.readInt();
            // Fields must be read in the order writeToParcel wrote them: status, then expanded.
            expanded = in.readInt() != 0;
        }
    }
}
